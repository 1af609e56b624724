/*
 * Passes every constructor through to ViewBuilderBase. Each overridden build method first calls
 * super, then appends the signing items and hands each one to the DocumentSession with a setter or
 * a register call. The session is the viewerController cast, so this builder works only for a
 * controller that is a DocumentSession; otherwise every override throws ClassCastException.
 */
package unnamed;

import com.tallara.gui.common.digi.images.DigiImages;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.util.PropertiesManager;

/**
 * Builds the viewer window of a document session: the library's window with the sign action, the
 * select-area tool and the signatures pane beside the pages.
 */
public class DigiSwingViewBuilder extends ViewBuilderBase
{
	public DigiSwingViewBuilder(SwingController controller)
	{
		super(controller);
	}

	public DigiSwingViewBuilder(SwingController controller, PropertiesManager properties)
	{
		super(controller, properties);
	}

	public DigiSwingViewBuilder(SwingController controller, int documentViewType, int documentPageFitMode)
	{
		super(controller, documentViewType, documentPageFitMode);
	}

	public DigiSwingViewBuilder(SwingController controller, PropertiesManager properties, Font font, boolean floatableToolBars,
			int documentViewType, float[] zoomLevels, int documentPageFitMode, int rotation)
	{
		super(controller, properties, font, floatableToolBars, documentViewType, zoomLevels, documentPageFitMode, rotation);
	}

	public DigiSwingViewBuilder(SwingController controller, Font font, boolean floatableToolBars,
			int documentViewType, float[] zoomLevels, int documentPageFitMode, int rotation)
	{
		// This constructor is the same as the one above it, with no PropertiesManager.
		super(controller, null, font, floatableToolBars, documentViewType, zoomLevels, documentPageFitMode, rotation);
	}

	private DocumentSession getSession()
	{
		return (DocumentSession) viewerController;
	}

	/**
	 * Adds the signatures pane: the document's signatures and the "validate all" button.
	 */
	@Override
	public JTabbedPane buildUtilityTabbedPane()
	{
		// super runs first, so the library's own tabs keep their order and the signatures tab is
		// added last.
		JTabbedPane utilityPane = super.buildUtilityTabbedPane();
		SignatureListPanel signatureList = new SignatureListPanel(new SignatureListController(getSession()));
		utilityPane.addTab(messageBundle.getString("tallaRa.utilityPane.signatures.tab.title"), signatureList);
		// The panel is registered with the session only after its tab has been added.
		getSession().registerSignatureList(signatureList);
		return utilityPane;
	}

	/**
	 * Adds the sign action and the select-area tool.
	 */
	@Override
	public JToolBar buildToolToolBar()
	{
		JToolBar toolBar = super.buildToolToolBar();
		// No listener is attached here; the buttons are only created, labelled and handed to the
		// session.
		JToggleButton selectAreaButton = new JToggleButton(messageBundle.getString("tallaRa.toolbar.tool.selectArea.label"));
		selectAreaButton.setToolTipText(messageBundle.getString("tallaRa.toolbar.tool.selectArea.tooltip"));
		getSession().setSelectAreaButton(selectAreaButton);
		addToToolBar(toolBar, selectAreaButton);
		JButton signButton = new JButton(messageBundle.getString("tallaRa.toolbar.tool.sign.label"));
		signButton.setToolTipText(messageBundle.getString("tallaRa.toolbar.tool.sign.tooltip"));
		getSession().setSignButton(signButton);
		addToToolBar(toolBar, signButton);
		return toolBar;
	}

	@Override
	public JMenu buildToolsMenu()
	{
		JMenu toolsMenu = super.buildToolsMenu();
		// The sign menu item has no image.
		JMenuItem signMenuItem = makeMenuItem(messageBundle.getString("tallaRa.toolbar.tool.sign.label"), null);
		getSession().setSignMenuItem(signMenuItem);
		addToMenu(toolsMenu, signMenuItem);
		return toolsMenu;
	}

	/**
	 * A tool bar toggle showing the image named by the icon key.
	 */
	protected JToggleButton createToggleButton(String name, String description, String iconKey)
	{
		// The image is looked up as "<iconKey>.png" beside DigiImages; a missing file gives a null
		// URL, which ImageIcon cannot load.
		JToggleButton button = new JToggleButton(name, new ImageIcon(DigiImages.get(iconKey + ".png")));
		button.setToolTipText(description);
		// Not focusable, so clicking the toggle leaves keyboard focus where it was.
		button.setFocusable(false);
		return button;
	}
}
