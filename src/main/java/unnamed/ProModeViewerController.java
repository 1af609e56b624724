package unnamed;

import com.tallara.gui.common.digi.ProductModeEnum;
import com.tallara.gui.common.digi.images.DigiImages;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.icepdf.core.views.DocumentViewModel;

/**
 * Viewer document session that adds e-mail attachment, the license menu,
 * help menu actions and switching between the free and pro mode.
 */
public final class ProModeViewerController extends DocumentSession {

	/**
	 * Shared singleton; every session sees the same license state, so a license entered in one
	 * window applies to all.
	 */
	private LicenseManager licenseManager = LicenseManager.getInstance();
	
	private AppSettings productSettings = AppSettings.getInstance();

	private JMenu proMenu;
	
	private JToolBar toolBar;

	private JMenuItem emailMenuItem;

	private JMenuItem enterLicenseMenuItem;

	private JMenuItem buyLicenseMenuItem;

	private JMenuItem tutorialMenuItem;

	private JMenuItem documentationMenuItem;

	private JMenuItem reportProblemMenuItem;

	private JMenuItem homePageMenuItem;

	private JToggleButton proToggleButton;

	/**
	 * Creates a new instance.
	 */
	public ProModeViewerController() {
	}

	/**
	 * Creates a new instance with the specified resource bundle.
	 * @param messageBundle
	 */
	public ProModeViewerController(ResourceBundle messageBundle) {
		super(messageBundle);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The base controller handles its own sources first; the checks below only react to the
		// items registered through the setters in this class.
		super.actionPerformed(e);

		Object src = e.getSource();
		if (src == null) {
			return;
		}

		try {
			if (src == emailMenuItem) {
				sendEmail();

			} else if (src == enterLicenseMenuItem) {
				// Controls are refreshed only when the prompt reports a change, so cancelling the
				// dialog leaves toolbars and menus untouched.
				if (licenseManager.promptLicense(this)) {
					refreshProControls();
				}

			} else if (src == buyLicenseMenuItem) {
				DesktopLinks.openInBrowser(
					Messages.getString("tallaRa.menu.license.buyLicense.url")
				);

			} else if (src == tutorialMenuItem) {
				// Load and display tutorial document.
				super.openURLInSomeViewer(getClass().getResource("Tutorial.pdf"));

			} else if (src == documentationMenuItem) {
				DesktopLinks.openInBrowser(
					Messages.getString("tallaRa.menu.help.documentation.url")
				);

			} else if (src == reportProblemMenuItem) {
				DesktopLinks.mailTo(
					Messages.getString("tallaRa.menu.help.reportProblem.url")
				);

			} else if (src == homePageMenuItem) {
				DesktopLinks.openInBrowser(
					Messages.getString("tallaRa.menu.help.homePage.url")
				);
			}

		} catch (Exception ex) {
			// Any failure from a menu action is shown in one generic error dialog with the
			// exception message filled into the text.
			ErrorDialogs.showError(ex, getViewerFrame(), true,
				"tallaRa.dialog.error.exception.msg", new String[]{ex.getMessage()}
			);
		}
	}

	/**
	 * Opens the mail client with the current document attached. Temporary
	 * documents are first copied under their file name to the temp folder.
	 */
	private void sendEmail() {
		try {
			DocumentInfo documentInfo = getDocumentInfo();
			String fileName = documentInfo.getFileName();
			String documentLocation = documentInfo.getDocumentLocation();
			String filePath;
			// Documents whose location ends in "tmp" are copied under their own file name first,
			// so the attachment carries a readable name instead of the temp name.
			if (!documentLocation.endsWith("tmp")) {
				filePath = documentLocation;
			} else {
				File tempDir = new File(System.getProperty("java.io.tmpdir"));
				File tempFile = new File(tempDir, fileName);
				// Marked before the copy, so the file is removed at JVM exit even if the copy
				// fails partway.
				tempFile.deleteOnExit();
				OcspClient.copyFile(documentInfo.getDocumentFile(), tempFile);
				filePath = tempFile.getAbsolutePath();
			}
			// The mail client is opened later on the event thread, after this handler returns.
			SwingUtilities.invokeLater(new MailClientLauncher(this, filePath));
		} catch (Exception ex) {
			ErrorDialogs.showError(ex, getViewerFrame(), true,
				"tallaRa.dialog.email.openMailClientError.msg", new String[0]
			);
		}
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);

		Object src = e.getSource();
		if (src == null) {
			return;
		}

		// Switch the display tool while the event is handled.
		int oldDisplayTool = getDocumentViewToolMode();
		// The tool mode is held at a fixed value while the handler runs and restored in the
		// finally block, so a failing prompt cannot leave the viewer in it.
		setDisplayTool(DocumentViewModel.DISPLAY_TOOL_WAIT);

		try {
			if (src == proToggleButton) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The toggle stays selected while a dialog is open, so the button matches the
					// pending choice.
					reflectSelectionInButton(proToggleButton, true);

					if (!productSettings.isProMode()) {
						// Free to pro happens only if the demo license prompt succeeds; otherwise
						// the mode stays as it is.
						if (licenseManager.promptDemoLicense(this)) {
							switchProductMode(ProductModeEnum.PRO);
						}
						// The prompt is closed: the button is cleared whatever the answer.
						reflectSelectionInButton(proToggleButton, false);
						
					} else {
						// Ensure users really want to switch first.
						String dialogTitle = Messages.getString(
							"tallaRa.dialog.switchToFree.title"
						);
						String message = Messages.getString(
							"tallaRa.dialog.switchToFree.confirmation.msg"
						);
						int answer = JOptionPane.showConfirmDialog(
							getViewerFrame(), message, dialogTitle,
							JOptionPane.YES_NO_OPTION
						);

						// Deselected before the answer is checked, so the button is cleared on
						// both yes and no.
						reflectSelectionInButton(proToggleButton, false);

						if (answer == JOptionPane.YES_OPTION) {
							switchProductMode(ProductModeEnum.FREE);
						}
					}
				}
			}
			// Ensure document view has focus after selecting a button.
			getDocumentViewController().requestViewFocusInWindow();
			
		} finally {
			// Restore old tool.
			setDisplayTool(oldDisplayTool);
		}
	}

	public final void setToolBar(JToolBar toolBar) {
		this.toolBar = toolBar;
	}
	
	/**
	 * Registers the button used to switch between free and pro mode.
	 * @param proToggleButton mode toggle button.
	 */
	public final void setProToggleButton(JToggleButton proToggleButton) {
		this.proToggleButton = proToggleButton;
		// The button must be set only once: every call adds this controller as a listener again,
		// and each extra listener handles the event again.
		this.proToggleButton.addItemListener(this);
	}

	public final void setEmailMenuItem(JMenuItem menuItem) {
		this.emailMenuItem = menuItem;
		// Registers this controller as listener; calling any of these setters twice makes
		// actionPerformed run twice per click.
		this.emailMenuItem.addActionListener(this);
	}
	
	/**
	 * Registers the license menu, which is only visible in pro mode.
	 *
	 * @param newMenu license menu.
	 */
	public final void setProMenu(JMenu newMenu) {
		this.proMenu = newMenu;
	}

	public final void setEnterLicenseMenuItem(JMenuItem menuItem) {
		this.enterLicenseMenuItem = menuItem;
		this.enterLicenseMenuItem.addActionListener(this);
	}

	public final void setBuyLicenseMenuItem(JMenuItem menuItem) {
		this.buyLicenseMenuItem = menuItem;
		this.buyLicenseMenuItem.addActionListener(this);
	}

	public final void setTutorialMenuItem(JMenuItem menuItem) {
		this.tutorialMenuItem = menuItem;
		this.tutorialMenuItem.addActionListener(this);
	}

	public final void setDocumentationMenuItem(JMenuItem menuItem) {
		this.documentationMenuItem = menuItem;
		this.documentationMenuItem.addActionListener(this);
	}

	public final void setHomePageMenuItem(JMenuItem menuItem) {
		this.homePageMenuItem = menuItem;
		this.homePageMenuItem.addActionListener(this);
	}

	public final void setReportProblemMenuItem(JMenuItem menuItem) {
		this.reportProblemMenuItem = menuItem;
		this.reportProblemMenuItem.addActionListener(this);
	}

	@Override
	protected final void reflectStateInComponents() {
		// Runs the base update first, then only controls this class adds; the e-mail item needs a
		// loaded document.
		super.reflectStateInComponents();

		// Determine whether any file is currently loaded for signing
		// and/or verification.
		boolean isFileLoaded = getDocumentInfo() != null;

		if (emailMenuItem != null) {
			emailMenuItem.setEnabled(isFileLoaded);
		}
	}

	/**
	 * Convenience method that reflects the specified selection state
	 * in the given button.
	 *
	 * @param button button to change.
	 * @param isSelected whether button should be selected or not.
	 */
	@Override
	protected final void reflectSelectionInButton(AbstractButton button,
		boolean isSelected)
	{
		if (button == null) {
			// Nothing to update.
			return;
		}
		if (button == proToggleButton) {
			// The mode toggle is updated directly.
			if (button != null) {
				// This check is always true here, because null returned above.
				button.setSelected(isSelected);
			}
			
		} else {
			super.reflectSelectionInButton(button, isSelected);
		}
	}
	
	/**
	 * Clears all selection states among toggle buttons.
	 */
	@Override
	public final void clearSelection() {
		super.clearSelection();
		// The base class does not know the mode toggle, so it is cleared here.
		reflectSelectionInButton(proToggleButton, false);
	}
	
	/**
	 * Applies the given state to the mode toggle as well.
	 * 
	 * @param isProMode new state.
	 */
	@Override
	protected final void syncProToggle(boolean isProMode) {
		super.syncProToggle(isProMode);

		syncButton(proToggleButton, isProMode);
	}

	/**
	 * Disposes created Swing components.
	 */
	@Override
	public final void dispose() {
		super.dispose();

		// Only the toggle reference is dropped; the other registered items keep their references.
		proToggleButton = null;
	}
	
	private void switchProductMode(ProductModeEnum newMode) {
		// The order matters: the mode is saved first so the key store reload and the control
		// refresh read the new mode.
		productSettings.setProductMode(newMode);
		KeyStoreManager.getInstance().reloadKeyStores();
		refreshProControls();
	}
	
	private void refreshProControls() {
		List sessions;
		DocumentWindowManager windowMgr;
		
		// Without a window manager only this session is refreshed; with one, every open window is
		// updated to the same mode.
		if ((windowMgr = (DocumentWindowManager)
			getWindowManagementCallback()) == null)
		{
			sessions = new ArrayList();
			sessions.add(this);
		} else {
			sessions = windowMgr.getControllers();
		}

		// Assumes every session in the window manager is a ProModeViewerController; any other
		// session type throws ClassCastException.
		for (DocumentSession session : (List<DocumentSession>) sessions) {
			ProModeViewerController proController =
				(ProModeViewerController)session;

			if (proController.toolBar != null &&
				proController.proToggleButton != null)
			{
			
				// Licensed pro mode hides the whole mode toolbar; in any other case the toggle
				// shows the mode it would switch to.
				if (proController.productSettings.isProMode() &&
						LicenseManager.getInstance().isLicensed())
				{
					// Hide the toolbar for licensed pro mode.
					proController.toolBar.setVisible(false);
					
				} else {
					// Update toolbar to allow mode switching.
					String name, description, key;
					if (proController.productSettings.isProMode()) {
						name = Messages.getString(
							"tallaRa.toolbar.tool.switchToFree.label"
						);
						description = Messages.getString(
							"tallaRa.toolbar.tool.switchToFree.tooltip"
						);
						key = "free";

					} else {
						name = Messages.getString(
							"tallaRa.toolbar.tool.switchToPro.label"
						);
						description = Messages.getString(
							"tallaRa.toolbar.tool.switchToPro.tooltip"
						);
						key = "pro";
					}
					proController.proToggleButton.setText(name);
					proController.proToggleButton.setToolTipText(description);
					// The icon key also picks the image file, so "free" loads "free.png".
					proController.proToggleButton.setIcon(new ImageIcon(DigiImages.get(key+".png")));
				}
			}
			// The license menu is shown only in pro mode, the same rule the builder applies when
			// it creates the menu.
			if (proController.proMenu != null) {
				if (proController.productSettings.isProMode()) {
					proController.proMenu.setVisible(true);
				} else {
					proController.proMenu.setVisible(false);
				}
			}
		}
	}

}
