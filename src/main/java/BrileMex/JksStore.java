/*
 * Opens a JDK KeyStore, either from a file whose path is held in bytes (even type numbers) or from
 * the bytes themselves (odd type numbers). It lists the store's X.509 certificates and imports a
 * certificate or key entry, then writes the store back to where it came from. Every failure
 * becomes a KeyringException with a numeric code.
 */
package BrileMex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A store that the JDK's KeyStore opens, of the type its number names (see KeyStoreUtils). A file store
 * that does not exist is refused (274), except by an import, which makes it.
 */
class JksStore extends StoreHandler
{
	/**
	 * Reports only X.509 certificates, with the subject, the issuer, the alias and whether the
	 * alias holds a private key.
	 */
	void listCertificates(CertificateStore store) throws Exception
	{
		KeyStore keyStore = open();
		for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements();)
		{
			String alias = (String) aliases.nextElement();
			Certificate certificate = keyStore.getCertificate(alias);
			if (certificate instanceof X509Certificate)
			{
				X509Certificate x509 = (X509Certificate) certificate;
				store.reportCertificate(x509.getEncoded(), x509.getSubjectX500Principal().getName(),
					x509.getIssuerX500Principal().getName(), alias, keyStore.isKeyEntry(alias));
			}
		}
	}

	void createCertificate(String name, int selfSignedYears, int validityDays, Object reserved, String issuer,
		Vector certificates, String extensions, int keyLength, String signatureAlgorithm)
	{
		throw new KeyringException(702, "CreateCertificate is not available in Java.");
	}

	void importCertificate(String alias, X509Certificate certificate, PrivateKey key, String keyPassword, Certificate[] chain)
	{
		// A missing file store is allowed here and starts empty, so the first import creates the
		// file.
		KeyStore keyStore = open(true);
		try
		{
			if (key != null)
			{
				// With a key, the entry stores the key under keyPassword with its chain;
				// keyPassword must not be null.
				keyStore.setKeyEntry(alias, key, keyPassword.toCharArray(), chain);
			}
			else
			{
				keyStore.setCertificateEntry(alias, certificate);
			}
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 274, "Cannot import certificate: " + KeyringException.describe(e));
		}
		// Changes are written back only after a successful import.
		save(keyStore);
	}

	KeyStore open()
	{
		return open(false);
	}

	KeyStore open(boolean create)
	{
		KeyStore keyStore = KeyStoreUtils.createKeyStore(type, "");
		// The parity of type decides where the store lives: 2 is a file path, 3 is the store's
		// bytes.
		boolean file = type % 2 == 0;
		try
		{
			InputStream in = null;
			if (!file)
			{
				in = new ByteArrayInputStream(bytes);
			}
			else if (!create || new File(path()).exists())
			{
				in = new FileInputStream(path());
			}
			try
			{
				// The password is taken from the field; a wrong one makes load fail, which becomes
				// code 274.
				keyStore.load(in, password.toCharArray());
			}
			finally
			{
				// The stream is closed even when load throws.
				if (in != null)
				{
					in.close();
				}
			}
			return keyStore;
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 274, "Cannot open certificate store: " + KeyringException.describe(e));
		}
	}

	void save(KeyStore keyStore)
	{
		try
		{
			if (type % 2 == 0)
			{
				// Overwrites the whole file with the current store.
				try (OutputStream out = new FileOutputStream(path()))
				{
					keyStore.store(out, password.toCharArray());
				}
			}
			else
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				keyStore.store(out, password.toCharArray());
				// An in-memory store keeps its content in bytes, so the next open reads the new
				// version.
				bytes = out.toByteArray();
			}
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 304, "Cannot write to file: " + KeyringException.describe(e));
		}
	}

	private String path()
	{
		// For file stores, bytes hold the path as UTF-8 text, not store data.
		return ByteUtils.resolvePath(new String(bytes, StandardCharsets.UTF_8));
	}
}
