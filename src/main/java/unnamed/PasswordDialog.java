package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * <p>This class acts as a dialog window to accept a password from the user and
 * returns it when the window closes.</p>
 */
public final class PasswordDialog extends EscapableDialog {

    /**
     * Read by the package-private listeners.
     */
    JPasswordField passwordField;
    /**
     * Set to true only by the cancel button.
     */
    boolean cancelled = false;

    private GridBagConstraints constraints;

    /**
     * Create a new modal dialog window asking for a password.
     *
     * @param parent  parent of this dialog window
     * @param header  header for this dialog window
     * @param message message for this dialog window
     */
    public PasswordDialog(JFrame parent, String header, String message) {
        super(parent, true);

        // window layout init
        setTitle(header);

        // create a ok and cancel button
        JButton okButton = new JButton(Messages.getString("tallaRa.button.ok.label"));
        // The first character of the translated mnemonic string is used.
        okButton.setMnemonic(Messages.getString("tallaRa.button.ok.mnemonic").charAt(0));
        okButton.addActionListener(new OkButtonListener(this, okButton));
        JButton cancelButton = new JButton(Messages.getString("tallaRa.button.cancel.label"));
        // Escape and closing the window therefore act as Cancel and set cancelled.
        super.defaultButton = cancelButton; // Set cancel as default
        cancelButton.setMnemonic(Messages.getString("tallaRa.button.cancel.mnemonic").charAt(0));
        cancelButton.addActionListener(new CancelButtonListener(this, cancelButton));

        passwordField = new JPasswordField(20);
        passwordField.addActionListener(new PasswordFieldListener(this));

        // message text box
        JLabel label = new JLabel(message);
        JLabel passwordLabel = new JLabel(Messages.getString("tallaRa.dialog.password.password.label"));

        // create the main framework for the message dialog and
        // populate with the various componants
        // Create the main panel for the component
        final JPanel layoutPanel = new JPanel();

        layoutPanel.setLayout(new GridBagLayout());
        getContentPane().add(layoutPanel);
        constraints = new GridBagConstraints();
        // Each add below changes only some of the shared constraints and keeps the rest, so the
        // order of these blocks matters.
        constraints.weighty = 1.0;
        constraints.weightx = 1.0;

        // add message label to the layout panel
        constraints.insets = new Insets(10, 10, 3, 10);
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.fill = GridBagConstraints.NONE;
        // Row 0: the message spans all 3 columns.
        addComponent(layoutPanel, label, 0, 0, 3, 1);

        // add password label to the layout panel
        constraints.weightx = 0;
        constraints.insets = new Insets(3, 10, 3, 10);
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.fill = GridBagConstraints.NONE;
        addComponent(layoutPanel, passwordLabel, 0, 1, 1, 1);

        // add password field to the layout panel
        constraints.weightx = 1.0;
        constraints.insets = new Insets(3, 0, 3, 10);
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Row 1: the label sits in column 0 and the field fills columns 1 to 2.
        addComponent(layoutPanel, passwordField, 1, 1, 2, 1);

        // add the ok button to the layout panel
        constraints.weightx = 1.0;
        constraints.insets = new Insets(3, 0, 10, 10);
        constraints.anchor = GridBagConstraints.LAST_LINE_END;
        constraints.fill = GridBagConstraints.NONE;
        // Row 2: OK in column 1 and Cancel in column 2, both anchored bottom-right.
        addComponent(layoutPanel, okButton, 1, 2, 1, 1);

        // add the cancel button to the layout panel
        constraints.weightx = 0;
        constraints.insets = new Insets(3, 0, 10, 10);
        constraints.anchor = GridBagConstraints.LAST_LINE_END;
        constraints.fill = GridBagConstraints.NONE;
        addComponent(layoutPanel, cancelButton, 2, 2, 1, 1);

        // add size constraints to the window
        pack();
        // set the location of the message dialog.
        setLocationRelativeTo(parent);

        this.setResizable(false);
    }

    /**
     * Return true if the cancel button was pressed after the dialog window was
     * opened, otherwise false.
     *
     * @return true if the cancel button was pressed; otherwise, false.
     */
    public final boolean isCancelled() {
        // Returns true after Cancel, Escape or closing the window, and false after an accepted
        // password.
        return cancelled;
    }

    /**
     * Get the password that was entered in the password field.
     *
     * @return the dialogs password field text
     */
    public final String getPassword() {
        // The password ends up in an immutable String, which can't be cleared afterwards.
        return new String(passwordField.getPassword());
    }

    private void addComponent(JPanel layoutPanel, Component comp,
                              int column, int row, int width, int height) {

        // The height argument is ignored; every component takes one row.
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = width;
        constraints.gridheight = 1;
        layoutPanel.add(comp, constraints);
    }

}
