/*
 * Four certification levels, from not certified to allowing form filling and annotations.
 */
package com.tallara.core.service;

public enum CertificationLevelEnum {
	NOT_CERTIFIED,
	CERTIFIED_NO_CHANGES_ALLOWED,
	CERTIFIED_FORM_FILLING,
	CERTIFIED_FORM_FILLING_AND_ANNOTATIONS;
}
