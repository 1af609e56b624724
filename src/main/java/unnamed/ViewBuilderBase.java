/*
 * Abstract base for ICEpdf Swing view builders that forwards each of its four constructor forms to
 * the matching SwingViewBuilder constructor and adds no state or behavior. The forms differ in how
 * much configuration they pass on: the controller alone, a PropertiesManager, a view type with a
 * page-fit mode, or the full set including font, floating toolbars, zoom levels and rotation.
 */
package unnamed;

import java.awt.Font;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;

public abstract class ViewBuilderBase extends SwingViewBuilder
{
	public ViewBuilderBase(final SwingController controller)
	{
		super(controller);
	}

	public ViewBuilderBase(final SwingController controller,
										 final PropertiesManager propertiesManager)
	{
		super(controller, propertiesManager);
	}

	public ViewBuilderBase(final SwingController controller,
										 final int documentViewType, final int documentPageFitMode)
	{
		super(controller, documentViewType, documentPageFitMode);
	}

	/**
	 * The arguments go to the parent in the order they are declared.
	 */
	public ViewBuilderBase(final SwingController controller,
										 final PropertiesManager propertiesManager, final Font buttonFont,
										 final boolean floatableToolBars, final int documentViewType,
										 final float[] zoomLevels, final int documentPageFitMode,
										 final int rotation)
	{
		super(controller, propertiesManager, buttonFont, floatableToolBars,
				documentViewType, zoomLevels, documentPageFitMode, rotation);
	}
}
