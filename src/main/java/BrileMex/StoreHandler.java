/*
 * Defines what a certificate store handler offers, together with the configuration it works from.
 * configure records the store type, bytes and password in protected fields for a subclass to read.
 * The subclass implements listing, creating, importing, opening and saving, and release does
 * nothing unless a subclass overrides it.
 */
package BrileMex;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * A certificate store that CertificateStore and CertificateEntry work on. It is configured with the store
 * type, the store bytes and the value that comes with them: for a file type (2 PKCS #12, 4 JKS) the bytes
 * hold the file's path, for a blob type (3, 5) the store itself; the value is the password that opens
 * the store.
 */
abstract class StoreHandler
{
	protected int type;
	protected byte[] bytes;
	protected String password;

	/**
	 * Only records the values; nothing is opened, read or checked here.
	 */
	void configure(int type, byte[] bytes, String password)
	{
		this.type = type;
		this.bytes = bytes;
		this.password = password;
	}

	/**
	 * Reports each certificate of the store to store.reportCertificate.
	 */
	abstract void listCertificates(CertificateStore store) throws Exception;

	abstract void createCertificate(String name, int selfSignedYears, int validityDays, Object reserved, String issuer,
		Vector certificates, String extensions, int keyLength, String signatureAlgorithm);

	abstract void importCertificate(String alias, X509Certificate certificate, PrivateKey key, String keyPassword, Certificate[] chain);

	/**
	 * The store, loaded.
	 */
	abstract KeyStore open();

	/**
	 * Writes the store back where it was read from.
	 */
	abstract void save(KeyStore store);

	void release()
	{
	}
}
