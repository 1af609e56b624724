/*
 * Builds a dialog for editing a signature appearance, with sections stacked top to bottom: a name
 * row, a rendering mode group with a graphic path, checkboxes for the shown text with a logo path,
 * and a button row. The constructor lays out all widgets, then loads the given appearance through
 * setAppearance, and getAppearance reads the widgets back into a new SignatureAppearance. The
 * enabled state of the path fields and choose buttons is shared between setAppearance and the mode
 * listeners, which reach the package-private fields directly. The actions of the restore, save and
 * cancel buttons belong to the AppearanceButtonListener, not to this class.
 */
package unnamed;

import com.tallara.core.service.SignatureRenderingModeEnum;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public final class SignatureAppearanceDialog extends EscapableDialog {

  /**
   * The value -1 marks that no appearance has been loaded yet. Only the first setAppearance call
   * copies the id and name, and getAppearance passes the stored id to each object it builds.
   */
  private int appearanceId = -1;

  /* name section */
  private JTextField nameField;

  /* appearance section */
  private JRadioButton nameAndTextButton;
  private JRadioButton onlyTextButton;
  private JRadioButton graphicAndTextButton;
  /**
   * These two fields are package-private so GraphicModeListener and GraphicFileChooserListener can
   * enable them and fill in the path.
   */
  JTextField graphicPathField;
  JButton chooseGraphicButton;

  /* show section */
  private JCheckBox nameCheckBox;
  private JCheckBox reasonCheckBox;
  private JCheckBox locationCheckBox;
  private JCheckBox dateCheckBox;
  private JCheckBox distinguishedNameCheckBox;
  private JCheckBox frameCheckBox;
  private JCheckBox labelsCheckBox;
  private JCheckBox logoCheckBox;
  /**
   * These two fields are package-private so LogoModeListener and LogoFileChooserListener can
   * enable them and fill in the path.
   */
  JTextField logoPathField;
  JButton chooseLogoButton;
  
  private AppearanceButtonListener buttonListener;

  public SignatureAppearanceDialog(String title, Dialog parent, AppearanceButtonListener buttonListener, SignatureAppearance appearance) {
    super(parent, true);
    this.buttonListener = buttonListener;
    this.setTitle(title);

    // main vertical panel
    JPanel mainPanel = new JPanel();
    // BoxLayout positions children by their alignmentX, so each section is set to LEFT_ALIGNMENT
    // to keep them flush left.
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    mainPanel.setAlignmentX(LEFT_ALIGNMENT);

    // name panel
    JPanel namePanel = new JPanel();
    namePanel.setLayout(new GridBagLayout());
    namePanel.setAlignmentX(LEFT_ALIGNMENT);
    JLabel label = new JLabel(Messages.getString("tallaRa.dialog.signatureAppearance.signatureAppearanceName.label")); //$NON-NLS-1$
    this.nameField = new JTextField(35);
    // One constraints object is reused. addToGrid changes only the position and width, so anchor,
    // weightx and insets carry over to every later add until they are reassigned.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.weightx = 0.0;
    gbc.insets = new Insets(0, 0, 0, 5);
    addToGrid(namePanel, label, 0, 0, 1, gbc);
    // The label has weight 0 and the field weight 1, so extra width goes to the 35-column name
    // field.
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0, 0, 0, 0);
    addToGrid(namePanel, this.nameField, 1, 0, 1, gbc);
    namePanel.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 20));
    mainPanel.add(namePanel);

    // options panel
    JPanel optionsPanel = new JPanel();
    optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.PAGE_AXIS));
    optionsPanel.setAlignmentX(LEFT_ALIGNMENT);

    // appearance mode selection
    JPanel appearancePanel = new RenderingModePanel(this);
    appearancePanel.setLayout(new GridBagLayout());
    appearancePanel.setAlignmentX(LEFT_ALIGNMENT);
    label = new JLabel(Messages.getString("tallaRa.dialog.signatureAppearance.toShow.label")); //$NON-NLS-1$
    // The ButtonGroup makes the three radio buttons exclusive. Leaving graphic mode therefore
    // fires DESELECTED on graphicAndTextButton, and GraphicModeListener disables the path
    // controls.
    ButtonGroup buttonGroup = new ButtonGroup();
    this.nameAndTextButton = new JRadioButton(Messages.getString("tallaRa.dialog.signatureAppearance.nameAndText.label")); //$NON-NLS-1$
    buttonGroup.add(this.nameAndTextButton);
    this.onlyTextButton = new JRadioButton(Messages.getString("tallaRa.dialog.signatureAppearance.onlyText.label")); //$NON-NLS-1$
    buttonGroup.add(this.onlyTextButton);
    this.graphicAndTextButton = new JRadioButton(Messages.getString("tallaRa.dialog.signatureAppearance.graphicAndText.label")); //$NON-NLS-1$
    buttonGroup.add(this.graphicAndTextButton);
    // This listener is attached before setAppearance runs, so a selection made while loading also
    // passes through it.
    this.graphicAndTextButton.addItemListener(new GraphicModeListener(this));
    this.graphicPathField = new JTextField(20);
    this.chooseGraphicButton = new JButton(Messages.getString("tallaRa.dialog.signatureAppearance.chooseGraphic.button")); //$NON-NLS-1$
    this.chooseGraphicButton.addActionListener(new GraphicFileChooserListener(this));
    // Fresh constraints keep the name panel's zero insets and weights from leaking into this
    // section.
    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.weightx = 0.0;
    // A bottom inset of 3 and a right inset of 5 apply to the label, both radio rows and each cell
    // of pathPanel.
    gbc.insets = new Insets(0, 0, 3, 5);
    addToGrid(appearancePanel, label, 0, 0, 1, gbc);
    gbc.weightx = 1.0;
    addToGrid(appearancePanel, this.nameAndTextButton, 1, 0, 1, gbc);
    gbc.weightx = 1.0;
    addToGrid(appearancePanel, this.onlyTextButton, 1, 1, 1, gbc);
    gbc.weightx = 1.0;
    // The graphic radio button, path field and choose button share one nested row, which sits as a
    // single cell at column 1, row 2.
    JPanel pathPanel = new JPanel(new GridBagLayout());
    addToGrid(pathPanel, this.graphicAndTextButton, 0, 0, 1, gbc);
    addToGrid(pathPanel, this.graphicPathField, 1, 0, 1, gbc);
    addToGrid(pathPanel, this.chooseGraphicButton, 2, 0, 1, gbc);
    gbc.insets = new Insets(0, 0, 3, 0);
    addToGrid(appearancePanel, pathPanel, 1, 2, 1, gbc);
    // createCompoundBorder takes the outer border first, so the result is outer padding, then the
    // etched titled line, then inner padding of 5, 10, 10, 0.
    Border appearancePadding = BorderFactory.createEmptyBorder(5, 10, 10, 0);
    Border appearanceLine = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    Border appearanceTitle = BorderFactory.createTitledBorder(appearanceLine, Messages.getString("tallaRa.dialog.signatureAppearance.configureAppearance.label")); //$NON-NLS-1$
    Border paddedAppearanceTitle = BorderFactory.createCompoundBorder(appearanceTitle, appearancePadding);
    // The same outer padding is reused around the content section.
    Border outerPadding = BorderFactory.createEmptyBorder(15, 15, 0, 15);
    appearancePanel.setBorder(BorderFactory.createCompoundBorder(outerPadding, paddedAppearanceTitle));
    optionsPanel.add(appearancePanel);

    // content selection
    JPanel contentPanel = new ContentOptionsPanel(this);
    contentPanel.setLayout(new GridBagLayout());
    contentPanel.setAlignmentX(LEFT_ALIGNMENT);
    label = new JLabel(Messages.getString("tallaRa.dialog.signatureAppearance.toShow.label")); //$NON-NLS-1$
    this.nameCheckBox = new JCheckBox(Messages.getString("tallaRa.dialog.signatureAppearance.name.label")); //$NON-NLS-1$
    this.reasonCheckBox = new JCheckBox(Messages.getString("tallaRa.dialog.signatureAppearance.reason.label")); //$NON-NLS-1$
    this.locationCheckBox = new JCheckBox(Messages.getString("tallaRa.dialog.signatureAppearance.location.label")); //$NON-NLS-1$
    this.dateCheckBox = new JCheckBox(Messages.getString("tallaRa.dialog.signatureAppearance.date.label")); //$NON-NLS-1$
    this.distinguishedNameCheckBox = new JCheckBox(Messages.getString("tallaRa.dialog.signatureAppearance.distinguishedName.label")); //$NON-NLS-1$
    this.frameCheckBox = new JCheckBox(Messages.getString("tallaRa.dialog.signatureAppearance.frame.label")); //$NON-NLS-1$
    this.labelsCheckBox = new JCheckBox(Messages.getString("tallaRa.dialog.signatureAppearance.labels.label")); //$NON-NLS-1$
    this.logoCheckBox = new JCheckBox(Messages.getString("tallaRa.dialog.signatureAppearance.logo.label")); //$NON-NLS-1$
    // Attached before setAppearance, so a loaded logo selection enables the logo path and button
    // through this listener.
    this.logoCheckBox.addItemListener(new LogoModeListener(this));
    this.logoPathField = new JTextField(20);
    this.chooseLogoButton = new JButton(Messages.getString("tallaRa.dialog.signatureAppearance.chooseLogo.button")); //$NON-NLS-1$
    this.chooseLogoButton.addActionListener(new LogoFileChooserListener(this));
    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.weightx = 0.0;
    gbc.insets = new Insets(0, 0, 3, 5);
    // The grid is label in column 0, then rows 0 to 2 with name, reason, location / DN, date /
    // labels, frame in columns 1 to 3.
    addToGrid(contentPanel, label, 0, 0, 1, gbc);
    gbc.weightx = 1.0;
    addToGrid(contentPanel, this.nameCheckBox, 1, 0, 1, gbc);
    addToGrid(contentPanel, this.reasonCheckBox, 2, 0, 1, gbc);
    addToGrid(contentPanel, this.locationCheckBox, 3, 0, 1, gbc);
    gbc.weightx = 1.0;
    addToGrid(contentPanel, this.distinguishedNameCheckBox, 1, 1, 1, gbc);
    addToGrid(contentPanel, this.dateCheckBox, 2, 1, 1, gbc);
    gbc.weightx = 1.0;
    addToGrid(contentPanel, this.labelsCheckBox, 1, 2, 1, gbc);
    addToGrid(contentPanel, this.frameCheckBox, 2, 2, 1, gbc);
    gbc.weightx = 1.0;
    JPanel logoPanel = new JPanel(new GridBagLayout());
    addToGrid(logoPanel, this.logoCheckBox, 0, 0, 1, gbc);
    addToGrid(logoPanel, this.logoPathField, 1, 0, 1, gbc);
    addToGrid(logoPanel, this.chooseLogoButton, 2, 0, 1, gbc);
    gbc.insets = new Insets(0, 0, 3, 0);
    // The nested logo row spans columns 1 to 3 of row 3 with gridwidth 3, so its field and button
    // are not squeezed into one checkbox column.
    addToGrid(contentPanel, logoPanel, 1, 3, 3, gbc);
    Border contentPadding = BorderFactory.createEmptyBorder(5, 10, 10, 0);
    Border contentLine = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    Border contentTitle = BorderFactory.createTitledBorder(contentLine, Messages.getString("tallaRa.dialog.signatureAppearance.configureText.label")); //$NON-NLS-1$
    Border paddedContentTitle = BorderFactory.createCompoundBorder(contentTitle, contentPadding);
    contentPanel.setBorder(BorderFactory.createCompoundBorder(outerPadding, paddedContentTitle));
    optionsPanel.add(contentPanel);

    // Both option panels are capped at their preferred height, so this glue takes any extra
    // vertical space.
    optionsPanel.add(Box.createVerticalGlue());
    mainPanel.add(optionsPanel);

    // button panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
    JButton restoreButton = new JButton(Messages.getString("tallaRa.button.restoreDefaults.label")); //$NON-NLS-1$
    // The buttons are handed to the button listener, which is expected to attach itself; this class
    // adds none to them.
    this.buttonListener.setRestoreDefaultsButton(restoreButton);
    String key = "tallaRa.dialog.signatureAppearance.button.save.label"; //$NON-NLS-1$
    JButton okButton = new JButton(Messages.getString(key));
    this.buttonListener.setOkButton(okButton);
    key = "tallaRa.button.cancel.label"; //$NON-NLS-1$
    JButton cancelButton = new JButton(Messages.getString(key));
    // Cancel is stored as the base dialog's defaultButton.
    this.defaultButton = cancelButton;
    this.buttonListener.setCancelButton(cancelButton);
    // Restore sits at the left, and the horizontal glue pushes Save and Cancel to the right with a
    // 5-pixel gap between them.
    buttonPanel.add(restoreButton);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(okButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
    buttonPanel.add(cancelButton);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
    mainPanel.add(buttonPanel);

    // set values in dialog
    this.setAppearance(appearance);
    this.setContentPane(mainPanel);
    this.setResizable(false);
    // Packing after setResizable and before setLocationRelativeTo lets the dialog be placed using
    // its final size.
    this.pack();
    this.setLocationRelativeTo(parent);
  }
  
  public final SignatureAppearance getAppearance() {
    // Each call returns a new object that carries the id captured by the first setAppearance call.
    SignatureAppearance appearance = new SignatureAppearance(this.appearanceId);
    appearance.setName(trim(this.nameField.getText()));
    // If no radio button is selected, renderingMode is not assigned here and stays as the new
    // object holds it.
    if (this.nameAndTextButton.isSelected()) {
      appearance.renderingMode = SignatureRenderingModeEnum.NAME_AND_TEXT;
    }
    else if (this.onlyTextButton.isSelected()) {
      appearance.renderingMode = SignatureRenderingModeEnum.ONLY_TEXT;
    }
    else if (this.graphicAndTextButton.isSelected()) {
      appearance.renderingMode = SignatureRenderingModeEnum.GRAPHIC_AND_TEXT;
    }
    // The graphic path is read even when its field is disabled or another mode is chosen, so a
    // stale path is still returned.
    appearance.graphicFilename = trim(this.graphicPathField.getText());
    appearance.showName = this.nameCheckBox.isSelected();
    appearance.showReason = this.reasonCheckBox.isSelected();
    appearance.showLocation = this.locationCheckBox.isSelected();
    appearance.showDate = this.dateCheckBox.isSelected();
    appearance.showDistinguishedName = this.distinguishedNameCheckBox.isSelected();
    appearance.showLabels = this.labelsCheckBox.isSelected();
    appearance.showFrame = this.frameCheckBox.isSelected();
    appearance.showLogo = this.logoCheckBox.isSelected();
    // The logo path is likewise returned whether or not the logo checkbox is selected.
    appearance.logoFilename = trim(this.logoPathField.getText());
    return appearance;
  }

  public final void setAppearance(SignatureAppearance appearance) {
    // Only the first call copies the id and name. For example, a first call with id 7 stores 7,
    // and a later call with another object leaves 7 and the name field untouched while updating
    // the rest.
    if (this.appearanceId == -1) {
      this.appearanceId = appearance.getId();
      this.nameField.setText(appearance.getName());
    }
    
    // A mode that matches none of these three cases selects no button, which leaves any earlier
    // selection in place.
    switch (appearance.renderingMode) {
    
    case NAME_AND_TEXT:
      this.nameAndTextButton.setSelected(true);
      break;
      
    case ONLY_TEXT:
      this.onlyTextButton.setSelected(true);
      break;
      
    case GRAPHIC_AND_TEXT:
      this.graphicAndTextButton.setSelected(true);
      break;
    }
    
    this.graphicPathField.setText(appearance.graphicFilename);
    // An explicit disable is needed because selecting another radio button fires no event on an
    // already unselected graphic button, so GraphicModeListener would not run. In GRAPHIC_AND_TEXT
    // mode the controls keep their current state, which is enabled from construction.
    if (appearance.renderingMode != SignatureRenderingModeEnum.GRAPHIC_AND_TEXT) {
      this.graphicPathField.setEnabled(false);
      this.chooseGraphicButton.setEnabled(false);
    }

    this.nameCheckBox.setSelected(appearance.showName);
    this.reasonCheckBox.setSelected(appearance.showReason);
    this.locationCheckBox.setSelected(appearance.showLocation);
    this.dateCheckBox.setSelected(appearance.showDate);
    this.distinguishedNameCheckBox.setSelected(appearance.showDistinguishedName);
    this.labelsCheckBox.setSelected(appearance.showLabels);
    this.frameCheckBox.setSelected(appearance.showFrame);
    this.logoCheckBox.setSelected(appearance.showLogo);
    this.logoPathField.setText(appearance.logoFilename);
    // Setting an already unselected checkbox to false fires no ItemEvent, so the logo controls are
    // disabled here rather than by LogoModeListener.
    if (!this.logoCheckBox.isSelected()) {
      this.logoPathField.setEnabled(false);
      this.chooseLogoButton.setEnabled(false);
    }
  }

  /**
   * GridBagLayout copies the constraints when a component is added, so changing the shared object
   * afterwards does not move components added earlier.
   */
  private static void addToGrid(JPanel panel, Component component, int gridx, int gridy, int gridwidth,
      GridBagConstraints gbc) {
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    panel.add(component, gbc);
  }

  /**
   * A blank string is trimmed to an empty string, not null.
   */
  private static String trim(String value) {
    // A null input is returned as null rather than as an empty string.
    return (value != null) ? value.trim() : null;
  }

}
