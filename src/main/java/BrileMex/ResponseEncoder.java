/*
 * Encodes and decodes a record made of a header part followed by a body part, written under tag
 * 48.
 */
package BrileMex;

class ResponseEncoder extends StoreBase {
    HeaderCodec headerCodec = new HeaderCodec();
    BodyCodec bodyCodec = new BodyCodec();

    public ResponseEncoder() {
        tag = 48;
    }

    /**
     * Both parts go into a temporary buffer, the tag is written into that buffer after them, and
     * only the finished bytes are appended to out.
     */
    @Override
    public void encode(final CipherParams out) throws KeyringException {
        CipherParams temp = new CipherParams();
        headerCodec.encode(temp);
        bodyCodec.encode(temp);
        temp.writeTag(tag);
        out.append(temp.toBytes());
    }

    /**
     * Decoding can resume across chunks because each step returns the index it reached. An
     * incomplete header or body returns early so the next call can continue, and decodeTail runs
     * only once both parts are complete.
     */
    @Override
    protected int decodeChunk(final byte[] data, int index) {
        index = headerCodec.decode(data, index);
        if (!headerCodec.complete)
            return index;
        index = bodyCodec.decode(data, index);
        if (!bodyCodec.complete)
            return index;
        return decodeTail(data, index);
    }
}
