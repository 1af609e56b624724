/*
 * Key store types, each holding the type string that toString returns.
 */
package com.tallara.core.service;

public enum KeyStoreTypeEnum {
	JKS("JKS"),
	PKCS12("PKCS12"),
	PKCS11("PKCS11"),
	WINDOWS_MY("Windows-MY"),
	WINDOWS_ROOT("Windows-ROOT"),
	CACERT("cacert");
	
	private String typeAsString;
	
	KeyStoreTypeEnum(String typeAsString) {
		this.typeAsString = typeAsString;
	}
	
	@Override 
	public final String toString() {
		return typeAsString;
	}
}
