/*
 * Three modes for rendering a signature: name, graphic, or text alone.
 */
package com.tallara.core.service;

public enum SignatureRenderingModeEnum {
	NAME_AND_TEXT, ONLY_TEXT, GRAPHIC_AND_TEXT;
}
