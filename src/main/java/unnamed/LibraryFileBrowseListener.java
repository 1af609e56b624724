/*
 * Lets the user pick a library file for the token key store dialog and writes its absolute path
 * into the dialog's library file field. Cancelling leaves the field unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class LibraryFileBrowseListener implements ActionListener {

	private AddTokenKeyStoreDialog dialog;

	/**
     * Listener za izbor fajla biblioteke
     * 
     * @param dialog dijalog
     */
	LibraryFileBrowseListener(AddTokenKeyStoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogTitle(
                Messages.getString("tallaRa.dialog.addTokenKeyStore.chooseLibraryFile.title"));

        // With the dialog as parent, the chooser opens over it and returns only once the user
        // approves, cancels or closes it.
        int status = chooser.showOpenDialog(dialog);
        File selectedFile;
        if (status == JFileChooser.APPROVE_OPTION) {
            selectedFile = chooser.getSelectedFile();
        } else {
            chooser.setVisible(false);
            selectedFile = null;
        }

        if (selectedFile != null) {
        	dialog.libraryFileField.setText(selectedFile.getAbsolutePath());
        }
	}
}
