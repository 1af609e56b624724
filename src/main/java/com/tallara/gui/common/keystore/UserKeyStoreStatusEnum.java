package com.tallara.gui.common.keystore;

/**
 * Load state of a user key store.
 */
public enum UserKeyStoreStatusEnum {
	/**
	 * Declaration order fixes ordinal() and compareTo(); append new states after LOADING_FAILED.
	 */
	NOT_LOADED, LOADED, LOADING_FAILED;
}
