/*
 * Maps certificate store type codes to JDK KeyStore types and keeps one static key format.
 */
package BrileMex;

import java.security.KeyStore;

/**
 * The JDK key stores behind the certificate store types: 2 and 3 PKCS #12, 4 and 5 JKS.
 */
class KeyStoreUtils
{
	/**
	 * The KeyFormat setting of CertificateStore, shared by every instance.
	 */
	static int keyFormat = 0;

	/**
	 * An unloaded KeyStore of the type; provider names a JCA provider, or is empty for the default.
	 */
	static KeyStore createKeyStore(int type, String provider)
	{
		// Type codes 2 and 3 map to PKCS12 and 4 and 5 to JKS; every other type fails with 271.
		String name = (type == 2 || type == 3) ? "PKCS12" : (type == 4 || type == 5) ? "JKS" : null;
		if (name == null)
		{
			throw new KeyringException(271, "Store type not supported.");
		}
		try
		{
			// Lookup failures such as an unknown provider also end in code 271, with the cause
			// described.
			return provider == null || provider.length() == 0 ? KeyStore.getInstance(name) : KeyStore.getInstance(name, provider);
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 271, "Store type not supported: " + KeyringException.describe(e));
		}
	}
}
