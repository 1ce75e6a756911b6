package BrileMex;

//	A sequence of three parts
class CompositeSequence extends AsnElement
{
	FirstPartType	firstPart = new FirstPartType();
	SecondPartType	secondPart = new SecondPartType();
	ThirdPartType	thirdPart = new ThirdPartType();

	/**
	 * Tag 48. The third part is given tag class 128.
	 */
	public CompositeSequence()
	{
		tag = 48;
		thirdPart.setTagClass(128);
	}

	// Encode composite sequence into asn stream
	@Override
	public void encode(AsnStream s) throws AsnException
	{
		// Encode and decode must use the same order: first, second, third.
		AsnStream temp = new AsnStream();
		firstPart.encode(temp);
		secondPart.encode(temp);
		thirdPart.encode(temp);

		temp.writeTag(tag);
		s.writeEncoded(temp.getBuffer(), temp.getOffset(), temp.getLength(), temp.getPrefix());
	}

	// Decode composite sequence from asn stream
	@Override
	public void decode(AsnStream s) throws AsnException
	{
		AsnStream temp = s.openContent();
		readHeader(temp);

		firstPart.decode(temp);
		secondPart.decode(temp);
		thirdPart.decode(temp);
		
		temp.close();
	}
}
