/*
 * Panel whose maximum height is held at its preferred height, so a box layout can widen it but not
 * stretch it vertically.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

final class RenderingModePanel extends JPanel {

  RenderingModePanel(SignatureAppearanceDialog dialog) {
    // empty constructor
  }
  
  /* (non-Javadoc)
   * @see javax.swing.JComponent#getMaximumSize()
   */
  @Override
  public final Dimension getMaximumSize() {
    // Width comes from the superclass maximum and height from the preferred size.
    return new Dimension(super.getMaximumSize().width, this.getPreferredSize().height);
  }

}
