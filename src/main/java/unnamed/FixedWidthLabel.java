/*
 * Label reporting a fixed 150-pixel preferred width, keeping its text height, so name columns in
 * separate panels align.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

final class FixedWidthLabel extends JLabel {

  FixedWidthLabel(final CertificateDialog dialog, final String name) {
    super(name);
  }

  @Override
  public final Dimension getPreferredSize() {
    final Dimension dimension = super.getPreferredSize();
    dimension.setSize(150, dimension.height);
    return dimension;
  }
}
