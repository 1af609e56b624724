package com.tallara.core.service;

/**
 * Hash algorithms a signature can use. Each constant carries the digest name that MessageDigest
 * and iText accept.
 */
public enum HashAlgorithmEnum {
	SHA1("SHA-1"),
	SHA256("SHA-256"),
	SHA384("SHA-384"),
	SHA512("SHA-512");

	/**
	 * Assigned only in the constructor; toString returns it, so string concatenation yields
	 * "SHA-256", not "SHA256".
	 */
	private String digestName;

	HashAlgorithmEnum(String digestName) {
		this.digestName = digestName;
	}

	/**
	 * Returns the digest name, not the constant name.
	 */
	@Override
	public final String toString() {
		return digestName;
	}
}
