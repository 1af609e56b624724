package com.tallara.gui.common.sigver;

/**
 * Validation state of one signature of a document.
 */
public enum SignatureStatusEnum {
	/**
	 * Declaration order fixes ordinal(); NOT_VALIDATED is ordinal 0, VALIDATION_FAILED 2.
	 */
	NOT_VALIDATED, VALIDATED, VALIDATION_FAILED;
}
