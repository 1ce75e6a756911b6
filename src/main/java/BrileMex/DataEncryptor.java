/*
 * Encrypts the elements that each XPath selects and returns the rewritten document text. The
 * algorithm comes from the host, and the key from key, or from fresh random bytes when key is
 * empty and a certificate is given. Each selected node is replaced by an EncryptedData with a new
 * ED id. Its KeyInfo points either at the EncryptedKey id (certificate case) or at the host's key
 * name. The ids are reported through dataReferences and keyReferences. setSettings, setHost and
 * setDocument must be called before encrypt.
 */
package BrileMex;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Replaces each element that an XPath of the list selects with an EncryptedData of it, encrypted
 * with the host's key algorithm. With a certificate and no key, a random key is made; the key is
 * then sent in an EncryptedKey, which each EncryptedData names by a RetrievalMethod.
 */
class DataEncryptor
{
	private CharsetSettings settings;
	private OperationHost host;
	private String document;

	public void setSettings(CharsetSettings settings)
	{
		this.settings = settings;
	}

	public void setHost(OperationHost host)
	{
		this.host = host;
	}

	public void setDocument(String document)
	{
		this.document = document;
	}

	/**
	 * Returns the document with the elements encrypted; dataReferences gets the Id of each
	 * EncryptedData, and keyReferences the Id of the EncryptedKey to make, if any.
	 */
	public String encrypt(XmlEncryptor encryptor, Vector elements, KeyBytes key, CertificateEntry certificate,
		TableRow keyReferences, TableRow dataReferences)
	{
		// Index 1 of the algorithm array is the URI written into EncryptionMethod, and index 3 is
		// the key length in bytes used below.
		String[] algorithm = EncryptedItem.algorithm(host.getKeyAlgorithm());
		// A generated key is written back into key so the caller can wrap it in the EncryptedKey
		// that keyReferences announces.
		if (key.getBytes().length == 0)
		{
			if (certificate == null)
				throw new CipherException(610, "No key was given to encrypt with.");
			byte[] random = new byte[Integer.parseInt(algorithm[3])];
			new SecureRandom().nextBytes(random);
			key.setBytes(random);
		}
		// This check runs after key generation, so an empty list is refused even when a key was
		// just made.
		if (elements.isEmpty())
			throw new CipherException(613, "No element was chosen to encrypt.");
		// Both rows are cleared first, so a failure partway leaves only the ids added during this
		// call.
		keyReferences.clear();
		dataReferences.clear();
		try
		{
			Document doc = XmlUtil.parse(document);
			// Numbering continues after existing EncryptedData elements so ids don't clash: with
			// two already in the document, the new ones are ED3, ED4 and so on.
			int count = doc.getElementsByTagNameNS(EncryptedItem.XENC, "EncryptedData").getLength();
			// One key id serves every element of this call; a document without an EncryptedKey
			// gets EK1.
			String keyId = "EK" + (doc.getElementsByTagNameNS(EncryptedItem.XENC, "EncryptedKey").getLength() + 1);
			for (Object path : elements)
			{
				// Evaluated with an empty prefix map.
				Vector<Node> found = XmlUtil.select(doc, (String) path, new Hashtable<String, String>());
				// Every XPath must match at least once; one that matches nothing aborts the whole
				// call.
				if (found.isEmpty())
					throw new CipherException(613, "No element matches the XPath " + path + ".");
				for (Node n : found)
				{
					String id = "ED" + (++count);
					byte[] plain = XmlUtil.toText(n).getBytes(settings.getCharset());
					Element data = doc.createElementNS(EncryptedItem.XENC, "xenc:EncryptedData");
					data.setAttribute("Id", id);
					data.setAttribute("Type", EncryptedItem.XENC + "Element");
					EncryptedItem.append(data, EncryptedItem.XENC, "xenc:EncryptionMethod").setAttribute("Algorithm", algorithm[1]);
					// With a certificate, the data names the key by a RetrievalMethod; otherwise a
					// non-empty host key name goes into a KeyName; with neither, the EncryptedData
					// has no KeyInfo.
					if (certificate != null)
					{
						Element retrieval = EncryptedItem.append(EncryptedItem.append(data, EncryptedItem.DSIG, "ds:KeyInfo"),
							EncryptedItem.DSIG, "ds:RetrievalMethod");
						retrieval.setAttribute("URI", "#" + keyId);
						retrieval.setAttribute("Type", EncryptedItem.XENC + "EncryptedKey");
					}
					else if (host.getKeyName().length() > 0)
					{
						EncryptedItem.append(EncryptedItem.append(data, EncryptedItem.DSIG, "ds:KeyInfo"),
							EncryptedItem.DSIG, "ds:KeyName").setTextContent(host.getKeyName());
					}
					EncryptedItem.append(EncryptedItem.append(data, EncryptedItem.XENC, "xenc:CipherData"), EncryptedItem.XENC,
						"xenc:CipherValue").setTextContent(Base64.getEncoder().encodeToString(EncryptedItem.crypt(true, algorithm, key.getBytes(), plain)));
					// The EncryptedData takes the exact position of the element it replaces.
					n.getParentNode().replaceChild(data, n);
					dataReferences.addText(id);
				}
			}
			// An EncryptedKey id is announced only in the certificate case, matching the
			// RetrievalMethods written above.
			if (certificate != null)
				keyReferences.addText(keyId);
			return XmlUtil.toText(doc);
		}
		catch (CipherException e)
		{
			// Rethrown as it is so the 610 and 613 codes survive; any other failure becomes 611.
			throw e;
		}
		catch (Exception e)
		{
			throw new CipherException(e, 611, "Cannot encrypt the document: " + KeyringException.describe(e));
		}
	}
}
