/*
 * Encodes and decodes a response as an ASN.1 SEQUENCE (tag 48) holding two ElementCodec parts in a
 * fixed order.
 */
package BrileMex;

class ResponseCodec extends Asn1Type

{

ElementCodec primaryCodec = new ElementCodec();

ElementCodec secondaryCodec = new ElementCodec();

public ResponseCodec()

{

tag = 48;

}

@Override

public void encode(Asn1Buffer buf)

{

Asn1Buffer subBuf = new Asn1Buffer();

primaryCodec.encode(subBuf);

secondaryCodec.encode(subBuf);

subBuf.setTag(tag);

buf.appendElement(subBuf.getTag(), subBuf.getData(), subBuf.getOffset(), subBuf.getLength());

}

@Override

public void decode(Asn1Buffer buf)

{

Asn1Buffer subBuf = buf.readNested();

checkTag(subBuf);

// Reads the primary part before the secondary part, matching encode. verifyConsumed runs only
// after both are read.
primaryCodec.decode(subBuf);

secondaryCodec.decode(subBuf);

subBuf.verifyConsumed();

}

}
