package BrileMex;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Stand-in for the Windows system certificate stores (types 11 and 12), which this machine lacks: every
 * operation refuses with an error that names the store.
 */
class WindowsStore extends StoreHandler
{
	void listCertificates(CertificateStore store)
	{
		throw refuse();
	}

	void createCertificate(String name, int selfSignedYears, int validityDays, Object reserved, String issuer,
		Vector certificates, String extensions, int keyLength, String signatureAlgorithm)
	{
		throw refuse();
	}

	void importCertificate(String alias, X509Certificate certificate, PrivateKey key, String keyPassword, Certificate[] chain)
	{
		throw refuse();
	}

	KeyStore open()
	{
		throw refuse();
	}

	void save(KeyStore store)
	{
		throw refuse();
	}

	private KeyringException refuse()
	{
		return new KeyringException(271, "The Windows system certificate store \"" + new String(bytes, StandardCharsets.UTF_8)
			+ "\" is not available on this machine.");
	}
}
