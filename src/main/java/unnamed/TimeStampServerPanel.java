package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Time-stamp server panel whose height is held at its preferred size within the box layout.
 */
final class TimeStampServerPanel extends JPanel {

  TimeStampServerPanel(SignPdfDialog dialog) {
    // empty constructor
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getMaximumSize()
   */
  @Override
  public final Dimension getMaximumSize() {
    // The width follows the superclass and the height stays at the preferred value, recomputed on
    // each call.
    return new Dimension(super.getMaximumSize().width, this.getPreferredSize().height);
  }

}
