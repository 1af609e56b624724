package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Signature settings panel capped at its preferred height so the box layout gives extra space
 * elsewhere.
 */
final class SignatureConfigPanel extends JPanel {

  SignatureConfigPanel(SignPdfDialog dialog) {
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
