/*
 * A modal message dialog built on a JOptionPane, whose button choice arrives through
 * propertyChange. With a report URI it offers OK and a send-report button. Send-report calls
 * DesktopLinks.mailTo with the URI and leaves the dialog open, while any other choice hides and
 * disposes it. Without a URI only a padded OK button is offered.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class ReportDialog extends JDialog
        implements PropertyChangeListener {

    private JOptionPane optionPane;
    private URI reportUri;

    private String okLabel = Messages.getString("tallaRa.button.ok.label");

    private String sendReportLabel = Messages.getString("tallaRa.dialog.message.button.sendReport.label");

    public ReportDialog(final Frame frame, final String title, final String message, final URI reportUri) {
        super(frame);
        initialize(frame, title, message, reportUri);
    }

    public ReportDialog(final Dialog dialog, final String title, final String message, final URI reportUri) {
        super(dialog);
        initialize(dialog, title, message, reportUri);
    }

    public ReportDialog(final Window window, final String title, final String message, final URI reportUri) {
        super(window);
        initialize(window, title, message, reportUri);
    }

    /**
     * Shared by all three constructors; the owner is used only to place the dialog. The pane's
     * value becomes the chosen option object itself, which propertyChange compares with
     * sendReportLabel.
     */
    private void initialize(final Component owner, final String title, final String message, final URI reportUri) {

        this.reportUri = reportUri;

        setModal(true);
        setTitle(title);

        final Object[] options;
        if (null != reportUri) {
            options = new Object[]{okLabel, sendReportLabel};
        } else {
            // Five spaces on each side widen the single button.
            final String padding = "     ";  // 5xspace
            options = new Object[]{padding + okLabel + padding};
        }

        optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
        setContentPane(optionPane);

        optionPane.addPropertyChangeListener(this);

        pack();
        setLocationRelativeTo(owner);
        setResizable(false);
    }

    /**
     * This method reacts to property changes.
     *
     * @param event PropertyChangeEvent
     */
    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        final String propertyName = event.getPropertyName();
        if (event.getSource() == optionPane
                && JOptionPane.VALUE_PROPERTY.equals(propertyName)) {

            final Object value = optionPane.getValue();
            // Resetting the value below fires this method again, and this early return ignores
            // that second event.
            if (JOptionPane.UNINITIALIZED_VALUE == value) {
                // ignore reset
                return;
            }

            // Reset the JOptionPane's value.
            // If you don't do this, then if the user
            // presses the same button next time, no
            // property change event will be fired.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

            if (sendReportLabel.equals(value)) {
                // User has chosen to report the message
                DesktopLinks.mailTo(reportUri);
                return;
            }

            // otherwise we close dialog
            setVisible(false);
            dispose();
        }
    }

}
