package unnamed;

import com.tallara.gui.common.digi.ProductModeEnum;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.icepdf.ri.common.SwingController;

/**
 * Tool bar and menu bar builder that adds the free/pro mode toggle,
 * e-mail attachment, the license menu and the help menu.
 */
public final class ProModeViewerBuilder extends DigiSwingViewBuilder {
	
	private AppSettings settings = AppSettings.getInstance();
	
	/**
	 * Create a toolbar and menu bar builder for the pro viewer.
	 *
	 * @param controller SwingController used to register created UI components.
	 * @param documentViewType view type of the document pages.
	 * @param documentPageFitMode page fit mode of the document view.
	 */
	public ProModeViewerBuilder(SwingController controller,
		int documentViewType, int documentPageFitMode)
	{
		super(controller, documentViewType, documentPageFitMode);
	}

	@Override
	public final JToolBar buildCompleteToolBar(boolean includeEmbeddedComponents) {
		// Obtain complete toolbar from super builder.
		JToolBar completeToolBar = super.buildCompleteToolBar(
			includeEmbeddedComponents
		);
		// No toggle is built in pro product mode or in licensed pro mode, so the controller's
		// toolbar and toggle stay null and refreshes skip them.
		if (settings.getProductMode() == ProductModeEnum.PRO) {
			// Do not bother adding the free/pro toggle in pro product mode.
			return completeToolBar;
			
		} else if (settings.isProMode() && LicenseManager.getInstance().isLicensed()) {
			// Do not bother adding the free/pro toggle if using licensed pro.
			return completeToolBar;
		}
		
		// Build mode tool bar.
		JToolBar modeToolBar = new JToolBar();
		commonToolBarSetup(modeToolBar, false);
		
		String name, description, iconKey;
		if (AppSettings.getInstance().isProMode()) {
			name = Messages.getString(
				"tallaRa.toolbar.tool.switchToFree.label"
			);
			description = Messages.getString(
				"tallaRa.toolbar.tool.switchToFree.tooltip"
			);
			iconKey = "free";

		} else {
			name = Messages.getString(
				"tallaRa.toolbar.tool.switchToPro.label"
			);
			description = Messages.getString(
				"tallaRa.toolbar.tool.switchToPro.tooltip"
			);
			iconKey = "pro";
		}
		// Create the toggle button.
		JToggleButton proButton = createToggleButton(name, description, iconKey);
		// The toggle is registered before it is added, so the controller listens to it from the
		// first click.
		if (viewerController != null && proButton != null) {
			((ProModeViewerController)viewerController).setProToggleButton(
				proButton
			);
		}
		addToToolBar(modeToolBar, proButton);
		
		// The nested mode toolbar is what the controller hides later for licensed pro mode.
		if (viewerController != null) {
			((ProModeViewerController)viewerController).setToolBar(modeToolBar);
		}
		
		// Finalize toolbar.
		addToToolBar(completeToolBar, modeToolBar);
		
		// Register complete toolbar with the controller.
		if (viewerController != null) {
			((ProModeViewerController)viewerController).setCompleteToolBar(
				completeToolBar
			);
		}
		
		return completeToolBar;
	}
	
	/**
	 * Builds the file menu.
	 *
	 * @return file menu
	 */
	@Override
	public final JMenu buildFileMenu() {
		JMenu fileMenu = super.buildFileMenu();

		if (MailClient.isAvailable()) {
			// The count is read before any removal, so the exit item is at count-1 and the
			// separator before it at count-2. Example: with 10 components, index 9 goes, then
			// index 8.
			int mnuCount = fileMenu.getMenuComponentCount();
			// outside macOS the menu ends with the exit item
			if( !isMacOs){
				// remove the exit menu item
				fileMenu.remove(mnuCount - 1);
				// remove the separator before it
				fileMenu.remove(mnuCount - 2);
			}
			// add separator
			fileMenu.addSeparator();
			// new send to email menu item.
			JMenuItem sendEmailMenuItem =
				makeMenuItem(messageBundle.getString(
					"tallaRa.menu.attachToEmail.label"
				), KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK, false));

			if (viewerController != null && sendEmailMenuItem != null) {
				((ProModeViewerController)viewerController).setEmailMenuItem(
					sendEmailMenuItem
				);
			}
			addToMenu(fileMenu, sendEmailMenuItem);
			
			// Separator and exit are added back after the e-mail item, so exit stays the last
			// entry.
			if( !isMacOs){
				// add separator and exit button
				fileMenu.addSeparator();
				addToMenu(fileMenu, buildExitMenuItem());
			}
		}

		return fileMenu;
	}

	/**
	 * Builds the menu bar that will be used by this program.
	 *
	 * @return menu bar for this program.
	 */
	@Override
	public final JMenuBar buildCompleteMenuBar() {
		JMenuBar menuBar = super.buildCompleteMenuBar();

		// Construct license menu.
		JMenu licenseMenu = new JMenu(
			messageBundle.getString("tallaRa.menu.license.label")
		);
		
		// Add "Enter License" button.
		JMenuItem enterLicenseMenuItem = makeMenuItem(
			messageBundle.getString(
				"tallaRa.menu.license.enterLicense.label"
			),
			null
		);
		if (viewerController != null && enterLicenseMenuItem != null) {
			((ProModeViewerController)viewerController).setEnterLicenseMenuItem(
				enterLicenseMenuItem
			);
		}
		addToMenu(licenseMenu, enterLicenseMenuItem);

		// Add "Buy License" button.
		JMenuItem buyLicenseMenuItem = makeMenuItem(
			messageBundle.getString(
				"tallaRa.menu.license.buyLicense.label"
			),
			null
		);
		if (viewerController != null && buyLicenseMenuItem != null) {
			((ProModeViewerController)viewerController).setBuyLicenseMenuItem(
				buyLicenseMenuItem
			);
		}
		addToMenu(licenseMenu, buyLicenseMenuItem);
		
		((ProModeViewerController)viewerController).setProMenu(
			licenseMenu
		);
		
		// Hidden in free mode; refreshProControls toggles the same menu when the mode changes.
		if (!settings.isProMode()) {
			licenseMenu.setVisible(false);
		}
		
		// Add license menu to menu bar.
		menuBar.add(licenseMenu, 6);

		return menuBar;
	}

	/**
	 * Constructs a menu for accessing help and information about this
	 * application.
	 *
	 * @return help menu.
	 */
	@Override
	public final JMenu buildHelpMenu() {
		JMenu helpMenu = new JMenu(
			messageBundle.getString(
				"viewer.menu.help.label"
			)
		);

		// The first character of the mnemonic string is used, so an empty string throws.
		helpMenu.setMnemonic(
			messageBundle.getString(
				"viewer.menu.help.mnemonic"
			).charAt(0)
		);

		// Add "Tutorial" item.
		JMenuItem tutorialMenuItem = makeMenuItem(
			messageBundle.getString(
				"tallaRa.menu.help.tutorial.label"
			),
			null
		);
		if (viewerController != null && tutorialMenuItem != null) {
			((ProModeViewerController)viewerController).setTutorialMenuItem(
				tutorialMenuItem
			);
		}
		addToMenu(helpMenu, tutorialMenuItem);
		
		// Add "Documentation" item.
		JMenuItem documentationMenuItem = makeMenuItem(
			messageBundle.getString(
				"tallaRa.menu.help.documentation.label"
			),
			null
		);
		if (viewerController != null && documentationMenuItem != null) {
			((ProModeViewerController)viewerController).setDocumentationMenuItem(
				documentationMenuItem
			);
		}
		addToMenu(helpMenu, documentationMenuItem);

		helpMenu.addSeparator();

		// Add "Home Page" item.
		JMenuItem homePageMenuItem = makeMenuItem(
			messageBundle.getString(
				"tallaRa.menu.help.homePage.label"
			),
			null
		);
		if (viewerController != null && homePageMenuItem != null) {
			((ProModeViewerController)viewerController).setHomePageMenuItem(
				homePageMenuItem
			);
		}
		addToMenu(helpMenu, homePageMenuItem);

		helpMenu.addSeparator();

		// Add "Report Problem" item.
		JMenuItem reportProblemMenuItem = makeMenuItem(
			messageBundle.getString(
				"tallaRa.menu.help.reportProblem.label"
			),
			null
		);
		if (viewerController != null && reportProblemMenuItem != null) {
			((ProModeViewerController)viewerController).setReportProblemMenuItem(
				reportProblemMenuItem
			);
		}
		addToMenu(helpMenu, reportProblemMenuItem);

		helpMenu.addSeparator();

		// Add "About" item.
		JMenuItem aboutMenuItem = buildAboutMenuItem();
		addToMenu(helpMenu, aboutMenuItem);

		return helpMenu;
	}
	
}
