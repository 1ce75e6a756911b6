package BrileMex;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Vector;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One EncryptedData or EncryptedKey element of W3C XML Encryption, and the algorithms of the format.
 */
class EncryptedItem
{
	static final String XENC = "http://www.w3.org/2001/04/xmlenc#";
	static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	static final String RSA_OAEP = XENC + "rsa-oaep-mgf1p";
	static final String RSA_15 = XENC + "rsa-1_5";
	/** Each block cipher: the key algorithm name, its EncryptionMethod, the JCE name and the key length. */
	private static final String[][] ALGORITHMS = {
		{"3DES", XENC + "tripledes-cbc", "DESede", "24"},
		{"AES128", XENC + "aes128-cbc", "AES", "16"},
		{"AES192", XENC + "aes192-cbc", "AES", "24"},
		{"AES256", XENC + "aes256-cbc", "AES", "32"}};

	Element node;
	String id = "";
	String algorithm = "";
	String retrievalUri = "";
	byte[] cipherValue;
	/** For a key: the "#Id" of each EncryptedData it decrypts; its key bytes once decrypted. */
	Vector<String> references = new Vector<String>();
	byte[] key = null;

	public void load(Object node, boolean isKey)
	{
		this.node = (Element) node;
		id = this.node.getAttribute("Id");
		Element method = child(this.node, XENC, "EncryptionMethod");
		algorithm = method == null ? "" : method.getAttribute("Algorithm");
		Element retrieval = child(child(this.node, DSIG, "KeyInfo"), DSIG, "RetrievalMethod");
		retrievalUri = retrieval == null ? "" : retrieval.getAttribute("URI");
		Element value = child(child(this.node, XENC, "CipherData"), XENC, "CipherValue");
		if (value == null)
			throw new CipherException(609, "Required element \"<CipherValue>\" is missing.");
		cipherValue = Base64.getMimeDecoder().decode(value.getTextContent().trim());
		Element list = isKey ? child(this.node, XENC, "ReferenceList") : null;
		for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && n.getLocalName().equals("DataReference"))
				references.add(((Element) n).getAttribute("URI"));
		}
	}

	/**
	 * The first child element of the parent with the namespace and local name; null when there is none.
	 */
	static Element child(Element parent, String ns, String localName)
	{
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ns.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName()))
				return (Element) n;
		}
		return null;
	}

	/**
	 * Appends a new element of the namespace, with the prefixed name, to the parent.
	 */
	static Element append(Element parent, String ns, String qname)
	{
		return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(ns, qname));
	}

	/**
	 * The block cipher of a key algorithm name (3DES, AES128, AES192, AES256) or EncryptionMethod.
	 */
	static String[] algorithm(String name)
	{
		for (String[] a : ALGORITHMS)
		{
			if (a[0].equalsIgnoreCase(name) || a[1].equals(name))
				return a;
		}
		throw new CipherException(612, "Unsupported algorithm: " + name + ".");
	}

	/**
	 * Encrypts in CBC mode with a random IV before the cipher text, or decrypts such data; the
	 * padding is that of XML Encryption (the last byte gives its length).
	 */
	static byte[] crypt(boolean encrypt, String[] algorithm, byte[] key, byte[] data) throws GeneralSecurityException
	{
		if (key.length != Integer.parseInt(algorithm[3]))
			throw new CipherException(610, "The key for " + algorithm[0] + " must be " + algorithm[3] + " bytes long.");
		int block = algorithm[2].equals("AES") ? 16 : 8;
		Cipher cipher = Cipher.getInstance(algorithm[2] + "/CBC/NoPadding");
		SecretKeySpec spec = new SecretKeySpec(key, algorithm[2]);
		if (encrypt)
		{
			byte[] iv = new byte[block];
			new SecureRandom().nextBytes(iv);
			int pad = block - data.length % block;
			byte[] padded = Arrays.copyOf(data, data.length + pad);
			Arrays.fill(padded, data.length, padded.length, (byte) pad);
			cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
			byte[] out = Arrays.copyOf(iv, block + padded.length);
			cipher.doFinal(padded, 0, padded.length, out, block);
			return out;
		}
		cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(data, 0, block));
		byte[] plain = cipher.doFinal(data, block, data.length - block);
		int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xff;
		if (pad < 1 || pad > block)
			throw new BadPaddingException("The padding is invalid.");
		return Arrays.copyOf(plain, plain.length - pad);
	}

	/**
	 * The RSA cipher of a key transport EncryptionMethod: OAEP (SHA-1, MGF1) or PKCS#1 v1.5.
	 */
	static Cipher rsa(String method) throws GeneralSecurityException
	{
		if (!method.equals(RSA_OAEP) && !method.equals(RSA_15))
			throw new CipherException(612, "Unsupported key transport: " + method + ".");
		return Cipher.getInstance(method.equals(RSA_OAEP) ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/PKCS1Padding");
	}
}
