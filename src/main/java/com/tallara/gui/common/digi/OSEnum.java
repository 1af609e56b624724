/*
 * Operating system categories, with OTHER for any system not listed.
 */
package com.tallara.gui.common.digi;

public enum OSEnum {
	WINDOWS, MAC_OS_X, LINUX, OTHER;
}
