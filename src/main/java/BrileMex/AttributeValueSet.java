/*
 * Holds an ordered list of ASN elements and writes them as one tagged unit. encode writes each
 * value into a temporary stream, puts the tag in front, then copies the result to the target
 * stream. decode replaces the list with whatever entries the content holds.
 */
package BrileMex;

import java.util.Vector;

//	an arbitrary set of attribute values
class AttributeValueSet extends AsnElement {

	Vector values = new Vector();

	public AttributeValueSet()
	{
		tag = 49;
	}
	
	public void addValue(AsnElement value)
	{
		values.add(value);
	}

	@Override
	public void encode(AsnStream s) throws AsnException
	{
		AsnStream temp = new AsnStream();
		for(int i=0; i< values.size(); i++)
		{
			// A value that is not an AsnElement throws error 222, and nothing has been written to
			// s by then.
			if (!(values.get(i) instanceof AsnElement))
				throw new AsnException(222, "Type validation error in SetOfAttributeValues.");
			((AsnElement)values.get(i)).encode(temp);
		}

		temp.writeTag(tag);
		s.writeEncoded(temp.getBuffer(), temp.getOffset(), temp.getLength(), temp.getPrefix());
	}

	@Override
	public void decode(AsnStream s) throws AsnException
	{
		AsnStream temp = s.openContent();
		readHeader(temp);
		
		values = new Vector();
		while (!temp.atEnd())
		{	
			// Each entry becomes a plain primitive AsnElement whose tag number is read from the
			// stream before it decodes its own body.
			AsnElement elem = new AsnElement();
			elem.setConstructed(false);
			elem.setTagNumber(temp.readTagNumber());
			elem.decode(temp);
			values.add(elem);
		}
		temp.close();
	}
}
