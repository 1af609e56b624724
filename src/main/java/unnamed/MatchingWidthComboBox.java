/*
 * Combo box that takes its preferred size from the owner dialog's certification level box, so the
 * two line up.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JComboBox;

final class MatchingWidthComboBox extends JComboBox {

  private SignPdfDialog owner;
  
  MatchingWidthComboBox(SignPdfDialog owner, Object[] items) {
    super(items);
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see java.awt.Component#getPreferredSize()
   */
  @Override
  public final Dimension getPreferredSize() {
    // The owner's certificationLevelBox must exist whenever layout asks for this size.
    return this.owner.certificationLevelBox.getPreferredSize();
  }
  
}
