/*
 * Encodes and decodes a request as an ASN.1 SEQUENCE (tag 48) holding a header followed by a body.
 */
package BrileMex;

class RequestCodec extends Asn1Type

{

HeaderCodec headerCodec = new HeaderCodec();

BodyCodec bodyCodec = new BodyCodec();

public RequestCodec()

{

tag = 48;

}

@Override

public void encode(Asn1Buffer buf) throws CoreException

{

Asn1Buffer subBuf = new Asn1Buffer();

headerCodec.encode(subBuf);

bodyCodec.encode(subBuf);

subBuf.setTag(tag);

buf.appendElement(subBuf.getTag(), subBuf.getData(), subBuf.getOffset(), subBuf.getLength());

}

@Override

public void decode(Asn1Buffer buf) throws CoreException

{

Asn1Buffer subBuf = buf.readNested();

// The header is read before the body, matching the order encode writes them. verifyConsumed runs
// only after both parts are read.
checkTag(subBuf);

headerCodec.decode(subBuf);

bodyCodec.decode(subBuf);

subBuf.verifyConsumed();

}

}
