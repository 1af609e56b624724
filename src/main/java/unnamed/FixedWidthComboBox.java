/*
 * Combo box whose preferred width is fixed whatever its items are, while its preferred height is
 * the default.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JComboBox;

final class FixedWidthComboBox extends JComboBox {

  FixedWidthComboBox(SignPdfDialog dialog, Object[] items) {
    super(items);
  }

  /* (non-Javadoc)
   * @see java.awt.Component#getPreferredSize()
   */
  @Override
  public final Dimension getPreferredSize() {
    // The width is always 80 pixels, so long entries do not widen the box, and the height follows
    // the look and feel.
    return new Dimension(80, super.getPreferredSize().height);
  }
  
}
