package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Proxy server panel capped at its preferred height so the box layout does not stretch it
 * vertically.
 */
final class ProxyServerPanel extends JPanel {

  ProxyServerPanel(SignPdfDialog dialog) {
    // empty constructor
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getMaximumSize()
   */
  @Override
  public final Dimension getMaximumSize() {
    // Only the height is capped, and it is read again each time the layout asks.
    return new Dimension(super.getMaximumSize().width, this.getPreferredSize().height);
  }

}
