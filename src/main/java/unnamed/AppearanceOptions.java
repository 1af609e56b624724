package unnamed;

import com.tallara.core.service.SignatureRenderingModeEnum;

/**
 * What a visible signature shows and how it is drawn. The defaults are the standard appearance:
 * the signer's name beside the name, reason, location and date, with labels.
 */
public class AppearanceOptions {

	public SignatureRenderingModeEnum renderingMode = SignatureRenderingModeEnum.NAME_AND_TEXT;
	/**
	 * No default; stays null unless set by the caller.
	 */
	public String graphicFilename;
	public boolean showName = true;
	public boolean showReason = true;
	public boolean showLocation = true;
	public boolean showDate = true;
	public boolean showDistinguishedName = false;
	public boolean showLabels = true;
	public boolean showFrame = false;
	public boolean showLogo = false;
	/**
	 * No default; starts null while showLogo is false.
	 */
	public String logoFilename;
}
