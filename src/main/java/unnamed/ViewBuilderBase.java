package unnamed;

import java.awt.Font;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;

public abstract class ViewBuilderBase extends SwingViewBuilder
{
	public ViewBuilderBase(final SwingController p_controller)
	{
		super(p_controller);
	}

	public ViewBuilderBase(final SwingController p_controller,
										 final PropertiesManager p_manager)
	{
		super(p_controller, p_manager);
	}

	public ViewBuilderBase(final SwingController p_controller,
										 final int p_documentViewType, final int p_viewPreference)
	{
		super(p_controller, p_documentViewType, p_viewPreference);
	}

	public ViewBuilderBase(final SwingController p_controller,
										 final PropertiesManager p_manager, final Font p_dialogFont,
										 final boolean p_toolbarAiSlide, final int p_buttonSize,
										 final float[] p_aiFull, final int p_documentViewType,
										 final int p_viewPreference)
	{
		super(p_controller, p_manager, p_dialogFont, p_toolbarAiSlide,
				p_buttonSize, p_aiFull, p_documentViewType, p_viewPreference);
	}
}
