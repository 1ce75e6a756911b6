/*
 * Reads ASN.1 as windows on one shared array. A child from openContent shares data and starts with
 * the parent's pos and end; once the child is narrowed to an element, close sets the parent's pos
 * to the child's end, so reading goes on after that element.
 */
package BrileMex;

/**
 * The ASN.1 core's buffer in the AsnStream form. An element is read through a child stream that
 * openContent opens on what is left, readHeader narrows to the element's content and close moves past.
 */
class AsnStream extends CipherParams {

	private AsnStream parent;

	AsnStream()
	{
	}

	AsnStream(byte[] encoded)
	{
		super(encoded);
	}

	AsnStream openContent()
	{
		AsnStream child = new AsnStream();
		child.data = data;
		child.pos = pos;
		child.end = end;
		child.parent = this;
		return child;
	}

	boolean atEnd()
	{
		return pos >= end;
	}

	/**
	 * The identifier octet of the next element, which stays to be read.
	 */
	int readTagNumber() throws AsnException
	{
		if (atEnd())
			throw new AsnException(221, "The ASN.1 data ends where an element was expected.");
		return data[pos] & 0xff;
	}

	/**
	 * Moves the parent past the element this stream was opened on.
	 */
	void close()
	{
		// Only a stream from openContent has a parent; one built by a constructor has none to
		// move.
		parent.pos = end;
	}

	byte[] getBuffer()
	{
		return data;
	}

	byte[] getPrefix()
	{
		return prefix;
	}

	/**
	 * Appends an encoding that a stream holds as its prefix and a window of its buffer.
	 */
	void writeEncoded(byte[] buffer, int offset, int length, byte[] prefix)
	{
		append(prefix);
		append(buffer, offset, length);
	}
}
