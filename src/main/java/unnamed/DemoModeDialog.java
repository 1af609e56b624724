package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog that informs the user that the software runs in demo mode. After displaying this dialog, the caller needs
 * to check the {@link #isContinued() isContinued()} value to decide whether to continue or not.  
 * 
 *
 */
public final class DemoModeDialog extends EscapableDialog implements ActionListener
{
	/**
	 * Button to continue in demo mode.
	 */
	private JButton continueButton;
	
	/**
	 * Button to cancel the action.
	 */
	private JButton cancelButton;
	
	/**
	 * Button to buy a license.
	 */
	private JButton buyButton;
	
	/**
	 * Check box to disable the dialog for the future.
	 */
	private JCheckBox skipCheckBox;
	
	/**
	 * Flag indicating whether the continue button has been clicked.
	 */
	boolean continued = false;
	
	/**
	 * Creates a new dialog in the specified dialog.
	 * @param parent the parent dialog.
	 * @param message the message text shown in the dialog.
	 */
	public DemoModeDialog( Dialog parent, String message )
	{
		// The dialog is modal, so setVisible(true) blocks the caller until the dialog closes; only
		// then are isContinued() and isSkipDialogSelected() meaningful.
		super( parent, true );
		this.setTitle( Messages.getString( "tallaRa.dialog.demoMode.title" ) );
		
		// Content panel with proper border
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout( new BoxLayout( contentPanel, BoxLayout.PAGE_AXIS ) );
		contentPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
		
		// The message text
		contentPanel.add( new JLabel( message ) );
		
		// Check box spacing and check box to opt out the dialog
		contentPanel.add( Box.createVerticalStrut( 10 ) );
		this.skipCheckBox = new JCheckBox( Messages.getString( "tallaRa.dialog.demoMode.skipDialog.label" ) );
		contentPanel.add( this.skipCheckBox );
		contentPanel.add( Box.createVerticalStrut( 10 ) );
		
		// The buttons panel and its buttons
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
		buttonsPanel.setLayout( new BoxLayout( buttonsPanel, BoxLayout.LINE_AXIS ) );
		
		//Buy button
		this.buyButton = new JButton( Messages.getString( "tallaRa.button.buyLicense.label" ) );
		// All three buttons share this dialog as listener; actionPerformed tells them apart by
		// event source.
		this.buyButton.addActionListener( this );

		// Continue button
		this.continueButton = new JButton( Messages.getString( "tallaRa.dialog.demoMode.button.continueInDemoMode.label" ) );
		this.continueButton.addActionListener( this );

		// Cancel button
		this.cancelButton = new JButton( Messages.getString( "tallaRa.button.cancel.label" ) );
		this.cancelButton.addActionListener( this );

		// Set the cancel button as the dialog default option
		this.defaultButton = this.cancelButton;
		
		// Add them to the button panel
		buttonsPanel.add( this.buyButton );
		// The glue keeps the buy button on the left and pushes continue and cancel to the right
		// edge.
		buttonsPanel.add( Box.createHorizontalGlue() );
		buttonsPanel.add( this.continueButton );
		buttonsPanel.add( Box.createHorizontalStrut( 5 ) );
		buttonsPanel.add( this.cancelButton );
		contentPanel.add( buttonsPanel );

		// Set the border
		contentPanel.setBorder( BorderFactory.createEmptyBorder( 15, 15, 15, 15 ) );
		
		// Set the content panel, provide a decent size and center on parent
		this.setContentPane( contentPanel );
		this.setResizable( false );
		// pack() runs after the content pane is set so the fixed, non-resizable size fits every
		// row.
		this.pack();
		this.setLocationRelativeTo( parent );
	}
	
	/**
	 * Whether to skip the dialog for the future or still show it.
	 * @return true when to skip the dialog for the future, false when it should be shown.
	 */
	public final boolean isSkipDialogSelected()
	{
		// Reports false if the check box was never created.
		return this.skipCheckBox == null ? false : this.skipCheckBox.isSelected();
	}
	
	/**
	 * Returns whether the user has indicated to continue or not (can be used after the dialog has closed).
	 * @return true when the continue button was clicked, false if the dialog was canceled.
	 */
	public final boolean isContinued()
	{
		return this.continued;
	}

	/**
	 * Handles the button click events when a user click on one of the buttons.
	 * @param event the click event.
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		Object source = event.getSource();
		// An event without a source matches no button and is ignored.
		if ( source == null)
		{
			return;
		}
		
		try
		{
			if ( source == this.continueButton )
			{
				// The button actions are queued with invokeLater, so the click handling finishes
				// before the dialog is hidden or disposed.
				SwingUtilities.invokeLater( new DemoContinueTask( this ) );
			}
			else if ( source == this.buyButton )
			{
				SwingUtilities.invokeLater( new BuyLicenseTask( this ) );
			}
			else if ( source == this.cancelButton )
			{
				SwingUtilities.invokeLater( new CancelDemoTask( this ) );
			}
		}
		catch ( Exception e )
		{
			// Only exceptions raised while queueing a task land here; an exception thrown later
			// inside a task's run() is not caught by this block.
			ErrorDialogs.showError( e, null, true, "tallaRa.dialog.error.exception.msg", new String[] {e.getMessage()} );
		}
	}

}
