package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A dialog that prompts for the data of the customer's license.
 * 
 *
 */
public abstract class LicenseDialog extends EscapableDialog implements ActionListener
{
	/**
	 * A reference to the PDF document viewer from where the pop up is opened.
	 */
	DocumentSession viewer;
	
	/**
	 * Flag that indicates whether the dialog has been closed by the activate button.
	 */
	boolean activated = false;
	
	/**
	 * Flag that indicates whether the dialog has been closed by the demo mode button.
	 */
	private boolean demoRequested = false;
	
	/**
	 * Panel to show a message e.g. if the entered data not correct.
	 */
	private JPanel messagePanel;
	
	/**
	 * Button to active the license.
	 */
	private JButton activateButton;

	/**
	 * Button to buy a license.
	 */
	private JButton buyButton;
	
	/**
	 * Button to cancel the activation of the license.
	 */
	private JButton cancelButton;

	/**
	 * Button to continue in demo mode.
	 */
	private JButton demoButton;

	/**
	 * Text field to enter the email address.
	 */
	JTextField emailField;
	
	/**
	 * Text field to enter the key string.
	 */
	JTextField keyField;
	
	/**
	 * Label for the email field.
	 */
	private JLabel emailLabel;
	
	/**
	 * Label for the key field.
	 */
	private JLabel keyLabel;

	/**
	 * Constraints object for the grid bag layout of the dialog.
	 */
	private GridBagConstraints constraints;
	
	/**
	 * Creates a new dialog for the enter data dialog.
	 * @param viewer the document viewer that has opened the dialog.
	 * @param licenseData the previously stored license data.
	 * @param allowDemoMode whether the demo mode button is shown.
	 */
	public LicenseDialog( final DocumentSession viewer, final LicenseData licenseData, final boolean allowDemoMode )
	{
		// viewer must be non-null, because its frame becomes the owner of this modal dialog.
		super( viewer.getViewerFrame(), true );
		this.viewer = viewer;
		// This calls an abstract method during construction, before subclass fields are
		// initialised.
		this.setTitle( this.getDialogTitle() );
		
		// Create the contentPanel with a grid bag layout
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout( new GridBagLayout() );
		
		// Let subclasses create their panel.
		JPanel subClassPanel = this.createContentPanel();
		
		// Create the panel for the message with an border layout
		this.messagePanel = new JPanel( new BorderLayout() );
		
		// Add wrong data message if needed
		if ( LicenseStatus.INVALID.equals( licenseData.status ) )
		{
			// messagePanel must exist before this call. A null status (nothing stored) shows no
			// error; only a stored key that failed validation does. licenseData must be non-null.
			this.showWrongLicenseMessage();
		}
		
		// Create the email label and an empty text field with 35 columns
		this.emailLabel = new JLabel( Messages.getString( "tallaRa.dialog.licenseData.licenseeEmail.label" ) );
		// The 35 columns set the preferred width of the field; the stored value is filled in
		// afterwards.
		this.emailField = new JTextField( 35 );
		
		// Set the stored value if present
		if ( licenseData.email != null )
		{
			this.emailField.setText( licenseData.email );
		}
		
		// Create the key label and an empty text field with 35 columns
		this.keyLabel = new JLabel( Messages.getString( "tallaRa.dialog.licenseData.licenseKey.label" ) );
		this.keyField = new JTextField( 35 );
		
		// Set the stored value if present
		if ( licenseData.key != null )
		{
			this.keyField.setText( licenseData.key );
		}
		
		// Create the constraints used by the grid bag layout
		this.constraints = new GridBagConstraints();
		
		// Layout the subclass panel
		this.constraints.weightx = 1;
		// The grid has the subclass panel in row 0 and the message panel in row 1, both spanning
		// two columns. Email and key sit in rows 2 and 3, and the buttons in row 4. All fields are
		// set again before each add because the one constraints object is reused.
		this.constraints.insets = new Insets( 10, 15, 10, 15 );
		this.constraints.anchor = GridBagConstraints.LINE_START;
		this.constraints.fill = GridBagConstraints.NONE;
		this.addComponent( contentPanel, subClassPanel, 0, 0, 2, 1 );

		// Layout the message panel
		this.constraints.weightx = 1;
		// The message panel gets zero insets; showWrongLicenseMessage() adds its own 15 px side
		// border once an error is shown.
		this.constraints.insets = new Insets( 0, 0, 0, 0 );
		this.constraints.anchor = GridBagConstraints.LINE_START;
		this.constraints.fill = GridBagConstraints.NONE;
		this.addComponent( contentPanel, this.messagePanel, 0, 1, 2, 1 );

		// Layout email and key labels and fields
		this.constraints.weightx = 0;
		this.constraints.insets = new Insets( 0, 15, 10, 10 );
		this.constraints.anchor = GridBagConstraints.LINE_START;
		this.constraints.fill = GridBagConstraints.NONE;
		this.addComponent( contentPanel, this.emailLabel, 0, 2, 1, 1 );
		
		this.constraints.weightx = 1;
		this.constraints.insets = new Insets( 0, 0, 10, 15 );
		this.constraints.anchor = GridBagConstraints.LINE_START;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.addComponent( contentPanel, this.emailField, 1, 2, 1, 1 );

		this.constraints.weightx = 0;
		this.constraints.insets = new Insets( 0, 15, 10, 10 );
		this.constraints.anchor = GridBagConstraints.LINE_START;
		this.constraints.fill = GridBagConstraints.NONE;
		this.addComponent( contentPanel, this.keyLabel, 0, 3, 1, 1 );
		
		this.constraints.weightx = 1;
		this.constraints.insets = new Insets( 0, 0, 10, 15 );
		this.constraints.anchor = GridBagConstraints.LINE_START;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.addComponent( contentPanel, this.keyField, 1, 3, 1, 1 );
		
		// Constraints for the buttons panel
		this.constraints.weightx = 1;
		// These constraints stay in effect for the buttons panel added below.
		this.constraints.insets = new Insets( 0, 15, 10, 15 );
		this.constraints.anchor = GridBagConstraints.LINE_START;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		
		// The buttons panel and its buttons
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
		buttonsPanel.setLayout( new BoxLayout( buttonsPanel, BoxLayout.LINE_AXIS ) );
		
		// Activate button
		this.activateButton = new JButton( Messages.getString( "tallaRa.dialog.licenseData.button.activateLicense.label" ) );
		this.activateButton.addActionListener( this );
		
		this.buyButton = new JButton( Messages.getString( "tallaRa.button.buyLicense.label" ) );
		this.buyButton.addActionListener( this );
		
		// Cancel button
		this.cancelButton = new JButton( Messages.getString( "tallaRa.button.cancel.label" ) );
		this.cancelButton.addActionListener( this );
		this.defaultButton = this.cancelButton;

		// Demo mode button

		this.demoButton = new JButton( Messages.getString( "tallaRa.dialog.licenseData.button.testInDemoMode.label" ) );
		// The demo button is always created and listened to, but it is only added to the panel
		// when allowDemoMode is true.
		this.demoButton.addActionListener( this );
		
		// Add them to the button panel
		buttonsPanel.add( this.buyButton );
		// The strut keeps at least 50 px between buy and the rest; the glue pushes the remaining
		// buttons to the right.
		buttonsPanel.add( Box.createHorizontalStrut( 50 ) );
		buttonsPanel.add( Box.createHorizontalGlue() );
		if ( allowDemoMode )
		{
			buttonsPanel.add( this.demoButton );
			buttonsPanel.add( Box.createHorizontalStrut( 5 ) );
		}
		buttonsPanel.add( this.activateButton );
		buttonsPanel.add( Box.createHorizontalStrut( 5 ) );
		buttonsPanel.add( this.cancelButton );

		this.addComponent( contentPanel, buttonsPanel, 0, 4, 2, 1 );
		
		// Set the content panel, provide a decent size and center on parent
		this.setContentPane( contentPanel );
		this.setResizable( false );
		// pack() runs once every row is added; the dialog is not resizable, so this size is final
		// unless the error row appears.
		this.pack();
		this.setLocationRelativeTo( viewer.getViewerFrame() );
	}
	
	/**
	 * Returns whether the dialog has been closed by a push on the activate button.
	 * @return true if the user pushed the activate button, false otherwise.
	 */
	public final boolean isActivated()
	{
		return this.activated;
	}
	
	/**
	 * Returns whether the dialog has been closed by a push on the demo button.
	 * @return true if the user pushed the demo mode button, false otherwise.
	 */
	public final boolean isDemoRequested()
	{
		return this.demoRequested;
	}

	/**
	 * Returns the title of the dialog.
	 * @return the dialog title.
	 */
	protected abstract String getDialogTitle();
	
	/**
	 * Creates a text message panel shown at the top of the dialog as message.
	 * @return the panel displayed to the user.
	 */
	protected abstract JPanel createContentPanel();
	
	/**
	 * Returns the URL to which the user is forwarded when clicking on the BUY LICENSE button. 
	 * @return the appropriate buy license url.
	 */
	protected abstract String getBuyLicenseUrl();
	
	/**
	 * Adds a component to the content panel, using a grid bag layout with the constraints in place.
	 * The grid height is always set to 1.
	 * @param panel the panel to which the component is added.
	 * @param component the component to add.
	 * @param gridx the grid column.
	 * @param gridy the grid row.
	 * @param gridwidth the number of columns the component spans.
	 * @param gridHeight ignored.
	 */
	private void addComponent( JPanel panel, Component component, int gridx, int gridy, int gridwidth, int gridHeight )
	{
		this.constraints.gridx = gridx;
		this.constraints.gridy = gridy;
		this.constraints.gridwidth = gridwidth;
		// gridHeight is ignored and every component occupies a single row.
		this.constraints.gridheight = 1;
		panel.add( component, this.constraints );
	}

	/**
	 * Handles the button click events when the user click on one of the buttons.
	 * @param event the click event.
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed( ActionEvent event )
	{
		Object source = event.getSource();
		// An event without a source matches no button and is ignored.
		if ( source == null)
		{
			return;
		}
		
		try
		{
			if ( source == this.activateButton )
			{
				// Actions are queued with invokeLater so the button event finishes before the
				// dialog closes.
				SwingUtilities.invokeLater( new ActivateLicenseTask( this ) );
			}
			else if ( source == this.demoButton )
			{
				// The flag is set synchronously, before the task closes the dialog, so
				// isDemoRequested() is true when the modal call returns.
				this.demoRequested = true;
				SwingUtilities.invokeLater( new DemoModeTask( this ) );
			}
			else if ( source == this.buyButton )
			{
				SwingUtilities.invokeLater( new BuyLicenseUrlTask( this ) );
			}
			else if ( source == this.cancelButton )
			{
				SwingUtilities.invokeLater( new CancelLicenseTask( this ) );
			}
		}
		catch ( Exception e )
		{
			// This catches only failures while queueing; exceptions thrown later inside the tasks
			// are not handled here.
			ErrorDialogs.showError( e, null, true, "tallaRa.dialog.error.exception.msg", new String[] {e.getMessage()} );
		}
	}
	
	/**
	 * Overrides the inherited createRootPane() method to add an Enter keyboard binding to the root pane
	 * which activates the license.
	 * @return a root pane with a binding for the Enter key.
	 */
	@Override
	public JRootPane createRootPane()
	{
		// Create the root pane and bind the Enter key to the activate action
		JRootPane result = super.createRootPane();
		// JDialog's constructor calls createRootPane() before this class's constructor body runs,
		// so fields like the text fields are still null here. EnterKeyAction only keeps the
		// reference and reads the fields when Enter is pressed. The binding applies whenever the
		// dialog window has focus.
		result.registerKeyboardAction( new EnterKeyAction( this ), KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW );
		return result;
	}
	
	/**
	 * Replaces the message panel content by the wrong license data message.
	 */
	final void showWrongLicenseMessage()
	{
		// Create the label with a red font and toggled bold style
		JLabel errorLabel = new JLabel( Messages.getString( "tallaRa.dialog.licenseData.wrongLicenseData.msg" ) );
		errorLabel.setForeground( Color.RED );
		Font font = errorLabel.getFont();
		// XOR toggles bold: PLAIN (0) ^ BOLD (1) gives BOLD, but a font that is already bold
		// becomes plain.
		errorLabel.setFont( font.deriveFont( font.getStyle() ^ Font.BOLD ) );

		// Remove the components from the the message panel and add the error label
		this.messagePanel.removeAll();
		// removeAll() above ensures repeated failed attempts show a single error label.
		this.messagePanel.add( errorLabel, BorderLayout.LINE_START );
		
		// Set the border
		this.messagePanel.setBorder( BorderFactory.createEmptyBorder( 0, 15, 10, 15 ) );
		
		// Re-packs so the dialog grows to fit the new row. In the constructor this runs before the
		// content pane is set, and the final pack() there recomputes the size.
		this.pack();
	}

}
