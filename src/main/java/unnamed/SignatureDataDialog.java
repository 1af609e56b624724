/*
 * Builds a non-resizable dialog, centered on its parent frame, that summarizes one signature: a
 * row with the overall verdict, a details block (signer, reason, date, location and a validity
 * summary grid), and a row with a close button. The constructor registers the dialog with its
 * SignatureListController and then assembles the content through buildContentPanel, which calls
 * the section builders from top to bottom. setSignature reruns the same build and repacks, so one
 * dialog can show another signature. Icons and texts come from SignatureValidityTexts, and the two
 * buttons are wired through ShowCertificateListener and CloseDialogListener.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public final class SignatureDataDialog
extends EscapableDialog
{
   /**
    * One helper shared by all dialogs; the overall and document verdicts are instance methods and
    * need it, while the signer and timestamp verdicts are static calls.
    */
   private static final SignatureValidityTexts validityHelper = new SignatureValidityTexts();

   /**
    * Package-visible so ShowCertificateDialogTask can hand it to the certificate dialog.
    */
   SignatureListController controller;

   /**
    * The signature on display; every section builder reads it, so it must be set before
    * buildContentPanel runs.
    */
   SignerInfo signature;

   public SignatureDataDialog(JFrame frame, SignatureListController controller, SignerInfo signature)
   {
      super(frame, true);
      this.controller = controller;
      // The controller is given this dialog before the signature field is set and before any
      // content exists.
      this.controller.setSignatureDataDialog(this);
      // Must precede buildContentPanel, because each builder dereferences signature and a null
      // value would fail there.
      this.signature = signature;
      setTitle(Messages.getString("tallaRa.dialog.signatureData.title"));
      // pack sizes the window to the finished content, and the window is centered only after
      // packing so that the final size is used.
      setContentPane(buildContentPanel());
      setResizable(false);
      pack();
      setLocationRelativeTo(frame);
   }
   
   public final SignerInfo getSignature()
   {
      return signature;
   }

   /**
    * Replaces the whole content pane rather than updating single fields, so every label, icon and
    * listener is rebuilt for the new signature; pack then resizes the window because the texts may
    * differ in length.
    */
   public final void setSignature(SignerInfo signature)
   {
      this.signature = signature;
      setContentPane(buildContentPanel());
      pack();
   }

   /**
    * Stacks the three sections vertically in this order; each is left-aligned so that BoxLayout
    * lines up their edges.
    */
   private JPanel buildContentPanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setAlignmentX(LEFT_ALIGNMENT);

      panel.add(createOverallValidityPanel());
      panel.add(createDetailsPanel());
      panel.add(createButtonsPanel());

      return panel;
   }

   /**
    * Horizontal row: a 5-pixel gap, the large icon (true selects the big_ icon variant), a
    * 10-pixel gap, the verdict text, and glue that keeps everything to the left.
    */
   private JPanel createOverallValidityPanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.setAlignmentX(LEFT_ALIGNMENT);

      ValidityPresentation validity = validityHelper.createOverallValidity(signature, true);
      JLabel icon = new JLabel(validity.icon);
      JLabel text = new JLabel(validity.text);

      panel.add(Box.createHorizontalStrut(5));
      panel.add(icon);
      panel.add(Box.createHorizontalStrut(10));
      panel.add(text);
      panel.add(Box.createHorizontalGlue());
      // No bottom margin here, because the details panel below adds its own 15-pixel top margin.
      panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));

      return panel;
   }

   private JPanel createDetailsPanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setAlignmentX(LEFT_ALIGNMENT);

      panel.add(createPrimaryDataPanel());
      panel.add(createValidityPanel());
      // The empty margin goes outside the etched line, so the etched frame sits 15 pixels in from
      // the dialog edges.
      Border outsideBorder = BorderFactory.createEmptyBorder(15, 15, 0, 15);
      Border insideBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
      panel.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));

      return panel;
   }

   /**
    * Four-column grid. Row 0 holds the signer label, the name field spanning columns 1 and 2, and
    * the certificate button in column 3. Row 1 holds the reason label and the reason field
    * spanning columns 1 to 3. Row 2 holds the date label, the date field, the location label and
    * the location field. All fields are read-only, and an empty reason or location, or a missing
    * date, shows the shared not-available message.
    */
   private JPanel createPrimaryDataPanel()
   {
      JPanel leftPanel = new JPanel();
      leftPanel.setLayout(new GridBagLayout());
      leftPanel.setAlignmentX(LEFT_ALIGNMENT);

      JLabel label_signedBy = new JLabel(Messages.getString("tallaRa.dialog.signatureData.signedBy.label"));
      // The column counts 35, 50, 25 and 15 only set preferred widths; the grid stretches each
      // text field horizontally.
      JTextField signerName = new JTextField(35);
      signerName.setText(SignatureValidityTexts.getSignerName(signature));
      signerName.setEditable(false);
      JButton button_showCertificate = new JButton(Messages.getString("tallaRa.button.showCertificate.label"));
      button_showCertificate.addActionListener(new ShowCertificateListener(this));
      JLabel label_reason = new JLabel(Messages.getString("tallaRa.dialog.signatureData.reason.label"));
      JTextField reason = new JTextField(50);
      if (StringUtils.isEmpty(signature.reason))
         reason.setText(Messages.getString("tallaRa.dialog.signatureData.notAvailable.msg"));
      else
         reason.setText(signature.reason);
      reason.setEditable(false);
      JLabel label_date = new JLabel(Messages.getString("tallaRa.dialog.signatureData.date.label"));
      JTextField date = new JTextField(25);
      // The date pattern comes from the message bundle, so each locale picks its own format;
      // signDate is a Calendar and is converted with getTime before formatting.
      String dateFormat = Messages.getString("tallaRa.dialog.signatureData.date.format");
      SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
      if (signature.signDate != null)
         date.setText(sdf.format(signature.signDate.getTime()));
      else
         date.setText(Messages.getString("tallaRa.dialog.signatureData.notAvailable.msg"));
      date.setEditable(false);
      JLabel label_location = new JLabel(Messages.getString("tallaRa.dialog.signatureData.location.label"));
      JTextField location = new JTextField(15);
      if(StringUtils.isEmpty(signature.location))
         location.setText(Messages.getString("tallaRa.dialog.signatureData.notAvailable.msg"));
      else
         location.setText(signature.location);
      location.setEditable(false);

      // Each of the three constraint templates is reused for several cells. addToGrid overwrites
      // only the position and the width, so any other change to a template carries over to every
      // later cell that uses it.
      GridBagConstraints labelGbc = new GridBagConstraints();
      labelGbc.weightx = 0.0;
      labelGbc.anchor = GridBagConstraints.EAST;
      labelGbc.fill = GridBagConstraints.NONE;
      labelGbc.insets = new Insets(0, 0, 10, 10);

      GridBagConstraints textFieldGbc = new GridBagConstraints();
      textFieldGbc.weightx = 1.0;
      textFieldGbc.anchor = GridBagConstraints.WEST;
      textFieldGbc.fill = GridBagConstraints.HORIZONTAL;
      textFieldGbc.insets = new Insets(0, 0, 10, 10);

      GridBagConstraints buttonGbc = new GridBagConstraints();
      buttonGbc.weightx = 0.0;
      buttonGbc.anchor = GridBagConstraints.EAST;
      buttonGbc.fill = GridBagConstraints.HORIZONTAL;
      // No right inset, because the button sits in the last column.
      buttonGbc.insets = new Insets(0, 0, 10, 0);

      addToGrid(leftPanel, label_signedBy, 0, 0, 1, labelGbc);
      addToGrid(leftPanel, signerName, 1, 0, 2, textFieldGbc);
      // From here on text fields have no right inset, so the reason field, which ends in the last
      // column, lines up with the button's right edge.
      textFieldGbc.insets = new Insets(0, 0, 10, 0);
      addToGrid(leftPanel, button_showCertificate, 3, 0, 1, buttonGbc);
      addToGrid(leftPanel, label_reason, 0, 1, 1, labelGbc);
      addToGrid(leftPanel, reason, 1, 1, 3, textFieldGbc);
      addToGrid(leftPanel, label_date, 0, 2, 1, labelGbc);
      // This applies only to the location label, whose 10-pixel left inset separates it from the
      // date field; that field's right inset became zero above.
      labelGbc.insets = new Insets(0, 10, 10, 10);
      addToGrid(leftPanel, date, 1, 2, 1, textFieldGbc);
      addToGrid(leftPanel, label_location, 2, 2, 1, labelGbc);
      addToGrid(leftPanel, location, 3, 2, 1, textFieldGbc);

      // Same 15/15/0/15 margin pattern as the verdict row, which keeps the left edges of the grid
      // and the verdict row aligned.
      leftPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));

      return leftPanel;
   }

   /**
    * Two-column grid with three rows (document, signer, timestamp). Each row has an icon in column
    * 0 and its text in column 1, and the text column takes all extra width through weightx 1. The
    * timestamp row drops the 15-pixel bottom inset because nothing follows it.
    */
   private JPanel createValidityPanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      panel.setAlignmentX(LEFT_ALIGNMENT);

      ValidityPresentation documentValidity = validityHelper.createDocumentValidity(signature);
      JLabel documentValidityIcon = new JLabel(documentValidity.icon);
      JLabel documentValidityText = new JLabel(documentValidity.text);
      
      ValidityPresentation signerValidity = SignatureValidityTexts.createSignerValidity(signature);
      JLabel signerValidityIcon = new JLabel(signerValidity.icon);
      JLabel signerValidityText = new JLabel(signerValidity.text);
      
      ValidityPresentation timestampValidity = SignatureValidityTexts.createTimestampValidity(signature);
      JLabel timestampValidityIcon = new JLabel(timestampValidity.icon);
      JLabel timestampValidityText = new JLabel(timestampValidity.text);

      // One constraints object is changed between cells. Weight, anchor and insets are restated
      // before every cell, so reordering the calls cannot carry the previous cell's settings
      // forward.
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.weightx = 0.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 0, 15, 8);
      addToGrid(panel, documentValidityIcon, 0, 0, 1, gbc);
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 0, 15, 0);
      addToGrid(panel, documentValidityText, 1, 0, 1, gbc);
      gbc.weightx = 0.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 0, 15, 8);
      addToGrid(panel, signerValidityIcon, 0, 1, 1, gbc);
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 0, 15, 0);
      addToGrid(panel, signerValidityText, 1, 1, 1, gbc);
      gbc.weightx = 0.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 0, 0, 8);
      addToGrid(panel, timestampValidityIcon, 0, 2, 1, gbc);
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 0, 0, 0);
      addToGrid(panel, timestampValidityText, 1, 2, 1, gbc);

      // The borders nest from outside in: a 10/15/15/15 empty margin, the etched titled frame,
      // then 5/10/15/15 padding between the frame and the grid.
      Border insideTitledBorder = BorderFactory.createEmptyBorder(5, 10, 15, 15);
      TitledBorder titledBorder =
         BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                          Messages.getString("tallaRa.dialog.signatureData.validitySummary.label"));
      Border outsideTitledBorder = BorderFactory.createEmptyBorder(10, 15, 15, 15);
      panel.setBorder(BorderFactory.createCompoundBorder(outsideTitledBorder,
                                                         BorderFactory.createCompoundBorder(titledBorder, insideTitledBorder)));

      return panel;
   }

   /**
    * Sets the position and column span on the shared constraints and then adds the component.
    * GridBagLayout copies constraints when a component is added, so later changes to gbc do not
    * move components already placed.
    */
   private static void addToGrid(JPanel panel, Component comp, int x, int y, int width,
                                 GridBagConstraints gbc)
   {
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.gridwidth = width;
      panel.add(comp, gbc);
   }

   /**
    * The close button is pushed to the right by the glue added before it.
    */
   private JPanel createButtonsPanel()
   {
      JPanel panel = new JPanel();
      panel.setAlignmentX(LEFT_ALIGNMENT);
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

      String label_close = Messages.getString("tallaRa.button.close.label");
      final JButton button_close = new JButton(label_close);
      // Stored in the inherited defaultButton field; a rebuild through setSignature replaces it
      // with the new button.
      defaultButton = button_close;
      button_close.addActionListener(new CloseDialogListener(this));

      panel.add(Box.createHorizontalGlue());
      panel.add(button_close);
      panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

      return panel;
   }
}
