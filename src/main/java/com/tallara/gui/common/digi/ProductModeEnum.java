/*
 * The two product modes, FREE and PRO.
 */
package com.tallara.gui.common.digi;

public enum ProductModeEnum {
	FREE, PRO;
}
