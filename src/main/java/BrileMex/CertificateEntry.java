/*
 * Holds one X.509 certificate with the chain and private key it came with, either parsed from a
 * file or picked out of a key store that a StoreHandler opens. The store constructor walks the
 * aliases in order and keeps the first X.509 certificate that matches. Only delete goes back to
 * the store, so it needs an entry made from one. The key-usage, usage and alternative-name getters
 * read the certificate unless a setter has stored a value, and the setters work only after
 * setEditable(true). Failures come out as KeyringException with code 274, or 271 and 272 for the
 * store and edit checks.
 */
package BrileMex;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * One certificate, with its chain and private key where it has them: read from a DER or PEM file, or
 * selected in a certificate store. The usage values can be edited while the entry is editable; they
 * then stand in place of the certificate's own.
 */
public class CertificateEntry
{
	private X509Certificate certificate;
	private Certificate[] chain;
	private PrivateKey privateKey;
	/**
	 * Stays empty for a certificate read from a file; delete passes it to deleteEntry.
	 */
	private String alias = "";
	/**
	 * Null for a file certificate, which is what makes delete refuse with code 271.
	 */
	private StoreHandler store;
	private boolean editable;
	/**
	 * Values stored by the setters; null means the getter reads the certificate instead.
	 */
	private Integer usageFlags;
	private String usage;
	private String subjectAltNames;

	/**
	 * A certificate read from a DER or PEM file.
	 */
	public CertificateEntry(String filename)
	{
		// Any failure, including content that is not X.509 and so fails the cast, is reported with
		// code 274.
		try (InputStream in = new FileInputStream(ByteUtils.resolvePath(filename)))
		{
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 274, "Cannot load certificate: " + KeyringException.describe(e));
		}
		// A file gives no chain, so the chain is the certificate alone and there is no private
		// key.
		chain = new Certificate[] {certificate};
	}

	/**
	 * The certificate of the store (see StoreHandler) whose alias or subject is subject, or any of its
	 * subject's parts such as "CN=name"; "*" or "" selects the first.
	 */
	public CertificateEntry(int storeType, byte[] storeBytes, String password, String subject)
	{
		// Types 11 and 12 choose WindowsStore; every other type goes to JksStore, which receives
		// the type through configure.
		store = (storeType == 11 || storeType == 12) ? new WindowsStore() : new JksStore();
		store.configure(storeType, storeBytes, password);
		KeyStore keyStore = store.open();
		try
		{
			// Entries that are not X.509 certificates are skipped, and the first match ends the
			// search.
			for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements();)
			{
				String name = (String) aliases.nextElement();
				Certificate found = keyStore.getCertificate(name);
				if (found instanceof X509Certificate && matches(name, (X509Certificate) found, subject))
				{
					alias = name;
					certificate = (X509Certificate) found;
					Certificate[] stored = keyStore.getCertificateChain(name);
					// A certificate entry without a stored chain gets a one-element chain.
					chain = stored != null ? stored : new Certificate[] {certificate};
					if (keyStore.isKeyEntry(name))
					{
						// The key is unlocked with the same password that opened the store.
						privateKey = (PrivateKey) keyStore.getKey(name, password.toCharArray());
					}
					return;
				}
			}
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 274, "Cannot read certificate store: " + KeyringException.describe(e));
		}
		// Reached only when no alias matched, which includes an empty store.
		throw new KeyringException(274, "Certificate \"" + subject + "\" was not found in the store.");
	}

	/**
	 * The first certificate of a store file (PKCS #12 for type 2) that opens with password.
	 * newKeyPassword plays no part in reading it.
	 */
	public CertificateEntry(int storeType, String filename, String password, String newKeyPassword)
	{
		// The filename is passed as bytes through ByteUtils.toBytes, and "*" makes matches accept
		// the first X.509 certificate listed.
		this(storeType, ByteUtils.toBytes(filename), password, "*");
	}

	/**
	 * Accepts a null, empty or "*" subject, the alias or the whole RFC 2253 subject name ignoring
	 * case, or any one trimmed comma-separated part. Example: "cn=host" matches the name
	 * "CN=host,O=Org" through its first part.
	 */
	private static boolean matches(String alias, X509Certificate certificate, String subject)
	{
		String dn = certificate.getSubjectX500Principal().getName();
		if (subject == null || subject.length() == 0 || subject.equals("*") || alias.equalsIgnoreCase(subject)
			|| dn.equalsIgnoreCase(subject))
		{
			return true;
		}
		for (String part : dn.split(","))
		{
			if (part.trim().equalsIgnoreCase(subject.trim()))
			{
				return true;
			}
		}
		return false;
	}

	public Certificate[] getChain()
	{
		return chain;
	}

	/**
	 * A new Vector on each call, so changing it leaves chain as it was.
	 */
	public Vector getCertificates()
	{
		return new Vector(Arrays.asList(chain));
	}

	public String getIssuer()
	{
		return certificate.getIssuerX500Principal().getName();
	}

	/**
	 * Removes the certificate, and its key, from its store.
	 */
	public void delete()
	{
		if (store == null)
		{
			throw new KeyringException(271, "A certificate store must be selected prior to this operation.");
		}
		// The store is opened afresh and the entry is removed by alias. A deleteEntry failure
		// throws before the save, so the saved store never lacks only part of the change.
		KeyStore keyStore = store.open();
		try
		{
			keyStore.deleteEntry(alias);
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 274, "Cannot delete certificate: " + KeyringException.describe(e));
		}
		store.save(keyStore);
	}

	public byte[] getEncoded()
	{
		try
		{
			return certificate.getEncoded();
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 274, KeyringException.describe(e));
		}
	}

	public String getAlias()
	{
		return alias;
	}

	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}

	public X509Certificate getX509Certificate()
	{
		return certificate;
	}

	/**
	 * The friendly name is the store alias, so it is empty for a file certificate.
	 */
	public String getFriendlyName()
	{
		return alias;
	}

	/**
	 * The SHA-256 digest of the DER encoding, in upper-case hex.
	 */
	public String getThumbprintSHA256()
	{
		try
		{
			// A SHA-256 digest is always 32 bytes, so the text has 64 characters.
			return ByteUtils.encode(MessageDigest.getInstance("SHA-256").digest(getEncoded()));
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 274, KeyringException.describe(e));
		}
	}

	/**
	 * The key usage bits as the DER bit string holds them: 0x80 digitalSignature ... 0x01 encipherOnly,
	 * 0x8000 decipherOnly.
	 */
	public int getUsageFlags()
	{
		// A value from setUsageFlags wins, even with bits the certificate does not have.
		if (usageFlags != null)
		{
			return usageFlags;
		}
		boolean[] bits = certificate.getKeyUsage();
		int flags = 0;
		// getKeyUsage gives null without the extension, which yields 0. Only the nine defined bits
		// are read. Example: digitalSignature (index 0) and keyEncipherment (index 2) give 0x80 |
		// 0x20 = 0xA0.
		for (int i = 0; bits != null && i < bits.length && i < 9; i++)
		{
			if (bits[i])
			{
				flags |= i < 8 ? 0x80 >> i : 0x8000;
			}
		}
		return flags;
	}

	public void setUsageFlags(int flags)
	{
		checkEditable();
		usageFlags = flags;
	}

	/**
	 * The extended key usage object identifiers, comma-separated.
	 */
	public String getUsage()
	{
		if (usage != null)
		{
			return usage;
		}
		try
		{
			List<String> oids = certificate.getExtendedKeyUsage();
			// A certificate without the extension gives an empty string rather than null.
			return oids == null ? "" : String.join(",", oids);
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 274, KeyringException.describe(e));
		}
	}

	public void setUsage(String usage)
	{
		checkEditable();
		this.usage = usage;
	}

	/**
	 * The subject alternative names, comma-separated.
	 */
	public String getSubjectAltNames()
	{
		if (subjectAltNames != null)
		{
			return subjectAltNames;
		}
		try
		{
			Collection<List<?>> names = certificate.getSubjectAlternativeNames();
			StringBuilder text = new StringBuilder();
			// Each entry is a [type, value] pair. Only the value at index 1 is kept, so a DNS name
			// and an IP address are written the same way.
			for (List<?> name : names == null ? List.<List<?>>of() : names)
			{
				text.append(text.length() > 0 ? "," : "").append(name.get(1));
			}
			return text.toString();
		}
		catch (Exception e)
		{
			throw new KeyringException(e, 274, KeyringException.describe(e));
		}
	}

	public void setSubjectAltNames(String names)
	{
		checkEditable();
		subjectAltNames = names;
	}

	public boolean isEditable()
	{
		return editable;
	}

	/**
	 * Turning editing off again leaves the values already set in force.
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	private void checkEditable()
	{
		if (!editable)
		{
			throw new KeyringException(272, "The certificate cannot be edited.");
		}
	}
}
