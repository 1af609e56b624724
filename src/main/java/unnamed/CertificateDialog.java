/*
 * Builds a modal, fixed-size dialog showing one certificate's subject and issuer name parts,
 * validity dates, key usages and hex serial number, each in its own titled section stacked top to
 * bottom. Every section uses a GridBagLayout filled through addNameRows and addToGrid, which place
 * labels by column and row on a reused constraints object. Below the sections is a button row with
 * a close button and, only when a SignatureListController was passed in, a trust button handed to
 * that controller. The layout is built once from the constructor, then the window is packed and
 * placed over its owner.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.text.DateFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public final class CertificateDialog extends EscapableDialog {

  /**
   * Null for the Frame variant; whether it is set alone decides if the trust button is built.
   */
  private SignatureListController trustHandler;
  /**
   * Read only when trustHandler is set, to decide whether the trust button starts disabled.
   */
  private SignerInfo signerInfo;

  /**
   * Default-locale date and time format, shared by every dialog, used for the two validity dates.
   */
  private static final DateFormat dateFormat = DateFormat.getDateTimeInstance();

  /**
   * Frame variant has no trust handler, so buildLayout adds only the close button and never reads
   * signerInfo.
   */
  public CertificateDialog(final Frame frame, final CertificateInfo certificateInfo) {
    super(frame, true);
    buildLayout(frame, certificateInfo);
  }

  /**
   * Fields must be set before buildLayout, which reads trustHandler and signerInfo to decide
   * on the trust button.
   */
  public CertificateDialog(final Dialog dialog, final SignatureListController trustClickHandler, final SignerInfo signerInfo) {
    super(dialog, true);
    trustHandler = trustClickHandler;
    this.signerInfo = signerInfo;
    buildLayout(dialog, signerInfo.certificateData);
  }

  /**
   * Sections are added in a fixed top-to-bottom order; each panel is left-aligned so BoxLayout
   * lines up their edges.
   */
  private void buildLayout(final Window window, final CertificateInfo certificateInfo) {
    setTitle(Messages.getString("tallaRa.dialog.certificateData.title"));
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    mainPanel.add(Box.createVerticalStrut(5));

    mainPanel.add(createNamesPanel(certificateInfo.subjectFields, Messages.getString("tallaRa.dialog.certificateData.issuedFor.label")));

    mainPanel.add(createNamesPanel(certificateInfo.issuerFields, Messages.getString("tallaRa.dialog.certificateData.issuedBy.label")));

    // Validity reuses the name-row layout, with labels in column 0 and values in column 1; rows 0
    // and 1 are fixed because exactly two dates are shown.
    JPanel validityPanel = createSectionPanel(Messages.getString("tallaRa.dialog.certificateData.validity.label"));
    GridBagConstraints constraints = new GridBagConstraints();
    addNameRow(validityPanel, Messages.getString("tallaRa.dialog.certificateData.validFrom.label"), dateFormat.format(certificateInfo.notBefore), 0, constraints);
    addNameRow(validityPanel, Messages.getString("tallaRa.dialog.certificateData.validTill.label"), dateFormat.format(certificateInfo.notAfter), 1, constraints);
    mainPanel.add(validityPanel);

    mainPanel.add(createUsagesPanel(certificateInfo));
    mainPanel.add(createSerialPanel(certificateInfo));

    JPanel bottomPanel = new JPanel();
    bottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
    // The trust button appears only when a handler was given, so signerInfo is read only in
    // that case.
    if (trustHandler != null) {
      final JButton trustButton = new JButton(Messages.getString("tallaRa.dialog.certificateData.button.trustCertificate.label"));
      // A certificate whose check already succeeded gets a disabled button; the controller
      // receives the button either way, and no listener is attached here.
      if (signerInfo.certCheckSuccessful) {
        trustButton.setEnabled(false);
      }
      trustHandler.setTrustButton(trustButton);
      bottomPanel.add(trustButton);
    }
    final JButton closeButton = new JButton(Messages.getString("tallaRa.button.close.label"));
    // Stores the close button in the inherited defaultButton field.
    defaultButton = closeButton;
    closeButton.addActionListener(new CloseButtonListener(this));
    // Glue takes all spare width, pushing the close button to the right edge and any trust button
    // to the left.
    bottomPanel.add(Box.createHorizontalGlue());
    bottomPanel.add(closeButton);
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
    mainPanel.add(bottomPanel);

    setContentPane(mainPanel);
    setResizable(false);
    // pack must run before setLocationRelativeTo so the final size is known when the dialog is
    // positioned over the owner window.
    pack();
    setLocationRelativeTo(window);
  }

  /**
   * Each name part can hold several values; parts run CN, OU, O, L, ST, C, and each call continues
   * from the row the previous one returned, so absent parts leave no gaps. Example: one CN, no OU
   * and two O values fill rows 0, 1 and 2.
   */
  private JPanel createNamesPanel(final DistinguishedName names, final String title) {
    final JPanel namePanel = createSectionPanel(title);
    final GridBagConstraints constraints = new GridBagConstraints();
    int row = 0;
    row = addNameRows(namePanel, Messages.getString("tallaRa.dialog.certificateData.certFieldCN.label"), names.commonNames, row, constraints);
    row = addNameRows(namePanel, Messages.getString("tallaRa.dialog.certificateData.certFieldOU.label"), names.organizationalUnits, row, constraints);
    row = addNameRows(namePanel, Messages.getString("tallaRa.dialog.certificateData.certFieldO.label"), names.organizations, row, constraints);
    row = addNameRows(namePanel, Messages.getString("tallaRa.dialog.certificateData.certFieldL.label"), names.localities, row, constraints);
    row = addNameRows(namePanel, Messages.getString("tallaRa.dialog.certificateData.certFieldST.label"), names.states, row, constraints);
    addNameRows(namePanel, Messages.getString("tallaRa.dialog.certificateData.certFieldC.label"), names.countries, row, constraints);
    return namePanel;
  }

  private Component createUsagesPanel(final CertificateInfo certificateInfo) {
    final JPanel usagesPanel = createSectionPanel(Messages.getString("tallaRa.dialog.certificateData.keyUsages.label"));
    int row = 0;
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // An empty usage list still yields one row with a message, so the section is never blank.
    if (certificateInfo.keyUsages.isEmpty()) {
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.insets = new Insets(0, 0, 2, 0);
      final JLabel noKeyUsagesLabel = new JLabel(Messages.getString("tallaRa.dialog.certificateData.keyUsage.noKeyUsages.msg"));
      addToGrid(usagesPanel, noKeyUsagesLabel, 0, 0, 1, gridBagConstraints);
    } else {
      for (final KeyUsage keyUsage : (List<KeyUsage>) certificateInfo.keyUsages) {
        // The message key comes from the enum constant's name: a constant named X is looked up as
        // "tallaRa.dialog.certificateData.keyUsage.X.msg".
        final JLabel label = new JLabel(Messages.getString("tallaRa.dialog.certificateData.keyUsage." + keyUsage.name() + ".msg"));
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        addToGrid(usagesPanel, label, 0, row++, 1, gridBagConstraints);
      }
    }
    return usagesPanel;
  }

  private Component createSerialPanel(final CertificateInfo certificateInfo) {
    final JPanel serialPanel = createSectionPanel(Messages.getString("tallaRa.dialog.certificateData.serialNumber.label"));

    // BigInteger hex text is lowercase and carries no leading zeros.
    String hexSerial = certificateInfo.serialNumber.toString(16);
    // Separate the hex digits into pairs
    final StringBuffer buffer = new StringBuffer();
    // A space follows each odd index, that is after every second digit; for example "1a2b3"
    // becomes "1a 2b 3", so an odd digit count leaves a single digit in the last group.
    for (int i = 0; i < hexSerial.length(); i++) {
      buffer.append(hexSerial.charAt(i));
      if ((i % 2) != 0) {
        buffer.append(" ");
      }
    }
    hexSerial = buffer.toString();

    final JLabel hexLabel = new JLabel(hexSerial);
    final GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    addToGrid(serialPanel, hexLabel, 0, 0, 1, gridBagConstraints);

    return serialPanel;
  }

  /**
   * Border layers from outside in: an empty 10-pixel top and 15-pixel side margin, the etched
   * titled frame, then 2 pixels of bottom and 10 of side padding between frame and content.
   */
  private static JPanel createSectionPanel(final String title) {
    final JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);

    final Border bottomGap = BorderFactory.createEmptyBorder(0, 10, 2, 10);
    final Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    final TitledBorder titledBorder = BorderFactory.createTitledBorder(border, title);
    final Border topGap = BorderFactory.createEmptyBorder(10, 15, 0, 15);
    final Border compoundBorder = BorderFactory.createCompoundBorder(titledBorder, bottomGap);
    panel.setBorder(BorderFactory.createCompoundBorder(topGap, compoundBorder));
    return panel;
  }

  /**
   * Adds one label/value row per array element starting at row and returns the next free row; an
   * empty array adds nothing and returns row unchanged. Reusing the caller's constraints works
   * because GridBagLayout copies the constraints on each add, so later changes do not move
   * components already placed.
   */
  private int addNameRows(final JPanel namePanel, final String nameLabel, final String[] values, int row, final GridBagConstraints constraints) {
    for (final String value : values) {
      // Fixed-width name labels keep the value column at the same horizontal position in every
      // section.
      final JLabel label = new FixedWidthLabel(this, nameLabel);
      final JLabel valueLabel = new JLabel(value);

      // The name column does not stretch and leaves a 10-pixel gap before the value, while the
      // value column below takes all extra width.
      constraints.weightx = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(0, 0, 2, 10);
      addToGrid(namePanel, label, 0, row, 1, constraints);

      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 2, 0);
      addToGrid(namePanel, valueLabel, 1, row, 1, constraints);
      row++;
    }
    return row;
  }

  /**
   * Single-value form, used for the validity dates.
   */
  private void addNameRow(final JPanel namePanel, final String nameLabel, final String value, final int row, final GridBagConstraints constraints) {
    addNameRows(namePanel, nameLabel, new String[] {value}, row, constraints);
  }

  /**
   * Sets the cell position and a one-cell span on the shared constraints, overwriting what the
   * previous call left there.
   */
  private static void addToGrid(final JPanel panel, final Component component, final int x, final int y, final int width, final GridBagConstraints constraints) {
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    panel.add(component, constraints);
  }
}
