package unnamed;

import com.tallara.gui.common.sigver.SignatureStatusEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action listener for the validate all signatures button and the certificate
 * trust button.
 *
 */
public final class SignatureListController implements ActionListener {
	
	/**
	 * All dialogs and errors here use this session's viewer frame as their parent.
	 */
	private DocumentSession session;
	
	private SignatureDataDialog signatureDataDialog;
	
	// Signature validation
	public SignatureListPanel signatureListPanel;
	
	private JButton validateAllButton;
	
	private JButton trustButton;
	
	/**
	 * Creates a new instance.
	 *
	 * @param session document session whose digital signatures are to be
	 *               validated.
	 */
	public SignatureListController(DocumentSession session) {
		this.session = session;
	}
	
	/**
	 * Registers a dialog that is to display signature data.
	 *
	 * @param signatureDataDialog signature data dialog.
	 */
	public final void setSignatureDataDialog(SignatureDataDialog signatureDataDialog) {
		this.signatureDataDialog = signatureDataDialog;
	}
	
	/**
	 * Registers the panel listing the document signatures.
	 *
	 * @param signatureListPanel signature list panel.
	 */
	public final void setSignatureListPanel(
		SignatureListPanel signatureListPanel)
	{
		this.signatureListPanel = signatureListPanel;
	}
	
	public final void setValidateAllButton(JButton button) {
		this.validateAllButton = button;
		// Adds this listener again on each call, so the button should be set only once.
		this.validateAllButton.addActionListener(this);
	}
	
	public final void setTrustButton(JButton button) {
		this.trustButton = button;
		// Adds this listener again on each call, so the button should be set only once.
		this.trustButton.addActionListener(this);
	}
	
	/**
	 * Reacts to click events. Action results are dependent on what part
	 * of the dialog user interface was clicked.
	 *
	 * @param e event to process.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Both buttons are compared by identity, so a null source could match neither.
		if (source == null) {
			// Ignore; there is nothing we can do without it.
			return;
		}

		// The outer catch reports anything the inner handling lets through, with the exception
		// message.
		try {
			if (source == this.validateAllButton) {
				
				// Deferred to the event queue so validation starts after this click has been
				// handled.
				SwingUtilities.invokeLater(
					new ValidationDialogRunner(this)
				);
			} else if (source == trustButton) {
				String dialogTitle = Messages.getString(
					"tallaRa.dialog.trustCertificate.title"
				);
				String message = Messages.getString(
						"tallaRa.dialog.trustCertificate.confirmation.msg"
				);
				int answer = JOptionPane.showConfirmDialog(
					session.getViewerFrame(), message, dialogTitle,
					JOptionPane.YES_NO_OPTION
				);
				// Anything but yes, including closing the dialog, leaves the trust store
				// unchanged.
				if (answer != JOptionPane.YES_OPTION) {
					return;
				}

				try {
					// setSignatureDataDialog must have been called before the trust button is
					// used.
					SignerInfo signature =
						signatureDataDialog.getSignature();
					CertificateInfo certificateInfo =
						signature.certificateData;
					X509Certificate certificate =
						certificateInfo.certificate;

					// Add to trust store.
					// Validation results are cleared after the certificate is added, so the next
					// check uses the new trust.
					TrustedCertificateStore.getInstance().addCertificate(certificate);
					
					// Refresh information.
					resetValidation();
					// Disabled so the same certificate is not offered for trust again.
					trustButton.setEnabled(false);
					
					// Show updated signature details.
					showSignatureDetails(signature.name);
					
				} catch (Exception ex) {
					ErrorDialogs.showError(ex, session.getViewerFrame(), true,
						"tallaRa.dialog.certificateData.trustCertificateError.msg",
						new String[0]
					);
				}
			}

		} catch (Exception ex) {
			ErrorDialogs.showError(ex, session.getViewerFrame(), true,
				"tallaRa.dialog.error.exception.msg", new String[]{ex.getMessage()}
			);
		}
	}
	
	/**
	 * Method used to refresh the way signature validation results are displayed.
	 */
	public final void refreshValidation() {
		// The panel is registered before validating so the new results reach it.
		session.registerSignatureList(signatureListPanel);
		validateAllSignatures();
	}
	
	/**
	 * Validates all document signatures and registers results in the
	 * signature table or panel.
	 */
	final void validateAllSignatures() {
		try {
			// Errors from loading the key stores or starting the progress dialog are shown as
			// validation errors.
			List keyStores = KeyStoreManager.getInstance().getAllKeyStores();
			
			// Verify all signatures.
			SignatureValidationWorker verifyWorker =
				new SignatureValidationWorker(session, keyStores);
			// Validates all signatures against every key store currently loaded.
			new TaskProgressDialog(session.getViewerFrame(), verifyWorker).start();

		} catch (Exception e) {
			ErrorDialogs.showError(e, session.getViewerFrame(), true,
				"tallaRa.dialog.signatureData.signatureValidationError.msg",
				new String[0]
			);
		}
	}
	
	/**
	 * Performs full signature validation if needed and displays the
	 * results of the given signature.
	 *
	 * @param signatureName which signature to show.
	 */
	public final void showSignatureDetails(String signatureName) {
		try {
			// Do we have some validation results to show for this entry?
			SignatureSortKey signatureEntry = session.getDocumentInfo().findSortKey(
				signatureName
			);
			// Cached results are shown only for signatures already VALIDATED; a missing entry or
			// any other status validates again.
			if (signatureEntry == null ||
				signatureEntry.getStatus() != SignatureStatusEnum.VALIDATED)
			{
				SignatureDataWorker verifyWorker =
					new SignatureDataWorker(session, signatureDataDialog,
						signatureName);
				// Verify signature.
				new TaskProgressDialog(session.getViewerFrame(), verifyWorker).start();
			} else {
				// Display the results.
				SignatureDataDialog detailsDialog = new SignatureDataDialog(
					session.getViewerFrame(), this,
					signatureEntry.getSignature()
				);
				detailsDialog.setVisible(true);
			}

		} catch (Exception e) {
			ErrorDialogs.showError(e, session.getViewerFrame(), true,
				"tallaRa.dialog.signatureData.signatureValidationError.msg",
				new String[0]
			);
		}
	}
	
	public final void resetValidation() {
		// Fails if no document is loaded or no signature panel has been set.
		session.getDocumentInfo().clearValidationResults();
		signatureListPanel.refreshSignatures();
	}
	
	/**
	 * Exposes current document under analysis.
	 *
	 * @return document under analysis.
	 */
	public final DocumentInfo getCurrentDocument() {
		// Reads the session on each call, so this follows whichever document is loaded.
		return session.getDocumentInfo();
	}
	
}
