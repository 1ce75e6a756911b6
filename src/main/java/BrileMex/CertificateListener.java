/*
 * Receives each listed certificate in one of two forms: with a boolean private-key flag, or with
 * an integer expiry date and key handle.
 */
package BrileMex;

/**
 * Hears the certificates that CertificateStore lists.
 */
public interface CertificateListener
{
	void certificateListed(byte[] certificate, String summary, String issuer, String id, boolean hasPrivateKey);

	void certificateListedHex(byte[] certificate, String summary, String issuer, String id, int expiryDate, int privateKeyHandle);
}
