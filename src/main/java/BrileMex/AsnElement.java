/*
 * Reads a plain element in the AsnStream form: decode opens a child on what is left of s,
 * readHeader checks the tag and narrows the child to the content, the bytes become content, and
 * close moves s past the element.
 */
package BrileMex;

/**
 * An ASN.1 core element in the AsnStream form. A plain one holds its content octets as they are.
 */
class AsnElement extends StoreBase {

	public void encode(AsnStream s) throws AsnException
	{
		super.encode(s);
	}

	public void decode(AsnStream s) throws AsnException
	{
		AsnStream temp = s.openContent();
		readHeader(temp);
		content = temp.toBytes();
		// Without close, s would stay at the element's start.
		temp.close();
	}

	/**
	 * Reads the identifier and length of this element at the start of s, which then holds only its
	 * content.
	 */
	void readHeader(AsnStream s) throws AsnException
	{
		int[] h = CipherParams.readHeader(s.data, s.pos, s.end);
		if (h == null)
			throw new AsnException(221, "The ASN.1 data ends inside an element.");
		readTag = h[0];
		if (readTag != tag)
			throw new AsnException(221, "ASN.1 tag " + readTag + " found where " + tag + " was expected.");
		s.pos = h[1];
		s.end = h[2];
	}

	/**
	 * Sets the whole identifier octet.
	 */
	void setTagNumber(int number)
	{
		tag = number;
	}

	/**
	 * Sets the class bits of the identifier: 0, 64, 128 (context-specific) or 192.
	 */
	void setTagClass(int tagClass)
	{
		// Example: tag 0x30 with class 128 gives 0xB0; the low six bits stay and the old class
		// bits are replaced.
		tag = (tag & 0x3f) | tagClass;
	}
}
