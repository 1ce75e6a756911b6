/*
 * Wraps the encryptor's symmetric key once with RSA under the encryption certificate's public key.
 * For each key reference it builds an xenc:EncryptedKey carrying the cipher value, an optional key
 * name and a reference list of every data reference. Each EncryptedKey is placed in the ds:KeyInfo
 * of the EncryptedData whose Id equals the first data reference. setDocument must come before
 * encrypt, which returns the changed document as text.
 */
package BrileMex;

import java.util.Base64;
import javax.crypto.Cipher;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Makes the EncryptedKey of each key reference: the key encrypted with the public key of the
 * encryption certificate (RSA-OAEP when UseOAEP is set, else RSA PKCS#1 v1.5), with a
 * ReferenceList of the EncryptedData it decrypts. It is put in the KeyInfo of the first of them.
 */
class KeyEncryptor
{
	private String document;

	/**
	 * Keys are bytes, so the charset settings play no part here.
	 */
	public void setSettings(CharsetSettings settings)
	{
	}

	public void setDocument(String document)
	{
		this.document = document;
	}

	public String encrypt(XmlEncryptor encryptor, TableRow keyReferences, TableRow dataReferences)
	{
		// No key references returns the document text as it stands, without parsing it.
		if (keyReferences.size() == 0)
			return document;
		try
		{
			Document doc = XmlUtil.parse(document);
			String method = encryptor.isUseOAEP() ? EncryptedItem.RSA_OAEP : EncryptedItem.RSA_15;
			Cipher rsa = EncryptedItem.rsa(method);
			rsa.init(Cipher.ENCRYPT_MODE, encryptor.getEncryptionKey().getX509Certificate().getPublicKey());
			// The key is wrapped once, so every EncryptedKey carries the same cipher value.
			byte[] wrapped = rsa.doFinal(encryptor.getKey());
			for (int i = 0; i < keyReferences.size(); i++)
			{
				Element key = doc.createElementNS(EncryptedItem.XENC, "xenc:EncryptedKey");
				key.setAttribute("Id", (String) keyReferences.getValue(i));
				EncryptedItem.append(key, EncryptedItem.XENC, "xenc:EncryptionMethod").setAttribute("Algorithm", method);
				// KeyInfo with a KeyName is added only when a key name is set.
				if (encryptor.getKeyName().length() > 0)
					EncryptedItem.append(EncryptedItem.append(key, EncryptedItem.DSIG, "ds:KeyInfo"), EncryptedItem.DSIG,
						"ds:KeyName").setTextContent(encryptor.getKeyName());
				EncryptedItem.append(EncryptedItem.append(key, EncryptedItem.XENC, "xenc:CipherData"), EncryptedItem.XENC,
					"xenc:CipherValue").setTextContent(Base64.getEncoder().encodeToString(wrapped));
				Element list = EncryptedItem.append(key, EncryptedItem.XENC, "xenc:ReferenceList");
				for (int j = 0; j < dataReferences.size(); j++)
					EncryptedItem.append(list, EncryptedItem.XENC, "xenc:DataReference").setAttribute("URI", "#" + dataReferences.getValue(j));
				NodeList data = doc.getElementsByTagNameNS(EncryptedItem.XENC, "EncryptedData");
				for (int j = 0; j < data.getLength(); j++)
				{
					// Only the EncryptedData whose Id equals the first data reference receives the
					// key; the references in the list use "#" + Id.
					if (((Element) data.item(j)).getAttribute("Id").equals(dataReferences.getValue(0)))
						EncryptedItem.child((Element) data.item(j), EncryptedItem.DSIG, "KeyInfo").appendChild(key);
				}
			}
			return XmlUtil.toText(doc);
		}
		catch (CipherException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure becomes a CipherException with code 611; CipherExceptions keep
			// their own codes.
			throw new CipherException(e, 611, "Cannot encrypt the key: " + KeyringException.describe(e));
		}
	}
}
