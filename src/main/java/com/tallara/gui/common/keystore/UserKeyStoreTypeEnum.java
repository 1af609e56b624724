package com.tallara.gui.common.keystore;

/**
 * Kinds of key store a user can add in the sign dialog.
 */
public enum UserKeyStoreTypeEnum {
	/**
	 * Declaration order fixes ordinal() values; add new kinds after DEMO to keep them.
	 */
	WINDOWS_MY, FILE, TOKEN, DEMO;
}
