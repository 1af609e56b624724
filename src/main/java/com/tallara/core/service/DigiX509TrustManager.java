/*
 * Implements an X509TrustManager that holds no trust state of its own. Each client or server check
 * looks up the platform's default X509 trust manager afresh and passes the certificate chain and
 * auth type straight to it. Any failure in that lookup reaches the caller as a
 * CertificateException.
 */
package com.tallara.core.service;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DigiX509TrustManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		defaultTrustManager().checkClientTrusted(certificates, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		defaultTrustManager().checkServerTrusted(certificates, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
	
	// Validation is delegated to the platform's default trust manager.
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager available");
	}
	
}
