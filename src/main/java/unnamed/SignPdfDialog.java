/*
 * Builds a modal Swing dialog for signing a PDF. It holds a certificate panel for each key store
 * and fields for reason, location and contact. When pro mode is on, it also holds an appearance
 * picker, a certification level and a second tab with time-stamp server, hash, revocation and
 * proxy settings. The constructor lays out the widgets, hands buttons to the
 * SignatureDialogController and loads a SignatureSettings object into the widgets through
 * setSettings. The controller then calls back into the add, update and remove methods for key
 * stores and appearances, and getSettings reads the widgets back into settings. The
 * signatureEntries map and signatureListPanel are kept in step, each key store owning one panel in
 * both.
 */
package unnamed;

import com.tallara.core.service.CertificationLevelEnum;
import com.tallara.core.service.HashAlgorithmEnum;
import com.tallara.gui.common.digi.images.DigiImages;
import com.tallara.gui.common.sig.SignPdfCommandEnum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public final class SignPdfDialog extends EscapableDialog {
    /**
     * The four icons are loaded once, when the class is initialised, and shared by every dialog
     * instance. The first three decorate the appearance tool buttons and the last one goes on the
     * split sign button.
     */
    private static final ImageIcon addIcon = new ImageIcon(DigiImages.get("add.png"));
    private static final ImageIcon editIcon = new ImageIcon(DigiImages.get("edit.png"));
    private static final ImageIcon deleteIcon = new ImageIcon(DigiImages.get("delete.png"));
    private static final ImageIcon splitButtonIcon = new ImageIcon(DigiImages.get("split_button.png"));
    /**
     * Maps each key store to its certificate panel. LinkedHashMap keeps insertion order, which
     * focusFirstSignatureEntry relies on to find the first enabled entry in display order.
     */
    private Map signatureEntries = new LinkedHashMap();
    TableRegistry keyStoreState = new TableRegistry();
    SignatureDialogController controller;
    CertificateValidator certificateValidator;
    JFrame owner;
    private JPanel signatureListPanel;
    private JTextField reasonField;
    private JTextField locationField;
    private JTextField contactField;
    /**
     * Item index order must match the switch statements in getSettings and setSettings: 0 not
     * certified, 1 no changes allowed, 2 form filling, 3 form filling and annotations.
     */
    JComboBox certificationLevelBox;
    /**
     * Holds either the plain sign button or a MenuButton. getSettings and setSettings read or
     * write the sign command only when it is a MenuButton.
     */
    private JButton signButton;
    /**
     * Stays null unless pro mode is on and the controller's mode is not INVISIBLE, so
     * getSelectedAppearance, addAppearance and removeAppearance may only be used in that case.
     */
    private JComboBox appearanceBox;
    private JButton addAppearanceButton;
    JButton editAppearanceButton;
    JButton deleteAppearanceButton;
    // Tab 2
    private JTextField tsaUrlField;
    /**
     * Like the tab they sit on, these fields are created only in pro mode and stay null otherwise;
     * getSettings and setSettings touch them only after checking advancedEnabled.
     */
    private JTextField tsaAccountField;
    private JPasswordField tsaPasswordField;
    private JCheckBox savePasswordBox;
    private JTextField tsaPolicyOidField;
    private JTextField proxyHostField;
    private IntegerField proxyPortField;
    private JComboBox hashAlgorithmBox;
    private JCheckBox includeOcspBox;
    private JCheckBox includeCrlsBox;
    /**
     * The initial true is replaced in the constructor by the pro mode flag from AppSettings,
     * before any layout decision reads it.
     */
    private boolean advancedEnabled = true;

    /**
     * The entries list is read as EntryGroup objects, each giving a key store and its entries. The
     * settings argument is written into the widgets near the end, once every widget it touches
     * exists.
     */
    public SignPdfDialog(final JFrame owner, final SignatureDialogController controller, final List entries, final SignatureSettings settings) {
        super(owner, true);
        this.owner = owner;
        this.controller = controller;
        this.certificateValidator = new CertificateValidator();
        this.advancedEnabled = AppSettings.getInstance().isProMode();
        this.setTitle(Messages.getString("tallaRa.dialog.signPdf.title"));
        final JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        final JPanel commonPanel = new JPanel();
        commonPanel.setLayout(new BoxLayout(commonPanel, BoxLayout.PAGE_AXIS));
        commonPanel.setAlignmentX(0.0f);
        // The button group goes to the controller before buildSignatureList creates any
        // certificate panel.
        this.controller.setCertificateGroup(this.keyStoreState.buttonGroup);
        commonPanel.add(this.buildSignatureList(entries));
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setAlignmentX(0.0f);
        // Both key store buttons are created here and handed to the controller; no listener is
        // attached to them in this class.
        final JButton addKeyStoreButton = new JButton(Messages.getString("tallaRa.dialog.signPdf.button.addNewKeyStore.label"));
        this.controller.setAddKeyStoreButton(addKeyStoreButton);
        buttonPanel.add(addKeyStoreButton);
        final JButton newCertificateButton = new JButton(Messages.getString("tallaRa.dialog.signPdf.button.genNewCert.label"));
        this.controller.setNewCertificateButton(newCertificateButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(newCertificateButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 5, 15));
        commonPanel.add(buttonPanel);
        final JPanel propertiesPanel = new JPanel();
        propertiesPanel.setLayout(new GridBagLayout());
        propertiesPanel.setAlignmentX(0.0f);
        final JLabel reasonLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.common.signatureReason.label"));
        this.reasonField = new JTextField(20);
        final JLabel locationLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.common.signatureLocation.label"));
        this.locationField = new JTextField(20);
        final JLabel contactLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.common.signatureContact.label"));
        this.contactField = new JTextField(20);
        final GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        // Counts grid rows in propertiesPanel. In pro mode with a visible signature the rows are
        // appearance 0, certification 1, reason 2, location 3 and contact 4. In pro mode with
        // INVISIBLE, certification is 0 and reason to contact are 1 to 3. In basic mode the rows
        // are reason 0, location 1 and contact 2.
        int row = 0;
        // right inset of the fields; dropped when the appearance row with its buttons is shown
        int fieldRightInset = 114;
        if (this.advancedEnabled) {
            if (this.controller.getMode() != SignatureVisibility.INVISIBLE) {
                // Moves row past the appearance row before that row is placed; the appearance
                // widgets below use the literal gridy 0.
                ++row;
                final JLabel appearanceLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.common.appearance.label"));
                final List appearances = SignatureAppearanceManager.getInstance().getAppearances();
                // The combo box starts with the appearances known to SignatureAppearanceManager
                // when the dialog is built; later changes arrive through addAppearance and
                // removeAppearance.
                this.appearanceBox = new MatchingWidthComboBox(this, appearances.toArray());
                this.appearanceBox.addActionListener(new ComboEnablingListener(this));
                final AppearanceButtonListener appearanceButtonListener = this.controller.getAppearanceListener();
                // Each tool button is handed to the controller's appearance listener right after
                // creation, so the listener holds the same instances that go into the button panel
                // below.
                this.addAppearanceButton = createToolButton(SignPdfDialog.addIcon, "tallaRa.dialog.signPdf.common.appearance.button.add.toolTip");
                appearanceButtonListener.setNewButton(this.addAppearanceButton);
                this.editAppearanceButton = createToolButton(SignPdfDialog.editIcon, "tallaRa.dialog.signPdf.common.appearance.button.edit.toolTip");
                appearanceButtonListener.setEditButton(this.editAppearanceButton);
                this.deleteAppearanceButton = createToolButton(SignPdfDialog.deleteIcon, "tallaRa.dialog.signPdf.common.appearance.button.delete.toolTip");
                appearanceButtonListener.setRemoveButton(this.deleteAppearanceButton);
                final JPanel appearanceButtonPanel = new JPanel();
                appearanceButtonPanel.setLayout(new BoxLayout(appearanceButtonPanel, BoxLayout.LINE_AXIS));
                appearanceButtonPanel.setAlignmentX(0.0f);
                appearanceButtonPanel.add(this.addAppearanceButton);
                appearanceButtonPanel.add(Box.createHorizontalStrut(5));
                appearanceButtonPanel.add(this.editAppearanceButton);
                appearanceButtonPanel.add(Box.createHorizontalStrut(5));
                appearanceButtonPanel.add(this.deleteAppearanceButton);
                // Selects the first appearance as a starting point; setSettings later moves the
                // selection to the stored appearance id if an item matches it.
                this.appearanceBox.setSelectedIndex(0);
                // In the appearance row, the label in column 0 keeps its natural width and the
                // combo box in column 1 takes the horizontal slack through weightx 1. The button
                // panel sits in column 2 with a 5 pixel gap on its left.
                c.weightx = 0.0;
                c.fill = GridBagConstraints.NONE;
                c.insets = new Insets(0, 0, 8, 5);
                addToGrid(propertiesPanel, appearanceLabel, 0, 0, 1, c);
                c.weightx = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(0, 0, 8, 0);
                addToGrid(propertiesPanel, this.appearanceBox, 1, 0, 1, c);
                c.weightx = 0.0;
                c.fill = GridBagConstraints.NONE;
                c.insets = new Insets(0, 5, 8, 0);
                addToGrid(propertiesPanel, appearanceButtonPanel, 2, 0, 1, c);
                fieldRightInset = 0;
            }
            // Takes the current row for certification and advances row. This gives row 1 after an
            // appearance row, otherwise row 0.
            final int certificationRow = row++;
            final JLabel certificationLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.common.certify.label"));
            final String[] items = { Messages.getString("tallaRa.dialog.signPdf.common.certificationLevel.NOT_CERTIFIED.msg"), Messages.getString("tallaRa.dialog.signPdf.common.certificationLevel.NO_CHANGES_ALLOWED.msg"), Messages.getString("tallaRa.dialog.signPdf.common.certificationLevel.FORM_FILLING.msg"), Messages.getString("tallaRa.dialog.signPdf.common.certificationLevel.FORM_FILLING_AND_ANNOTATIONS.msg") };
            this.certificationLevelBox = new JComboBox(items);
            // Index 0, not certified, stays selected until setSettings applies the stored level.
            this.certificationLevelBox.setSelectedIndex(0);
            c.weightx = 0.0;
            c.fill = GridBagConstraints.NONE;
            // The bottom inset of 25 leaves a wider gap between the certification row and the text
            // fields below it than the 8 used between those fields.
            c.insets = new Insets(0, 0, 25, 5);
            addToGrid(propertiesPanel, certificationLabel, 0, certificationRow, 1, c);
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            // The certification box uses the same right inset as the text fields below it: 0
            // beside an appearance row and 114 otherwise.
            c.insets = new Insets(0, 0, 25, fieldRightInset);
            addToGrid(propertiesPanel, this.certificationLevelBox, 1, certificationRow, 1, c);
        }
        // Every row reuses c the same way: weightx 0 and fill NONE for the label, then weightx 1
        // and fill HORIZONTAL for the field, so only the field column grows.
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 8, 5);
        addToGrid(propertiesPanel, reasonLabel, 0, row, 1, c);
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 8, fieldRightInset);
        // row++ advances only after both the label and the field are placed on the same row.
        addToGrid(propertiesPanel, this.reasonField, 1, row++, 1, c);
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 8, 5);
        addToGrid(propertiesPanel, locationLabel, 0, row, 1, c);
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 8, fieldRightInset);
        addToGrid(propertiesPanel, this.locationField, 1, row++, 1, c);
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 0, 5);
        addToGrid(propertiesPanel, contactLabel, 0, row, 1, c);
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, fieldRightInset);
        // The last row does not increment row, and its bottom inset is 0 so the panel border alone
        // sets the spacing.
        addToGrid(propertiesPanel, this.contactField, 1, row, 1, c);
        propertiesPanel.setBorder(BorderFactory.createEmptyBorder(20, 15, 20, 15));
        commonPanel.add(propertiesPanel);
        if (this.advancedEnabled) {
            // In pro mode the common panel becomes the first tab and the advanced settings the
            // second; otherwise the common panel goes straight into mainPanel with no tabs.
            final JTabbedPane advancedPane = new JTabbedPane();
            advancedPane.setAlignmentX(0.0f);
            mainPanel.add(advancedPane);
            advancedPane.addTab(Messages.getString("tallaRa.dialog.signPdf.common.title"), commonPanel);
            final String title = Messages.getString("tallaRa.dialog.signPdf.advanced.title");
            final JPanel advancedPanel = new JPanel();
            advancedPanel.setLayout(new BoxLayout(advancedPanel, BoxLayout.PAGE_AXIS));
            advancedPanel.setAlignmentX(0.0f);
            final TimeStampServerPanel tsaServerPanel = new TimeStampServerPanel(this);
            tsaServerPanel.setLayout(new GridBagLayout());
            tsaServerPanel.setAlignmentX(0.0f);
            final JLabel tsaServerUrlLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.advanced.tsaServerUrl.label"));
            this.tsaUrlField = new JTextField(30);
            final JLabel tsaServerAccountLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.advanced.tsaServerAccount.label"));
            this.tsaAccountField = new JTextField(10);
            final JLabel tsaServerPasswordLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.advanced.tsaServerPassword.label"));
            this.tsaPasswordField = new JPasswordField(10);
            this.savePasswordBox = new JCheckBox(Messages.getString("tallaRa.dialog.signPdf.advanced.tsaServerSavePassword.label"));
            final JLabel tsaServerPolicyOidLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.advanced.tsaServerPolicyOid.label"));
            this.tsaPolicyOidField = new JTextField(30);
            // Row 0 holds the URL across columns 1 to 4. Row 1 holds account, password label,
            // password and save check box in columns 1 to 4. Row 2 holds the policy OID across
            // columns 1 to 4. The spans of 4 let the long fields reach the right edge of the row-1
            // widgets.
            final GridBagConstraints cons = new GridBagConstraints();
            cons.anchor = GridBagConstraints.LINE_START;
            cons.weightx = 0.0;
            cons.insets = new Insets(0, 0, 8, 5);
            addToGrid(tsaServerPanel, tsaServerUrlLabel, 0, 0, 1, cons);
            cons.weightx = 1.0;
            cons.insets = new Insets(0, 0, 8, 5);
            cons.fill = GridBagConstraints.HORIZONTAL;
            addToGrid(tsaServerPanel, this.tsaUrlField, 1, 0, 4, cons);
            cons.weightx = 0.0;
            cons.insets = new Insets(0, 0, 8, 5);
            cons.fill = GridBagConstraints.NONE;
            addToGrid(tsaServerPanel, tsaServerAccountLabel, 0, 1, 1, cons);
            cons.weightx = 1.0;
            cons.insets = new Insets(0, 0, 8, 10);
            cons.fill = GridBagConstraints.HORIZONTAL;
            addToGrid(tsaServerPanel, this.tsaAccountField, 1, 1, 1, cons);
            cons.weightx = 0.0;
            cons.insets = new Insets(0, 0, 8, 5);
            cons.fill = GridBagConstraints.NONE;
            addToGrid(tsaServerPanel, tsaServerPasswordLabel, 2, 1, 1, cons);
            cons.weightx = 1.0;
            cons.insets = new Insets(0, 0, 8, 10);
            cons.fill = GridBagConstraints.HORIZONTAL;
            addToGrid(tsaServerPanel, this.tsaPasswordField, 3, 1, 1, cons);
            cons.weightx = 0.0;
            cons.insets = new Insets(0, 0, 8, 5);
            cons.fill = GridBagConstraints.NONE;
            addToGrid(tsaServerPanel, this.savePasswordBox, 4, 1, 1, cons);
            cons.weightx = 0.0;
            cons.insets = new Insets(0, 0, 3, 5);
            cons.fill = GridBagConstraints.NONE;
            addToGrid(tsaServerPanel, tsaServerPolicyOidLabel, 0, 2, 1, cons);
            cons.weightx = 1.0;
            cons.insets = new Insets(0, 0, 3, 5);
            cons.fill = GridBagConstraints.HORIZONTAL;
            addToGrid(tsaServerPanel, this.tsaPolicyOidField, 1, 2, 4, cons);
            final Border tsaServerInsideBorder = BorderFactory.createEmptyBorder(5, 10, 10, 10);
            final Border tsaServerLineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            final TitledBorder tsaServerTitle = BorderFactory.createTitledBorder(tsaServerLineBorder, Messages.getString("tallaRa.dialog.signPdf.advanced.timeStampServer.label"));
            // From the outside in, the border is an empty margin of 10, 15, 15, 15, then the
            // etched titled frame, then inner padding of 5, 10, 10, 10 between the frame and the
            // fields.
            tsaServerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 15, 15, 15), BorderFactory.createCompoundBorder(tsaServerTitle, tsaServerInsideBorder)));
            advancedPanel.add(tsaServerPanel);
            final SignatureConfigPanel signatureConfigPanel = new SignatureConfigPanel(this);
            signatureConfigPanel.setLayout(new GridBagLayout());
            signatureConfigPanel.setAlignmentX(0.0f);
            final JLabel hashAlgorithmLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.advanced.hashAlgorithm.label"));
            // The combo box holds the enum names as plain strings because getSettings turns the
            // selection back into the enum with HashAlgorithmEnum.valueOf. Any entry that is not
            // an exact constant name would throw IllegalArgumentException there.
            final String[] hashAlgorithms = { HashAlgorithmEnum.SHA1.name(), HashAlgorithmEnum.SHA256.name(), HashAlgorithmEnum.SHA384.name(), HashAlgorithmEnum.SHA512.name() };
            this.hashAlgorithmBox = new FixedWidthComboBox(this, hashAlgorithms);
            // SHA1 at index 0 is only a placeholder until setSettings, at the end of the
            // constructor, selects the stored algorithm or SHA256.
            this.hashAlgorithmBox.setSelectedIndex(0);
            this.includeCrlsBox = new JCheckBox(Messages.getString("tallaRa.dialog.signPdf.advanced.includeCrls.label"));
            // The empty border removes the default padding around each check box.
            this.includeCrlsBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            this.includeOcspBox = new JCheckBox(Messages.getString("tallaRa.dialog.signPdf.advanced.includeOcspResponse.label"));
            this.includeOcspBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            final GridBagConstraints signatureConfigConstraints = new GridBagConstraints();
            signatureConfigConstraints.anchor = GridBagConstraints.LINE_START;
            signatureConfigConstraints.weightx = 0.0;
            signatureConfigConstraints.insets = new Insets(0, 0, 10, 5);
            addToGrid(signatureConfigPanel, hashAlgorithmLabel, 0, 0, 1, signatureConfigConstraints);
            signatureConfigConstraints.weightx = 1.0;
            signatureConfigConstraints.insets = new Insets(0, 0, 10, 5);
            addToGrid(signatureConfigPanel, this.hashAlgorithmBox, 1, 0, 1, signatureConfigConstraints);
            signatureConfigConstraints.weightx = 1.0;
            signatureConfigConstraints.insets = new Insets(0, 0, 8, 5);
            // Both check boxes have gridwidth 2, so they span the label column and the hash combo
            // box column.
            addToGrid(signatureConfigPanel, this.includeCrlsBox, 0, 1, 2, signatureConfigConstraints);
            signatureConfigConstraints.weightx = 1.0;
            signatureConfigConstraints.insets = new Insets(0, 0, 2, 5);
            addToGrid(signatureConfigPanel, this.includeOcspBox, 0, 2, 2, signatureConfigConstraints);
            final Border signatureConfigInsideBorder = BorderFactory.createEmptyBorder(5, 10, 10, 0);
            final Border signatureConfigLineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            final TitledBorder signatureConfigTitle = BorderFactory.createTitledBorder(signatureConfigLineBorder, Messages.getString("tallaRa.dialog.signPdf.advanced.advancedSignatureConfig.label"));
            signatureConfigPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15), BorderFactory.createCompoundBorder(signatureConfigTitle, signatureConfigInsideBorder)));
            advancedPanel.add(signatureConfigPanel);
            final ProxyServerPanel proxyPanel = new ProxyServerPanel(this);
            proxyPanel.setLayout(new GridBagLayout());
            proxyPanel.setAlignmentX(0.0f);
            final JLabel proxyServerHostLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.advanced.proxyServerHost.label"));
            this.proxyHostField = new JTextField(19);
            final JLabel proxyServerPortLabel = new JLabel(Messages.getString("tallaRa.dialog.signPdf.advanced.proxyServerPort.label"));
            // Built 5 columns wide. getSettings reads its integer value only when the text is not
            // empty.
            this.proxyPortField = new IntegerField(5);
            final GridBagConstraints proxyConstraints = new GridBagConstraints();
            proxyConstraints.anchor = GridBagConstraints.LINE_START;
            proxyConstraints.weightx = 0.0;
            proxyConstraints.insets = new Insets(0, 0, 5, 5);
            proxyConstraints.fill = GridBagConstraints.NONE;
            addToGrid(proxyPanel, proxyServerHostLabel, 0, 0, 1, proxyConstraints);
            proxyConstraints.weightx = 1.0;
            proxyConstraints.fill = GridBagConstraints.HORIZONTAL;
            proxyConstraints.insets = new Insets(0, 0, 5, 10);
            addToGrid(proxyPanel, this.proxyHostField, 1, 0, 1, proxyConstraints);
            proxyConstraints.weightx = 0.0;
            proxyConstraints.insets = new Insets(0, 0, 5, 5);
            proxyConstraints.fill = GridBagConstraints.NONE;
            addToGrid(proxyPanel, proxyServerPortLabel, 2, 0, 1, proxyConstraints);
            proxyConstraints.weightx = 0.0;
            proxyConstraints.insets = new Insets(0, 0, 5, 5);
            proxyConstraints.fill = GridBagConstraints.NONE;
            addToGrid(proxyPanel, this.proxyPortField, 3, 0, 1, proxyConstraints);
            final Border proxyInsideBorder = BorderFactory.createEmptyBorder(5, 10, 10, 0);
            final Border proxyLineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            final TitledBorder proxyTitle = BorderFactory.createTitledBorder(proxyLineBorder, Messages.getString("tallaRa.dialog.signPdf.advanced.proxyServer.label"));
            proxyPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15), BorderFactory.createCompoundBorder(proxyTitle, proxyInsideBorder)));
            advancedPanel.add(proxyPanel);
            // The vertical glue takes any extra height at the bottom of the advanced tab, keeping
            // the three group panels at the top.
            advancedPanel.add(Box.createVerticalGlue());
            advancedPane.addTab(title, advancedPanel);
            advancedPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        }
        else {
            mainPanel.add(commonPanel);
        }
        final JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
        bottomPanel.setAlignmentX(0.0f);
        final JButton restoreDefaultsButton = new JButton(Messages.getString("tallaRa.button.restoreDefaults.label"));
        this.controller.setRestoreDefaultsButton(restoreDefaultsButton);
        // The same key gives the plain button text, the first menu item and that item's listener.
        // getSettings and setSettings look the label up again by this key and compare the text, so
        // all of these must stay on one key.
        final String signLabelKey = "tallaRa.dialog.signPdf.button.sign.label";
        // In basic mode, or when signing is not possible, this button is also the visible sign
        // button.
        final JButton plainSignButton = new JButton(Messages.getString(signLabelKey));
        this.controller.setSignButton(plainSignButton);
        // The split button is used only when pro mode is on and the controller reports that
        // signing is possible; otherwise the plain button is the one shown.
        if (this.advancedEnabled && this.controller.canSign()) {
            final String signAndSaveLabelKey = "tallaRa.dialog.signPdf.button.signAndSave.label";
            final JButton signAndSaveButton = new JButton(Messages.getString(signAndSaveLabelKey));
            this.controller.setSignAndSaveButton(signAndSaveButton);
            // Menu items are identified by their localized labels, so the sign and sign-and-save
            // texts must differ for getSettings to tell the two commands apart.
            final MenuButton menuButton = new MenuButton(SignPdfDialog.splitButtonIcon);
            menuButton.addItem(Messages.getString(signLabelKey));
            menuButton.addItem(Messages.getString(signAndSaveLabelKey));
            // Each menu item is tied to the button registered with the controller for its command.
            // In this branch, neither the plain button nor signAndSaveButton is added to the
            // layout.
            menuButton.addItemActionListener(Messages.getString(signLabelKey), new ButtonClickListener(this, plainSignButton));
            menuButton.addItemActionListener(Messages.getString(signAndSaveLabelKey), new ButtonClicker(this, signAndSaveButton));
            this.signButton = menuButton;
        }
        else {
            this.signButton = plainSignButton;
        }
        // The controller receives whichever button ended up in the bottom panel, plain or split.
        this.controller.setDefaultButton(this.signButton);
        final JButton cancelButton = new JButton(Messages.getString("tallaRa.button.cancel.label"));
        // The cancel button goes into the inherited defaultButton field, while the sign button
        // reaches the controller through setDefaultButton.
        this.defaultButton = cancelButton;
        this.controller.setCancelButton(cancelButton);
        bottomPanel.add(restoreDefaultsButton);
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(this.signButton);
        bottomPanel.add(Box.createHorizontalStrut(5));
        bottomPanel.add(cancelButton);
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
        mainPanel.add(bottomPanel);
        // Must come after every widget above is built, because in pro mode setSettings writes into
        // the advanced-tab fields and the certification box without null checks.
        this.setSettings(settings);
        this.setContentPane(mainPanel);
        this.setResizable(false);
        // pack sizes the window from the preferred sizes of the finished layout;
        // setLocationRelativeTo then places it relative to the owner frame.
        this.pack();
        this.setLocationRelativeTo(owner);
        // The first enabled certificate list gets its default selection and focus once the window
        // has its final size.
        this.focusFirstSignatureEntry();
        // The controller receives the dialog reference last, once it is fully built and filled
        // from the settings.
        controller.setSignDialog(this);
    }

    /**
     * The null check guards against a list panel that has not been built yet; buildSignatureList
     * sets it during construction. The new panel is appended at the bottom and stored in the map
     * under its key store. If its list is enabled, it gets the default selection and focus, and
     * pack grows the window to fit.
     */
    public final void addSignatureEntry(final UserKeyStore keyStore, final List keys) {
        if (this.signatureListPanel != null) {
            final CertificateSelectionPanel certificateSelectionPanel = new CertificateSelectionPanel(this, keyStore, keys);
            this.signatureEntries.put(keyStore, certificateSelectionPanel);
            this.signatureListPanel.add(certificateSelectionPanel);
            final SignatureEntryInput list = certificateSelectionPanel.getList();
            if (list.isEnabled()) {
                list.selectDefault();
                list.requestFocusInWindow();
            }
            this.pack();
        }
    }

    /**
     * The key store must already have a panel in signatureEntries, from construction or from
     * addSignatureEntry. That panel refreshes its certificates from keys, and pack resizes the
     * window to the new content.
     */
    public final void updateSignatureEntry(final UserKeyStore keyStore, final List keys) {
        ((CertificateSelectionPanel) this.signatureEntries.get(keyStore)).refreshCertificates(keyStore, keys);
        this.pack();
    }

    /**
     * Reverses addSignatureEntry: detachList is called on the panel, and the panel then leaves
     * both the map and the list panel. Focus moves to the first remaining enabled entry and stays
     * put if none is enabled. The key store must be present in the map.
     */
    public final void removeSignatureEntry(final UserKeyStore keyStore) {
        final CertificateSelectionPanel certificateSelectionPanel = (CertificateSelectionPanel) this.signatureEntries.get(keyStore);
        certificateSelectionPanel.detachList();
        this.signatureEntries.remove(keyStore);
        this.signatureListPanel.remove(certificateSelectionPanel);
        this.focusFirstSignatureEntry();
        this.pack();
    }

    /**
     * An item with the same id is replaced in place, keeping its position; otherwise the
     * appearance is appended, and either way it ends up selected. For items with ids 1, 2, 3, an
     * appearance with id 2 gives 1, new 2, 3, while id 4 gives 1, 2, 3, 4. The loop does not stop
     * at the first match, so every item with that id is replaced.
     */
    public final void addAppearance(final SignatureAppearance appearance) {
        boolean replaced = false;
        for (int i = 0; i < this.appearanceBox.getItemCount(); ++i) {
            final SignatureAppearance item = (SignatureAppearance) this.appearanceBox.getItemAt(i);
            if (item.getId() == appearance.getId()) {
                this.appearanceBox.removeItemAt(i);
                this.appearanceBox.insertItemAt(appearance, i);
                replaced = true;
            }
        }
        if (!replaced) {
            this.appearanceBox.addItem(appearance);
        }
        this.appearanceBox.setSelectedItem(appearance);
    }

    /**
     * After removal the selection goes to index 0, the first remaining appearance.
     */
    public final void removeAppearance(final SignatureAppearance item) {
        this.appearanceBox.removeItem(item);
        this.appearanceBox.setSelectedIndex(0);
    }

    /**
     * Builds one certificate panel per entry group, keyed by its key store, in list order. An
     * empty list yields an empty panel.
     */
    private Component buildSignatureList(final List list) {
        this.signatureListPanel = new JPanel();
        this.signatureListPanel.setLayout(new BoxLayout(this.signatureListPanel, BoxLayout.PAGE_AXIS));
        this.signatureListPanel.setAlignmentX(0.0f);
        // The list is cast unchecked to EntryGroup; each group supplies the key store used as the
        // map key and the entries shown in its panel. No default selection or focus is set here;
        // the constructor calls focusFirstSignatureEntry once the layout is packed.
        for (final EntryGroup entryGroup : (List<EntryGroup>) list) {
            final CertificateSelectionPanel certificateSelectionPanel = new CertificateSelectionPanel(this, entryGroup.keyStore, entryGroup.entries);
            this.signatureEntries.put(entryGroup.keyStore, certificateSelectionPanel);
            this.signatureListPanel.add(certificateSelectionPanel);
        }
        return this.signatureListPanel;
    }

    /**
     * Builds an icon-only button whose tooltip is the localized text for key s. Equal preferred
     * and maximum sizes of 33 by 22 pixels keep BoxLayout from stretching it, and focus painting
     * is turned off.
     */
    private static JButton createToolButton(final Icon icon, final String s) {
        final JButton button = new JButton();
        button.setToolTipText(Messages.getString(s));
        button.setIcon(icon);
        button.setPreferredSize(new Dimension(33, 22));
        button.setMaximumSize(new Dimension(33, 22));
        button.setFocusPainted(false);
        return button;
    }

    /**
     * Starts from the object returned by SignatureSettingsHolder and overwrites its fields from
     * the widgets. Any field left unwritten keeps what that object already held: appearanceId for
     * an invisible signature, signPdfCommand when the sign button is not a MenuButton, proxyPort
     * when the port field is empty, and every advanced field in basic mode.
     */
    public final SignatureSettings getSettings() {
        final SignatureSettings settings = SignatureSettingsHolder.getInstance().getSettings();
        // trimOrNull turns " Approved " into "Approved"; whitespace-only text becomes an empty
        // string, not null.
        settings.reason = trimOrNull(this.reasonField.getText());
        settings.location = trimOrNull(this.locationField.getText());
        settings.contact = trimOrNull(this.contactField.getText());
        if (this.advancedEnabled) {
            if (this.controller.getMode() != SignatureVisibility.INVISIBLE) {
                settings.appearanceId = ((SignatureAppearance) this.appearanceBox.getSelectedItem()).getId();
            }
            // The index maps straight to the level. A selected index of -1 matches no case and
            // keeps the NOT_CERTIFIED set just before the switch.
            final int selectedIndex = this.certificationLevelBox.getSelectedIndex();
            CertificationLevelEnum certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;
            switch (selectedIndex) {
                case 0: {
                    certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;
                    break;
                }
                case 1: {
                    certificationLevel = CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED;
                    break;
                }
                case 2: {
                    certificationLevel = CertificationLevelEnum.CERTIFIED_FORM_FILLING;
                    break;
                }
                case 3: {
                    certificationLevel = CertificationLevelEnum.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS;
                    break;
                }
            }
            settings.certificationLevel = certificationLevel;
            // A selected item that matches neither label leaves signPdfCommand unchanged.
            if (this.signButton != null && this.signButton instanceof MenuButton) {
                final String signLabel = Messages.getString("tallaRa.dialog.signPdf.button.sign.label");
                final String signAndSaveLabel = Messages.getString("tallaRa.dialog.signPdf.button.signAndSave.label");
                final String selectedItem;
                if ((selectedItem = ((MenuButton) this.signButton).getSelectedItem()).equals(signLabel)) {
                    settings.signPdfCommand = SignPdfCommandEnum.SIGN;
                }
                else if (selectedItem.equals(signAndSaveLabel)) {
                    settings.signPdfCommand = SignPdfCommandEnum.SIGN_AND_SAVE;
                }
            }
            settings.timestampUrl = trimOrNull(this.tsaUrlField.getText());
            settings.timestampUser = trimOrNull(this.tsaAccountField.getText());
            // The char array from the password field becomes a String stored on the settings.
            settings.timestampPassword = ((this.tsaPasswordField.getPassword() == null) ? null : new String(this.tsaPasswordField.getPassword()));
            settings.savePassword = this.savePasswordBox.isSelected();
            settings.timestampPolicy = trimOrNull(this.tsaPolicyOidField.getText());
            // Turns the selected name back into the enum, for example "SHA384" into
            // HashAlgorithmEnum.SHA384.
            settings.hashAlgorithm = HashAlgorithmEnum.valueOf((String) this.hashAlgorithmBox.getSelectedItem());
            settings.includeCrls = this.includeCrlsBox.isSelected();
            settings.ocspEnabled = this.includeOcspBox.isSelected();
            settings.proxyHost = trimOrNull(this.proxyHostField.getText());
            // An empty port field leaves proxyPort as it was; otherwise the field's integer value
            // is stored.
            if (!StringUtils.isEmpty(this.proxyPortField.getText())) {
                settings.proxyPort = this.proxyPortField.getIntValue();
            }
        }
        return settings;
    }

    /**
     * Does the reverse of getSettings, writing settings into the widgets. In pro mode it expects
     * the advanced widgets and the certification box to exist, which holds once the constructor
     * has built them.
     */
    public final void setSettings(final SignatureSettings settings) {
        this.reasonField.setText(settings.reason);
        this.locationField.setText(settings.location);
        this.contactField.setText(settings.contact);
        if (this.advancedEnabled) {
            // The appearance box is checked for null because it is not built for invisible
            // signatures. If no appearance has the stored id, the current selection stays; if
            // several share the id, the last match wins.
            if (this.appearanceBox != null) {
                final int appearanceId = settings.appearanceId;
                for (int i = 0; i < this.appearanceBox.getItemCount(); ++i) {
                    if (((SignatureAppearance) this.appearanceBox.getItemAt(i)).getId() == appearanceId) {
                        this.appearanceBox.setSelectedIndex(i);
                    }
                }
            }
            // Mirrors the index mapping in getSettings; any other level selects index 0.
            switch (settings.certificationLevel) {
                case NOT_CERTIFIED: {
                    this.certificationLevelBox.setSelectedIndex(0);
                    break;
                }
                case CERTIFIED_NO_CHANGES_ALLOWED: {
                    this.certificationLevelBox.setSelectedIndex(1);
                    break;
                }
                case CERTIFIED_FORM_FILLING: {
                    this.certificationLevelBox.setSelectedIndex(2);
                    break;
                }
                case CERTIFIED_FORM_FILLING_AND_ANNOTATIONS: {
                    this.certificationLevelBox.setSelectedIndex(3);
                    break;
                }
                default: {
                    this.certificationLevelBox.setSelectedIndex(0);
                    break;
                }
            }
            if (this.signButton != null && this.signButton instanceof MenuButton) {
                // A command other than SIGN or SIGN_AND_SAVE leaves the menu selection as it was.
                switch (settings.signPdfCommand) {
                    case SIGN: {
                        ((MenuButton) this.signButton).setSelectedItem(Messages.getString("tallaRa.dialog.signPdf.button.sign.label"));
                        break;
                    }
                    case SIGN_AND_SAVE: {
                        ((MenuButton) this.signButton).setSelectedItem(Messages.getString("tallaRa.dialog.signPdf.button.signAndSave.label"));
                        break;
                    }
                }
            }
            this.tsaUrlField.setText(settings.timestampUrl);
            this.tsaAccountField.setText(settings.timestampUser);
            this.tsaPasswordField.setText(settings.timestampPassword);
            this.savePasswordBox.setSelected(settings.savePassword);
            this.tsaPolicyOidField.setText(settings.timestampPolicy);
            // A null hash algorithm falls back to SHA256, the default of the settings.
            if (settings.hashAlgorithm != null) {
                // setSelectedItem matches on the enum name string, the same form the combo box
                // holds.
                this.hashAlgorithmBox.setSelectedItem(settings.hashAlgorithm.name());
            }
            else {
                this.hashAlgorithmBox.setSelectedItem(HashAlgorithmEnum.SHA256.name());
            }
            this.includeCrlsBox.setSelected(settings.includeCrls);
            this.includeOcspBox.setSelected(settings.ocspEnabled);
            this.proxyHostField.setText(settings.proxyHost);
            // The port is always written as decimal text, so getSettings finds a non-empty field
            // and reads the number back unless the user clears it.
            this.proxyPortField.setText(Integer.toString(settings.proxyPort));
        }
    }

    /**
     * Resets to index 0, not certified, before disabling, so getSettings reports NOT_CERTIFIED
     * while the box is disabled. Works only in pro mode, where the box exists.
     */
    public final void disableCertificationLevel() {
        this.certificationLevelBox.setSelectedIndex(0);
        this.certificationLevelBox.setEnabled(false);
    }

    /**
     * Valid only when the appearance box was built, which needs pro mode and a visible signature.
     * The cast expects every item to be a SignatureAppearance, as the manager's list and
     * addAppearance supply.
     */
    public final SignatureAppearance getSelectedAppearance() {
        return (SignatureAppearance) this.appearanceBox.getSelectedItem();
    }

    /**
     * Sets position and span on the caller's constraints object before adding. GridBagLayout
     * stores its own copy of the constraints when a component is added, so reusing the same object
     * for the next component does not move earlier ones. weightx, fill and insets carry over from
     * whatever the caller set last.
     */
    private static void addToGrid(final JPanel parent, final Component c, final int gridx, final int gridy, final int gridwidth, final GridBagConstraints constraints) {
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.gridwidth = gridwidth;
        parent.add(c, constraints);
    }

    /**
     * Walks the entries in insertion order, gives the first enabled list its default selection and
     * keyboard focus, and stops there; with no enabled list nothing changes.
     */
    private void focusFirstSignatureEntry() {
        for (final CertificateSelectionPanel certificateSelectionPanel : (Collection<CertificateSelectionPanel>) this.signatureEntries.values()) {
            final SignatureEntryInput list;
            if ((list = certificateSelectionPanel.getList()).isEnabled()) {
                list.selectDefault();
                list.requestFocusInWindow();
                return;
            }
        }
    }

    /**
     * Null stays null and anything else is trimmed; for example " Berlin " becomes "Berlin" and ""
     * stays "".
     */
    private static String trimOrNull(final String s) {
        if (s != null) {
            return s.trim();
        }
        return null;
    }
}
