package BrileMex;

/**
 * Writes the header, the body and type tag 48 into a scratch message, then appends its bytes to
 * the target.
 */
class ResponseEncoder extends StoreBase {
    HeaderCodec headerCodec = new HeaderCodec();
    BodyCodec bodyCodec = new BodyCodec();

    public ResponseEncoder() {
        tag = 48;
    }

    @Override
    public void encode(final CipherParams experimentMsg) throws KeyringException {
        CipherParams augMsg = new CipherParams();
        headerCodec.encode(augMsg);
        bodyCodec.encode(augMsg);
        augMsg.writeTag(tag);
        experimentMsg.append(augMsg.toBytes());
    }

    @Override
    protected int decodeChunk(final byte[] rawMessageBit, int markIndex) {
        // Header, then body: if either part is incomplete, the index reached so far is returned
        // and decodeTail is not called.
        markIndex = headerCodec.decode(rawMessageBit, markIndex);
        if (!headerCodec.complete)
            return markIndex;
        markIndex = bodyCodec.decode(rawMessageBit, markIndex);
        if (!bodyCodec.complete)
            return markIndex;
        return decodeTail(rawMessageBit, markIndex);
    }
}
