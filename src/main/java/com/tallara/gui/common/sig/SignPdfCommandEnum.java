package com.tallara.gui.common.sig;

/**
 * What the sign dialog's split button does: sign, or sign and save the result.
 */
public enum SignPdfCommandEnum {
	/**
	 * Declaration order fixes ordinal(); SIGN is ordinal 0, SIGN_AND_SAVE 1.
	 */
	SIGN, SIGN_AND_SAVE;
}
