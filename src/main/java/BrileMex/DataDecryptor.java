/*
 * Decrypts XML EncryptedData elements in place and hands the resulting document text to the
 * encryptor. For each data item, keyOf picks the EncryptedKey that belongs to it. When a
 * certificate is given, that key is RSA-decrypted with the certificate's private key; otherwise
 * the raw key bytes are used. The plaintext is parsed as an XML fragment and put exactly where the
 * EncryptedData stood. Errors surface as CipherException with code 610 (no key) or 611 (any other
 * failure).
 */
package BrileMex;

import java.util.Vector;
import javax.crypto.Cipher;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Decrypts each EncryptedData in place. Its key is the EncryptedKey that refers to it (or names
 * it by a RetrievalMethod, or the only one), decrypted with the private key of the certificate;
 * without a certificate or such a key, it is the key bytes.
 */
class DataDecryptor
{
	private CharsetSettings settings;

	public void setSettings(CharsetSettings settings)
	{
		this.settings = settings;
	}

	/**
	 * Progress is reported by the host itself, so nothing is asked of it here.
	 */
	public void setHost(OperationHost host)
	{
	}

	/**
	 * The decrypted document becomes the encryptor's input text.
	 */
	public void decrypt(XmlEncryptor encryptor, Vector dataItems, Vector keyItems, KeyBytes key, CertificateEntry certificate)
	{
		// Each item's owner document is used, so all items are expected to share one document; the
		// last one is serialized at the end.
		Document doc = null;
		for (Object item : dataItems)
		{
			EncryptedItem data = (EncryptedItem) item;
			doc = data.node.getOwnerDocument();
			byte[] secret = key.getBytes();
			EncryptedItem wrapped = keyOf(data, keyItems);
			try
			{
				if (wrapped != null && certificate != null)
				{
					// The unwrapped key is cached on the EncryptedKey item, so several data items
					// that share one key cost one RSA decryption.
					if (wrapped.key == null)
					{
						Cipher rsa = EncryptedItem.rsa(wrapped.algorithm);
						rsa.init(Cipher.DECRYPT_MODE, certificate.getPrivateKey());
						wrapped.key = rsa.doFinal(wrapped.cipherValue);
					}
					secret = wrapped.key;
				}
				if (secret.length == 0)
					throw new CipherException(610, "No key was given to decrypt with.");
				byte[] plain = EncryptedItem.crypt(false, EncryptedItem.algorithm(data.algorithm), secret, data.cipherValue);
				// Wrapping the plaintext in a root element lets content with several top-level
				// nodes, or bare text, parse as one document.
				Document content = XmlUtil.parse("<d>" + new String(plain, settings.getCharset()) + "</d>");
				Node parent = data.node.getParentNode();
				// The following sibling is taken before the removal so the new nodes land at the
				// old position; when it is null, insertBefore appends them at the end.
				Node next = data.node.getNextSibling();
				parent.removeChild(data.node);
				for (Node n = content.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
					parent.insertBefore(doc.importNode(n, true), next);
			}
			catch (CipherException e)
			{
				// Rethrown as it is so the 610 code is not turned into 611 by the general handler
				// below.
				throw e;
			}
			catch (Exception e)
			{
				throw new CipherException(e, 611, "Cannot decrypt the data " + data.id + ": the key is wrong or the data is damaged.");
			}
		}
		try
		{
			encryptor.setInputText(XmlUtil.toText(doc));
		}
		catch (Exception e)
		{
			throw new CipherException(e, 611, "Cannot write the decrypted document: " + KeyringException.describe(e));
		}
	}

	private static EncryptedItem keyOf(EncryptedItem data, Vector keyItems)
	{
		for (Object item : keyItems)
		{
			EncryptedItem k = (EncryptedItem) item;
			// A key matches when its ReferenceList names this data ("#ED1") or when the data's
			// RetrievalMethod URI names the key ("#EK1"); the first match in list order wins.
			if (k.references.contains("#" + data.id) || data.retrievalUri.equals("#" + k.id))
				return k;
		}
		// With no explicit link, a single EncryptedKey is assumed to serve every data item; with
		// two or more, no key is chosen.
		return keyItems.size() == 1 ? (EncryptedItem) keyItems.get(0) : null;
	}
}
