/*
 * Decodes and encodes one ASN.1 element. decode reads the header, checks the tag and records end,
 * then hands over to decodeChunk, which subclasses override to read their parts before calling
 * decodeTail. end is the state these steps share.
 */
package BrileMex;

/**
 * The element of the ASN.1 core: an identifier octet (tag) and its content. A plain element holds its
 * content octets as they are; subclasses encode and decode their parts in its place. Decoding starts at an
 * index of the encoded bytes and returns the index reached; complete tells whether the whole element was
 * there. AsnElement, Asn1Type, SequenceBase, SequenceOfBase and PrimitiveBase are this element under the
 * names their callers use.
 */
class StoreBase {
  /** An OCTET STRING unless a subclass says otherwise. */
  int tag = 4;
  byte[] content = new byte[0];
  /** The identifier that the last decode read. */
  int readTag;
  boolean complete;
  /** Where the element being decoded ends. */
  private int end;

  public void encode(CipherParams out) {
    out.appendElement(tag, content, 0, content.length);
  }

  /**
   * Decodes the element at index of data and returns the index after it, or index itself while the
   * element is not all there.
   */
  public int decode(byte[] data, int index) {
    // Reset first, so a call that stops early or throws never leaves complete true from an earlier
    // decode.
    complete = false;
    int[] h = CipherParams.readHeader(data, index, data.length);
    if (h == null)
      return index;
    readTag = h[0];
    // The comparison is exact, so the constructed bit must be set through setConstructed before
    // decoding a constructed element.
    if (readTag != tag)
      throw new KeyringException(221, "ASN.1 tag " + readTag + " found where " + tag + " was expected.");
    end = h[2];
    return decodeChunk(data, h[1]);
  }

  /**
   * Decodes the content, which starts at index; ends with decodeTail once all parts are read.
   */
  protected int decodeChunk(byte[] data, int index) {
    // Copies the octets from index up to end; for example, with index 2 and end 6 the content is
    // four bytes.
    content = ByteUtils.copyRange(data, index, end - index);
    return decodeTail(data, end);
  }

  /**
   * Completes the element whose parts were read up to index.
   */
  int decodeTail(byte[] data, int index) {
    // Parts that stop short of end or run past it are an error, not a partial element.
    if (index != end)
      throw new KeyringException(221, "ASN.1 content left over in the element with tag " + tag + ".");
    complete = true;
    return index;
  }

  void setConstructed(boolean constructed) {
    // Sets or clears bit 0x20, so tag 4 becomes 0x24 when constructed, and 0x30 becomes 0x10 when
    // not.
    tag = constructed ? tag | 0x20 : tag & ~0x20;
  }
}
