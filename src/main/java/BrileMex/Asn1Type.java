/*
 * Reads a plain element in the Asn1Buffer form: decode takes the next element off buf, checks its
 * tag and keeps its bytes as content, while encoding is left to StoreBase.
 */
package BrileMex;

/**
 * An ASN.1 core element in the Asn1Buffer form. A plain one holds its content octets as they are.
 */
class Asn1Type extends StoreBase {
  public void encode(Asn1Buffer buf) throws CoreException {
    super.encode(buf);
  }

  public void decode(Asn1Buffer buf) throws CoreException {
    Asn1Buffer subBuf = buf.readNested();
    checkTag(subBuf);
    content = subBuf.toBytes();
  }

  /**
   * Checks that buf holds an element with this element's tag.
   */
  void checkTag(Asn1Buffer buf) throws CoreException {
    // readTag keeps the tag found even when the check fails.
    readTag = buf.getTag();
    if (readTag != tag)
      throw new CoreException(221, "ASN.1 tag " + readTag + " found where " + tag + " was expected.");
  }
}
