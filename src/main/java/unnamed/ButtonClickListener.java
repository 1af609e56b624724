/*
 * Forwards any action event to a stored button by calling its doClick, so that button's own
 * listeners run as if the user had clicked it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ButtonClickListener implements ActionListener {

  private JButton button;

  ButtonClickListener(SignPdfDialog dialog, JButton button) {
    this.button = button;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    // doClick fires the stored button's action listeners, so this listener only relays events and
    // adds no behaviour of its own.
    this.button.doClick();
  }

}
