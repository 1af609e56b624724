/*
 * The constructor lays out an eleven-row, two-column grid through addRow, with every row sharing
 * one GridBagConstraints. A click on Generate goes to generate, which checks the input, asks for a
 * target file and fills a CertificateGenerationSettings. It then closes this dialog and runs a
 * CertificateGenerationWorker, built with this dialog, in a TaskProgressDialog over the sign
 * dialog. loadKeyStore then puts the generated file into KeyStoreManager and into the sign dialog
 * and refreshes the session's signatures.
 */
package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The sign dialog's "generate new certificate" dialog: it collects the subject, key size,
 * validity and password of a new self-signed certificate, has CertificateGenerationWorker write
 * it into a PKCS#12 file, and adds that file to the sign dialog as a key store.
 */
public final class CertificateGenerationDialog extends EscapableDialog implements ActionListener {

	/**
	 * The sizes are strings because the combo box shows them as they are; generate parses the
	 * selected one with Integer.parseInt, so every entry must be a plain number.
	 */
	private static final String[] KEY_SIZES = { "1024", "2048", "4096" };

	private DocumentSession session;
	private SignPdfDialog signDialog;
	private JTextField nameField = new JTextField(25);
	private JTextField organizationalUnitField = new JTextField(25);
	private JTextField organizationField = new JTextField(25);
	private JTextField localityField = new JTextField(25);
	private JTextField stateField = new JTextField(25);
	private JTextField countryField = new JTextField(25);
	private JTextField emailField = new JTextField(25);
	private JComboBox keySizeBox = new JComboBox(KEY_SIZES);
	private IntegerField validityField = new IntegerField(5);
	private JPasswordField passwordField = new JPasswordField(25);
	private JPasswordField confirmPasswordField = new JPasswordField(25);
	private JButton generateButton;
	private JButton cancelButton;
	/**
	 * A single constraints object is shared: anchor and insets are set once in the constructor,
	 * and addRow overwrites only gridx and gridy for each cell.
	 */
	private GridBagConstraints constraints = new GridBagConstraints();

	public CertificateGenerationDialog(DocumentSession session, SignPdfDialog signDialog) {
		super(signDialog, true);
		this.session = session;
		this.signDialog = signDialog;
		setTitle(Messages.getString("tallaRa.dialog.certificateGeneration.title"));
		// The default must equal one of KEY_SIZES, because a non-editable combo box ignores a
		// selection that is not in its list.
		keySizeBox.setSelectedItem("2048");
		validityField.setText("2");

		JPanel fieldsPanel = new JPanel(new GridBagLayout());
		// These are set before the first addRow, because every row reuses the same constraints.
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.insets = new Insets(0, 0, 6, 8);
		// The key is spliced into "tallaRa.dialog.certificateGeneration.<key>.label" to find each
		// row's label.
		addRow(fieldsPanel, 0, "commonName", nameField);
		addRow(fieldsPanel, 1, "organizationalUnit", organizationalUnitField);
		addRow(fieldsPanel, 2, "organization", organizationField);
		addRow(fieldsPanel, 3, "locality", localityField);
		addRow(fieldsPanel, 4, "state", stateField);
		addRow(fieldsPanel, 5, "country", countryField);
		addRow(fieldsPanel, 6, "email", emailField);
		addRow(fieldsPanel, 7, "keySize", keySizeBox);
		addRow(fieldsPanel, 8, "validity", validityField);
		addRow(fieldsPanel, 9, "password", passwordField);
		addRow(fieldsPanel, 10, "confirmPassword", confirmPasswordField);
		fieldsPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));

		generateButton = new JButton(Messages.getString("tallaRa.dialog.certificateGeneration.button.generate.label"));
		generateButton.addActionListener(this);
		cancelButton = new JButton(Messages.getString("tallaRa.button.cancel.label"));
		cancelButton.addActionListener(this);
		defaultButton = cancelButton;
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(generateButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(fieldsPanel);
		mainPanel.add(buttonPanel);
		setContentPane(mainPanel);
		setResizable(false);
		pack();
		// Placed after pack, so the dialog's final size is known when it is centred over the sign
		// dialog.
		setLocationRelativeTo(signDialog);
	}

	private void addRow(JPanel panel, int row, String key, Component field) {
		constraints.gridx = 0;
		constraints.gridy = row;
		panel.add(new JLabel(Messages.getString("tallaRa.dialog.certificateGeneration." + key + ".label")), constraints);
		constraints.gridx = 1;
		panel.add(field, constraints);
	}

	public final void open() {
		setVisible(true);
	}

	public final DocumentSession getSession() {
		return session;
	}

	/**
	 * The window errors of the generation are shown over.
	 */
	public final Window getWindow() {
		// Returns the sign dialog rather than this one, because generate closes this dialog before
		// the worker starts.
		return signDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == cancelButton) {
			closeDialog();
		} else if (event.getSource() == generateButton) {
			generate();
		}
	}

	/**
	 * Checks the input, asks where to save the key store and starts the generation.
	 */
	private void generate() {
		// The password is read once, and the same array is later stored in the settings.
		char[] password = passwordField.getPassword();
		String error = null;
		// The checks run in order and only the first failure is shown. The common name is the only
		// required subject field; the others may be left empty.
		if (StringUtils.isBlank(nameField.getText())) {
			error = "tallaRa.dialog.certificateGeneration.nameEmptyError.msg";
		} else if (validityField.getIntValue() <= 0) {
			error = "tallaRa.dialog.certificateGeneration.validityError.msg";
		} else if (password.length == 0) {
			error = "tallaRa.dialog.certificateGeneration.passwordEmptyError.msg";
		} else if (!Arrays.equals(password, confirmPasswordField.getPassword())) {
			error = "tallaRa.dialog.certificateGeneration.passwordMismatchError.msg";
		}
		if (error != null) {
			Messages.showDialog(this, "tallaRa.dialog.error.title", error);
			return;
		}
		File file = OcspClient.chooseKeyStoreSaveFile(this);
		// A null file means the save chooser was cancelled; the dialog stays open with its input
		// kept.
		if (file == null) {
			return;
		}
		CertificateGenerationSettings settings = new CertificateGenerationSettings();
		settings.keySize = Integer.parseInt((String) keySizeBox.getSelectedItem());
		settings.commonName = nameField.getText().trim();
		settings.organizationalUnit = organizationalUnitField.getText().trim();
		settings.organization = organizationField.getText().trim();
		settings.locality = localityField.getText().trim();
		settings.state = stateField.getText().trim();
		settings.country = countryField.getText().trim();
		settings.email = emailField.getText().trim();
		// notBefore is now, and notAfter is the same instant a whole number of calendar years
		// later; a validity of 2 gives two years to the same time of day.
		Calendar calendar = Calendar.getInstance();
		settings.notBefore = calendar.getTime();
		calendar.add(Calendar.YEAR, validityField.getIntValue());
		settings.notAfter = calendar.getTime();
		settings.password = password;
		settings.keyStorePath = file.getAbsolutePath();
		// The dialog is closed before the worker starts, so the progress dialog appears over the
		// sign dialog.
		closeDialog();
		new TaskProgressDialog(signDialog, new CertificateGenerationWorker(this, settings)).start();
	}

	/**
	 * Adds the generated key store file to the key stores and to the sign dialog.
	 */
	public final void loadKeyStore(String path, char[] password) {
		KeyStoreManager keyStoreManager = KeyStoreManager.getInstance();
		UserKeyStore keyStore = new FileKeyStore(KeyStoreTypeEnum.PKCS12, new File(path), new String(password));
		// If a key store equal to this one is already registered, it is removed from the manager
		// and from the sign dialog first, so the file is listed once.
		if (keyStoreManager.getKeyStores().contains(keyStore)) {
			keyStoreManager.removeFileKeyStore(new File(path));
			signDialog.removeSignatureEntry(keyStore);
		}
		// The entries are read before anything is added, so if reading the new file throws,
		// neither the manager nor the sign dialog changes.
		List entries = keyStore.getEntries();
		keyStoreManager.addKeyStore(keyStore);
		signDialog.addSignatureEntry(keyStore, entries);
		// The session refreshes its signatures only after the new key store is registered.
		session.refreshSignatures();
	}
}
