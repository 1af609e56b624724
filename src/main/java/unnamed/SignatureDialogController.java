/*
 * Drives the signing dialog: it receives clicks from its buttons and Enter or double-click events
 * from key store entries, and queues the matching task on the event thread. It also carries out
 * key store management and the signing itself. The constructor chosen fixes the signature mode:
 * invisible, an existing named field, or a rectangle on a given page. showSignDialog builds the
 * dialog from one entry group per key store. Each setter registers this controller on the button
 * it receives. registerKeyStoreItem puts an entry's radio buttons into one shared certificate
 * group and records its reload and remove buttons so clicks on them can be recognised. sign checks
 * the selection and settings, builds a SigningConfig, and hands it to a DocumentSigningWorker run
 * under a progress dialog.
 */
package unnamed;

import com.tallara.core.service.CertificationLevelEnum;
import com.tallara.core.service.KeyStoreTypeEnum;
import com.tallara.gui.common.keystore.UserKeyStoreTypeEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.icepdf.ri.common.FileExtensionUtils;

public class SignatureDialogController implements ActionListener {

    static final Logger LOGGER = Logger.getLogger(SignatureDialogController.class.toString());

    DocumentSession session;

    /**
     * Created on first use by getAppearanceListener, then shared by later callers.
     */
    private AppearanceButtonListener appearanceListener;

    AppSettings settings;
    LicenseManager licenseManager;

    /**
     * Chosen by the constructor and copied unchanged into the signing config. Only INVISIBLE skips
     * the appearance check in sign.
     */
    SignatureVisibility mode;

    /**
     * Set only by the named-field constructor; it stays null in the other two modes and is passed
     * to the signing config as is.
     */
    String fieldName;
    /**
     * The viewer's current page for the first two constructors, and the caller's page for the
     * rectangle constructor.
     */
    int pageNumber;

    /**
     * Set only by the rectangle constructor, and null in the other modes.
     */
    Rectangle2D.Float fieldRectangle;

    /**
     * Holds the radio buttons of every key store entry, so only one certificate can be selected
     * across all stores. It must be set before any entry is registered.
     */
    ButtonGroup certificateGroup;

    private JButton addKeyStoreButton;
    private JButton newCertificateButton;
    private JButton signAndSaveButton;
    private JButton signButton;
    private JButton restoreDefaultsButton;
    /**
     * Gets no listener here; it is clicked when Enter is pressed in a registered entry, so it must
     * be set before that happens.
     */
    JButton defaultButton;
    private JButton cancelButton;

    /**
     * Membership in these two sets is how actionPerformed tells a reload click from a remove
     * click, because those buttons are created per entry.
     */
    private Set reloadKeyStoreButtons;
    private Set removeKeyStoreButtons;

    SignPdfDialog signDialog;

    public SignatureDialogController(DocumentSession session) {
        this.reloadKeyStoreButtons = new HashSet();
        this.removeKeyStoreButtons = new HashSet();
        this.settings = AppSettings.getInstance();
        this.licenseManager = LicenseManager.getInstance();
        this.session = session;
        this.mode = SignatureVisibility.INVISIBLE;
        this.pageNumber = session.getCurrentPageNumber();
    }

    public SignatureDialogController(DocumentSession session, String fieldName) {
        this.reloadKeyStoreButtons = new HashSet();
        this.removeKeyStoreButtons = new HashSet();
        this.settings = AppSettings.getInstance();
        this.licenseManager = LicenseManager.getInstance();
        this.session = session;
        this.mode = SignatureVisibility.FIELD_NAME;
        this.fieldName = fieldName;
        this.pageNumber = session.getCurrentPageNumber();
    }

    public SignatureDialogController(DocumentSession session, Rectangle2D.Float fieldRectangle, int pageNumber) {
        this.reloadKeyStoreButtons = new HashSet();
        this.removeKeyStoreButtons = new HashSet();
        this.settings = AppSettings.getInstance();
        this.licenseManager = LicenseManager.getInstance();
        this.session = session;
        this.mode = SignatureVisibility.FIELD_RECTANGLE;
        this.fieldRectangle = fieldRectangle;
        this.pageNumber = pageNumber;
    }

    /**
     * Each recognised source only queues its work with invokeLater, so the handler runs after the
     * current event is finished. Sources that match nothing are ignored.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        final Object source = event.getSource();
        if (source == null) {
            return;
        }
        try {
            if (source == addKeyStoreButton) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public final void run() {
                        addKeyStore();
                    }

                });
            } else if (source == newCertificateButton) {
                SwingUtilities.invokeLater(new NewCertificateTask(this));
            } else if (source == signAndSaveButton) {
                SwingUtilities.invokeLater(new SignAndSaveTask(this));
            } else if (source == signButton) {
                SwingUtilities.invokeLater(new SignTask(this));
            } else if (source == cancelButton) {
                SwingUtilities.invokeLater(new CloseDialogTask(this));
            } else if (reloadKeyStoreButtons.contains(source)) {
                // The clicked button is passed on so the task can find the key store bound to it.
                SwingUtilities.invokeLater(new ReloadKeyStoreTask(this, source));
            } else if (removeKeyStoreButtons.contains(source)) {
                SwingUtilities.invokeLater(new RemoveKeyStoreTask(this, source));
            } else if (source == restoreDefaultsButton) {
                SwingUtilities.invokeLater(new RestoreDefaultsTask(this));
            }
        } catch (final Exception e) {
            ErrorDialogs.showError(e, session.getViewerFrame(), true, "tallaRa.dialog.error.exception.msg", new String[] {
                e.getMessage()
            });
        }
    }

    public final void showSignDialog() {
        try {
            // Key store entries are loaded before the saved settings are read, and both are needed
            // to build the dialog.
            List list = loadKeyStoreItems();
            final SignatureSettings signatureSettings = SignatureSettingsHolder.getInstance().getSettings();
            this.signDialog = new SignPdfDialog(session.getViewerFrame(), this, list, signatureSettings);
            // In pro mode, a document whose certification level is anything other than
            // NOT_CERTIFIED gets its certification-level control disabled.
            if (settings.isProMode() && session.getDocumentInfo().getCertificationLevel() != CertificationLevelEnum.NOT_CERTIFIED) {
                signDialog.disableCertificationLevel();
            }
            signDialog.setVisible(true);
            return;
        } catch (final Exception e) {
            ErrorDialogs.showError(e, session.getViewerFrame(), true, "tallaRa.dialog.signPdf.showSignPdfDialogError.msg", new String[0]);
            return;
        }
    }

    /**
     * Builds one EntryGroup per key store, in the manager's order. A store whose entries fail to
     * load shows an error and is still added, with null entries, so one unreadable store does not
     * stop the dialog from opening.
     */
    private List loadKeyStoreItems() {
        final List list = new ArrayList();
        for (final UserKeyStore keyStore : (List<UserKeyStore>) KeyStoreManager.getInstance().getKeyStores()) {
            List entries = null;
            try {
                entries = keyStore.getEntries();
            } catch (final Exception e) {
                ErrorDialogs.showError(e, session.getViewerFrame(), true, "tallaRa.dialog.signPdf.loadKeyStoreError.msg", new String[] {
                    keyStore.getDisplayName()
                });
            }
            list.add(new EntryGroup(keyStore, entries));
        }
        return list;
    }

    public final void setCertificateGroup(final ButtonGroup certificateGroup) {
        this.certificateGroup = certificateGroup;
    }

    public final void setAddKeyStoreButton(final JButton addKeyStoreButton) {
        this.addKeyStoreButton = addKeyStoreButton;
        // Each setter below registers this controller, so clicks on that button reach
        // actionPerformed. setDefaultButton deliberately does not.
        this.addKeyStoreButton.addActionListener(this);
    }

    public final void setNewCertificateButton(final JButton newCertificateButton) {
        this.newCertificateButton = newCertificateButton;
        this.newCertificateButton.addActionListener(this);
    }

    public final void setSignAndSaveButton(final JButton signAndSaveButton) {
        this.signAndSaveButton = signAndSaveButton;
        this.signAndSaveButton.addActionListener(this);
    }

    public final void setSignButton(final JButton signButton) {
        this.signButton = signButton;
        this.signButton.addActionListener(this);
    }

    public final void setDefaultButton(final JButton defaultButton) {
        this.defaultButton = defaultButton;
    }

    public final void setCancelButton(final JButton cancelButton) {
        this.cancelButton = cancelButton;
        this.cancelButton.addActionListener(this);
    }

    public final void setRestoreDefaultsButton(final JButton restoreDefaultsButton) {
        this.restoreDefaultsButton = restoreDefaultsButton;
        this.restoreDefaultsButton.addActionListener(this);
    }

    public final void setSignDialog(final SignPdfDialog signDialog) {
        this.signDialog = signDialog;
        final JRootPane rootPane = signDialog.getRootPane();
        // Enter pressed anywhere in the focused dialog window goes to DefaultButtonListener, not
        // only when a button has focus.
        rootPane.registerKeyboardAction(new DefaultButtonListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public final void registerKeyStoreItem(SignatureEntryInput entryInput) {
        // The cast assumes the entry returns only CertificateButtons. Adding them to the shared
        // group keeps the selection exclusive across stores.
        for (final CertificateButton button : (Set<CertificateButton>) entryInput.getRadioButtons()) {
            this.certificateGroup.add(button);
        }
        BoundButton reloadButton = entryInput.getReloadButton();
        // Entries may have no reload or remove button; only buttons that exist are tracked and
        // listened to.
        if (reloadButton != null) {
            reloadKeyStoreButtons.add(reloadButton);
            reloadButton.addActionListener(this);
        }
        BoundButton removeButton = entryInput.getRemoveButton();
        if (removeButton != null) {
            removeKeyStoreButtons.add(removeButton);
            removeButton.addActionListener(this);
        }
        // Enter pressed inside an entry clicks the default button. A null defaultButton at that
        // moment would throw.
        entryInput.addKeyListener(new KeyAdapter() {

            @Override
            public final void keyPressed(final KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    defaultButton.doClick();
                }
            }
        });
        entryInput.addDoubleClickListener(new DoubleClickAdapter(this));
    }

    /**
     * Undoes each step of registerKeyStoreItem, so a removed or replaced entry leaves no buttons
     * in the group, no sets holding stale buttons, and no listeners behind.
     */
    public final void unregisterKeyStoreItem(SignatureEntryInput entryInput) {
        for (final CertificateButton button : (Set<CertificateButton>) entryInput.getRadioButtons()) {
            this.certificateGroup.remove(button);
        }
        BoundButton reloadButton = entryInput.getReloadButton();
        if (reloadButton != null) {
            reloadKeyStoreButtons.remove(reloadButton);
            reloadButton.removeActionListener(this);
        }
        BoundButton removeButton = entryInput.getRemoveButton();
        if (removeButton != null) {
            removeKeyStoreButtons.remove(removeButton);
            removeButton.removeActionListener(this);
        }
        entryInput.removeKeyListener();
        entryInput.removeDoubleClickListener();
    }

    public final SignatureVisibility getMode() {
        return mode;
    }

    public final SignPdfDialog getSignDialog() {
        return signDialog;
    }

    public final boolean canSign() {
        return session.getDocumentInfo().isSignable();
    }

    public final AppearanceButtonListener getAppearanceListener() {
        if (appearanceListener == null) {
            appearanceListener = new AppearanceButtonListener(this);
        }
        return appearanceListener;
    }

    /**
     * Walks the group and compares each button's model with the group's selection model. It
     * returns null when nothing is selected or the group is empty. Every element is cast, so the
     * group may hold only CertificateButtons.
     */
    static CertificateButton getSelectedCertificate(ButtonGroup group) {
        for (final Enumeration buttons = group.getElements(); buttons.hasMoreElements();) {
            final CertificateButton button;
            if ((button = (CertificateButton) buttons.nextElement()).getModel() == group.getSelection()) {
                return button;
            }
        }
        return null;
    }

    /**
     * Asks for a key store type, then builds the store for that type. WINDOWS_MY and DEMO return
     * shared instances; FILE opens a chooser; TOKEN asks for a token name and library file. Any
     * cancel or rejected file leaves keyStore null, and the method returns quietly.
     */
    private void addKeyStore() {
        try {
            final KeyStoreManager keyStoreManager = KeyStoreManager.getInstance();
            final List types = keyStoreManager.getAvailableTypes();
            final AddKeyStoreDialog addDialog = new AddKeyStoreDialog(session.getViewerFrame(), types);
            addDialog.setVisible(true);
            if (addDialog.isCancelled()) {
                return;
            }
            final UserKeyStoreTypeEnum keyStoreType = addDialog.getSelectedType();
            final FrameHolder frameHolder = new FrameHolder(session.getViewerFrame());
            UserKeyStore keyStore;
            switch (keyStoreType) {
                case WINDOWS_MY:
                    keyStore = WindowsMyKeyStore.getInstance();
                    break;
                case DEMO:
                    keyStore = DemoKeyStore.getInstance();
                    break;
                case FILE: {
                    final JFrame frame = frameHolder.frame;
                    final JFileChooser chooser = new JFileChooser();
                    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    chooser.addChoosableFileFilter(OcspClient.createPkcs12Filter());
                    final AppSettings appSettings = AppSettings.getInstance();
                    chooser.setCurrentDirectory(appSettings.getDefaultKeyStoreDir());
                    chooser.setDialogTitle(Messages.getString("tallaRa.dialog.openKeyStore.file.title"));
                    File file;
                    if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                        final File selectedFile = chooser.getSelectedFile();
                        final String extension = FileExtensionUtils.getExtension(selectedFile);
                        // only PKCS#12 files are accepted
                        if (extension != null && (extension.equals("p12") || extension.equals("pfx"))) {
                            // An accepted file's folder becomes the chooser's default for next
                            // time. For example, cert.pfx is accepted, while cert.pem gets an
                            // error message and no key store.
                            appSettings.setDefaultKeyStoreDir(selectedFile.getParentFile());
                            file = selectedFile;
                        } else {
                            Messages.showDialog(frame, "tallaRa.dialog.error.title", "tallaRa.dialog.openKeyStore.file.openError.msg", selectedFile.getPath());
                            chooser.setVisible(false);
                            file = null;
                        }
                    } else {
                        chooser.setVisible(false);
                        file = null;
                    }
                    // Only PKCS12 is built from a file; a null file means the choice was cancelled
                    // or rejected.
                    keyStore = file == null ? null : new FileKeyStore(KeyStoreTypeEnum.PKCS12, file);
                    break;
                }
                case TOKEN: {
                    final AddTokenKeyStoreDialog tokenDialog = new AddTokenKeyStoreDialog(frameHolder.frame);
                    tokenDialog.setVisible(true);
                    if (tokenDialog.isCancelled()) {
                        keyStore = null;
                        break;
                    }
                    final String tokenName = tokenDialog.getTokenName();
                    final File libraryFile = tokenDialog.getLibraryFile();
                    keyStore = new Pkcs11KeyStore(tokenName, libraryFile);
                    break;
                }
                default:
                    keyStore = null;
                    break;
            }
            if (keyStore == null) {
                return;
            }
            // Duplicates are detected with the manager list's contains, so a store equal to one
            // already added is refused with a message.
            if (keyStoreManager.getKeyStores().contains(keyStore)) {
                Messages.showDialog(signDialog, "tallaRa.dialog.error.title", "tallaRa.dialog.signPdf.keyStoreAlreadyAddedError.msg");
                return;
            }
            // Entries are read before the store is added to the manager. A store whose entries
            // cannot be read therefore goes to the catch and is neither registered nor shown.
            final List entries = keyStore.getEntries();
            keyStoreManager.addKeyStore(keyStore);
            // The dialog, the manager and the session's signature view are all updated only after
            // the entries loaded.
            signDialog.addSignatureEntry(keyStore, entries);
            session.refreshSignatures();
        } catch (final Exception e) {
            ErrorDialogs.showError(e, session.getViewerFrame(), true, "tallaRa.dialog.signPdf.addKeyStoreError.msg", new String[0]);
        }
    }

    void showCertificateGenerationDialog() {
        new CertificateGenerationDialog(session, signDialog).open();
    }

    /**
     * Checks run in a fixed order, and any failed check returns with the dialog still open: a
     * selected certificate, then in pro mode a valid appearance and a time stamp password. Next
     * come the demo confirmation and, for sign and save, the target file. Only then are the
     * settings saved, the dialog disposed, and signing started.
     */
    void sign(boolean saveAs) {
        try {
            // Settings are read from the dialog first, so a time stamp password entered below is
            // stored in this same object and reaches the signing config.
            final SignatureSettings signatureSettings = signDialog.getSettings();
            if (getSelectedCertificate(certificateGroup) == null) {
                Messages.showDialog(signDialog, "tallaRa.dialog.error.title", "tallaRa.dialog.signPdf.certNotChosenError.msg");
                return;
            }
            if (settings.isProMode()) {
                if (mode != SignatureVisibility.INVISIBLE) {
                    // a visible signature needs a valid appearance
                    final AppearanceButtonListener handler = getAppearanceListener();
                    final String error = handler.controller.signDialog.getSelectedAppearance().validate();
                    if (error != null) {
                        // The appearance error is reported through a queued task, and signing
                        // stops.
                        SwingUtilities.invokeLater(new SignatureAppearanceErrorTask(handler, error));
                        return;
                    }
                }
                // ask for the time stamp server password when a server and user are set but no password
                if (!StringUtils.isEmpty(signatureSettings.timestampUrl)
                        && !StringUtils.isEmpty(signatureSettings.timestampUser)
                        && StringUtils.isEmpty(signatureSettings.timestampPassword)) {
                    final String title = Messages.getString("tallaRa.dialog.password.timeStampServer.title");
                    final String message = Messages.getString("tallaRa.dialog.password.enterTimeStampServerPassword.msg");
                    final PasswordDialog passwordDialog = new PasswordDialog(null, title, message);
                    passwordDialog.setVisible(true);
                    // Cancelling the password prompt aborts signing with an explanatory message
                    // instead of signing without a password.
                    if (passwordDialog.isCancelled()) {
                        Messages.showDialog(signDialog, "tallaRa.dialog.default.title", "tallaRa.dialog.signPdf.signingProcessWasCanceled.msg");
                        return;
                    }
                    signatureSettings.timestampPassword = passwordDialog.getPassword();
                }
            }

            // first marks demo signing, which adds a watermark; second records whether the user
            // agreed to continue in that mode.
            final BooleanPair signingMode = new BooleanPair();
            // Documents exempt from demo mode never get a watermark. Otherwise only pro mode
            // without a licence turns demo signing on, and then the user is asked to confirm.
            if (session.getDocumentInfo().isDemoModeExempt()) {
                signingMode.first = false;
            } else if ("SIGNER".equals("SIGNER")) {
                signingMode.first = settings.isProMode() && !licenseManager.isLicensed();
                if (signingMode.first) {
                    signingMode.second = confirmDemoMode();
                }
            } else if ("KIT_DEMO".equals("SIGNER")) {
                signingMode.first = true;
                signingMode.second = true;
            } else {
                if (!"KIT_PROD".equals("SIGNER")) {
                    throw new ConfigurationException("Unknown product name: SIGNER");
                }
                signingMode.first = false;
            }
            // Example: pro mode without a licence where the user declines gives first true and
            // second false, so signing stops here.
            if (signingMode.first && !signingMode.second) {
                return;
            }

            // "Sign and save" asks first where the signed document goes; cancelling keeps the dialog
            File saveFile = null;
            if (saveAs) {
                saveFile = OcspClient.chooseSaveFile(signDialog, session.getDocumentInfo().getFilePath());
                if (saveFile == null) {
                    return;
                }
            }

            // The settings are saved as the new defaults only after every check has passed, just
            // before the dialog is closed.
            SignatureSettingsHolder.getInstance().setSettings(signatureSettings);
            signDialog.setVisible(false);
            signDialog.dispose();

            // The selection is read again here to get the key store and private key entry that
            // were validated above.
            final CertificateButton selected = getSelectedCertificate(certificateGroup);
            final UserKeyStore keyStore = selected.getKeyStore();
            final KeyStore.PrivateKeyEntry entry = selected.getPrivateKeyEntry();
            final SigningConfig parameters = new SigningConfig();
            parameters.visibility = mode;
            parameters.provider = keyStore.getProvider();
            parameters.privateKey = entry.getPrivateKey();
            parameters.certificateChain = entry.getCertificateChain();
            parameters.keyStoreType = keyStore.getType();
            parameters.fieldName = fieldName;
            parameters.rectangle = fieldRectangle;
            parameters.pageNumber = pageNumber;
            // The watermark flag is the demo-mode decision made above.
            parameters.showWatermark = signingMode.first;
            parameters.settings = signatureSettings;
            // Pro mode uses the stored appearance chosen by the settings' appearance id; otherwise
            // a new AppearanceOptions is used.
            if (settings.isProMode()) {
                parameters.options = SignatureAppearanceManager.getInstance().getAppearance(signatureSettings.appearanceId);
                parameters.enabled = false;
            } else {
                parameters.options = new AppearanceOptions();
                parameters.enabled = false;
            }
            // The save target is null for plain Sign, and the chosen file for Sign and save, which
            // is also signalled to the worker through saveAs.
            session.setSaveTarget(saveFile);
            final DocumentSigningWorker task = new DocumentSigningWorker(session, parameters, saveAs);
            new TaskProgressDialog(session.getViewerFrame(), task).start();
        } catch (final Exception e) {
            ErrorDialogs.showError(e, session.getViewerFrame(), true, "tallaRa.dialog.signPdf.signError.msg", new String[0]);
        }
    }

    /**
     * Returns true without asking when the user has already chosen to skip this dialog. Ticking
     * the skip box is stored even if the user then declines, and the return value is whether they
     * chose to continue.
     */
    private boolean confirmDemoMode() {
        if (settings.isSkipSignDemoModeDialog()) {
            return true;
        }
        final String message = Messages.getString("tallaRa.dialog.demoMode.signDemoMode.msg");
        final DemoModeDialog demoDialog = new DemoModeDialog(signDialog, message);
        demoDialog.setVisible(true);
        if (demoDialog.isSkipDialogSelected()) {
            settings.setSkipSignDemoModeDialog(true);
        }
        return demoDialog.isContinued();
    }

    /**
     * Refreshes the store bound to the clicked button and reloads its entries. The finally block
     * updates the dialog entry and the signature view even when reloading fails; in that case the
     * entry gets null entries after the error is shown.
     */
    void reloadKeyStore(BoundButton button) {
        final UserKeyStore keyStore = button.getItem();
        List entries = null;
        try {
            keyStore.refresh();
            entries = keyStore.getEntries();
        } catch (final Exception e) {
            ErrorDialogs.showError(e, session.getViewerFrame(), true, "tallaRa.dialog.signPdf.loadKeyStoreError.msg", new String[] {
                keyStore.getDisplayName()
            });
        } finally {
            signDialog.updateSignatureEntry(keyStore, entries);
            session.refreshSignatures();
        }
    }

    /**
     * Acts only on a YES answer. A failure inside the manager is only logged, and the entry is
     * still removed from the dialog and the signature view refreshed.
     */
    void removeKeyStore(BoundButton button) {
        final String title = Messages.getString("tallaRa.dialog.removeKeyStore.title");
        final String message = Messages.getString("tallaRa.dialog.removeKeyStore.confirmation.msg");
        if (JOptionPane.showConfirmDialog(session.getViewerFrame(), message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            final UserKeyStore keyStore = button.getItem();
            try {
                KeyStoreManager.getInstance().removeKeyStore(keyStore);
            } catch (final Exception e) {
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
            } finally {
                signDialog.removeSignatureEntry(keyStore);
                session.refreshSignatures();
            }
        }
    }

    /**
     * After a YES answer, fresh default settings replace the dialog's values and the stored
     * settings. pack resizes the dialog to fit the reset controls.
     */
    void restoreDefaults() {
        final String title = Messages.getString("tallaRa.dialog.restoreDefaults.title");
        final String message = Messages.getString("tallaRa.dialog.restoreDefaults.confirmation.msg");
        if (JOptionPane.showConfirmDialog(session.getViewerFrame(), message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            final SignatureSettings defaults = SignatureSettingsHolder.createSettings();
            signDialog.setSettings(defaults);
            signDialog.pack();
            SignatureSettingsHolder.getInstance().setSettings(defaults);
        }
    }
}
