package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Bottom row panel capped at its preferred height so the box layout gives extra space elsewhere.
 */
final class BottomRowPanel extends JPanel {

  BottomRowPanel(SignPdfDialog dialog) {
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
