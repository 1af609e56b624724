package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Top row panel whose height is held at its preferred size within the box layout.
 */
final class TopRowPanel extends JPanel {

  TopRowPanel(SignPdfDialog dialog) {
    // empty constructor
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getMaximumSize()
   */
  @Override
  public final Dimension getMaximumSize() {
    return new Dimension(super.getMaximumSize().width, this.getPreferredSize().height);
  }

}
