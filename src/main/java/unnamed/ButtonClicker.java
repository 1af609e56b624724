/*
 * Forwards each action event to one fixed button as a simulated click, so that button's own
 * listeners run.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ButtonClicker implements ActionListener
{

    private JButton button;

    ButtonClicker(SignPdfDialog dialog, JButton button)
    {
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        button.doClick();
    }
}
