package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog used to select a token library file and enter the name of a token key store
 */
public final class AddTokenKeyStoreDialog extends EscapableDialog {

    /**
     * The constraints used when laying out the components
     */
    private GridBagConstraints layoutConstraints;

    /**
     * the name of the new token
     */
    JTextField tokenNameField;

    /**
     * The file name of the library
     */
    JTextField libraryFileField;

    /**
     * whether the dialog was cancelled
     */
    boolean cancelled = false;

    /**
     * The constructor
     * @param frame The invoking frame
     */
    public AddTokenKeyStoreDialog(JFrame frame) {
        super(frame, true);
        this.setTitle(Messages.getString("tallaRa.dialog.addTokenKeyStore.title"));

        // create the individual UI components.
        JLabel label = new JLabel(Messages.getString("tallaRa.dialog.addTokenKeyStore.enterKeyStoreProps.msg"));
        JButton okButton;
        (okButton = new JButton(Messages.getString("tallaRa.button.ok.label")))
                .setMnemonic(Messages.getString("tallaRa.button.ok.mnemonic").charAt(0));
        okButton.addActionListener(new AddTokenKeyStoreOkListener(this, okButton));

        JButton cancelButton = new JButton(Messages.getString("tallaRa.button.cancel.label"));
        // The cancel button is made the default button, so Escape and closing the window cancel.
        defaultButton = cancelButton;

        cancelButton.setMnemonic(Messages.getString("tallaRa.button.cancel.mnemonic").charAt(0));
        cancelButton.addActionListener(new AddTokenKeyStoreCancelListener(this, cancelButton));
        JLabel tokenNameLabel = new JLabel(Messages.getString("tallaRa.dialog.addTokenKeyStore.tokenName.label"));
        String defaultTokenName = Messages.getString("tallaRa.dialog.addTokenKeyStore.defaultTokenName.msg");

        tokenNameField = new JTextField(defaultTokenName, 20);
        // Pressing Enter in the name field is routed to the name field listener, and Enter in
        // the library field to the library field listener.
        tokenNameField.addActionListener(new TokenNameFieldListener(this));
        JLabel libraryFileLabel = new JLabel(Messages.getString("tallaRa.dialog.addTokenKeyStore.libraryFile.label"));

        libraryFileField = new JTextField(20);
        libraryFileField.addActionListener(new LibraryFileFieldListener(this));
        JButton browseButton;
        (browseButton = new JButton(Messages.getString("tallaRa.dialog.addTokenKeyStore.chooseLibrary.button")))
                .addActionListener(new LibraryFileBrowseListener(this));
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        this.getContentPane().add(panel);

        // A single constraints object is mutated before each add. GridBagLayout copies the
        // constraints on add, so each step must set every field it depends on.
        layoutConstraints = new GridBagConstraints();
        // layout constraints
        layoutConstraints.weighty = 1.0;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(10, 10, 3, 10);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.NONE;
        // The message label spans all three columns of the first row.
        this.addToPanel(panel, label, 0, 0, 3, 1);

        // layout constraints
        layoutConstraints.weightx = 0.0;
        layoutConstraints.insets = new Insets(3, 10, 3, 10);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.NONE;
        this.addToPanel(panel, tokenNameLabel, 0, 1, 1, 1);

        // layout constraints
        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(3, 0, 3, 10);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.addToPanel(panel, tokenNameField, 1, 1, 1, 1);

        // layout constraints
        layoutConstraints.weightx = 0.0;
        layoutConstraints.insets = new Insets(3, 10, 3, 10);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.NONE;
        this.addToPanel(panel, libraryFileLabel, 0, 2, 1, 1);

        // layout constraints
        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(3, 0, 3, 10);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.addToPanel(panel, libraryFileField, 1, 2, 1, 1);

        // layout constraints
        layoutConstraints.weightx = 0.0;
        layoutConstraints.insets = new Insets(3, 0, 3, 10);
        layoutConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The browse button sits in the third column, next to the library field.
        this.addToPanel(panel, browseButton, 2, 2, 1, 1);

        // layout constraints
        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(3, 0, 10, 10);
        layoutConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        layoutConstraints.fill = GridBagConstraints.NONE;
        // The OK and cancel buttons share the bottom row, in columns 1 and 2.
        this.addToPanel(panel, okButton, 1, 3, 1, 1);

        // layout constraints
        layoutConstraints.weightx = 0.0;
        layoutConstraints.insets = new Insets(3, 0, 10, 10);
        layoutConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        layoutConstraints.fill = GridBagConstraints.NONE;
        this.addToPanel(panel, cancelButton, 2, 3, 1, 1);

        this.pack();
        this.setLocationRelativeTo(frame);
        this.setResizable(false);
        this.addWindowListener(this);
    }

    /**
     * Returns the name of the new token
     * @return the name of the new token
     */
    public final String getTokenName() {
        // This returns a copy of the text, which may be empty; validateInput rejects an empty
        // name.
        return new String(tokenNameField.getText());
    }

    /**
     * Returns the file name of the library
     * @return the file name of the library
     */
    public final File getLibraryFile() {
        // The path is not checked here, so it may point to no file unless validateInput ran first.
        return new File(libraryFileField.getText());
    }

    /**
     * Returns whether the dialog was cancelled
     * @return whether the dialog was cancelled
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * helper method for laying out the UI
     * This method just adds the component to the supplied
     * Panel, panel, using the specified grid bag constraints.
     *
     * @param panel      the panel to place the component in.
     * @param component  The component to place into the panel
     * @param gridX      The grid x coordinate of the component
     * @param gridY      The grid y coordinate of the component
     * @param gridWidth  The grid width of the component
     * @param gridHeight ignored; the grid height is always 1
     */
    private void addToPanel(JPanel panel, Component component, int gridX, int gridY, int gridWidth, int gridHeight) {
        layoutConstraints.gridx = gridX;
        layoutConstraints.gridy = gridY;
        layoutConstraints.gridwidth = gridWidth;
        // The gridHeight argument is ignored; every component is one row tall.
        layoutConstraints.gridheight = 1;
        panel.add(component, layoutConstraints);
    }

    /**
     * Checks that a token name and an existing library file were entered,
     * showing an error message otherwise.
     *
     * @param dialog the dialog to check
     * @return true if the input is valid
     */
    static boolean isInputValid(AddTokenKeyStoreDialog dialog) {
        // The checks run in order and stop at the first failure, so only one error is shown at a
        // time.
        String tokenName = dialog.tokenNameField.getText();
        String libraryFile = dialog.libraryFileField.getText();
        if (StringUtils.isEmpty(tokenName)) {
            Messages.showDialog(dialog, "tallaRa.dialog.error.title",
                    "tallaRa.dialog.addTokenKeyStore.tokenNameEmptyError.msg");
            return false;
        }
        if (StringUtils.isEmpty(libraryFile)) {
            Messages.showDialog(dialog, "tallaRa.dialog.error.title",
                    "tallaRa.dialog.addTokenKeyStore.libraryFileEmptyError.msg");
            return false;
        }
        // This checks only that the path exists; a directory also passes.
        if (!new File(libraryFile).exists()) {
            Messages.showDialog(dialog, "tallaRa.dialog.error.title",
                    "tallaRa.dialog.addTokenKeyStore.libraryFileNotFoundError.msg", libraryFile);
            return false;
        }
        return true;
    }

}
