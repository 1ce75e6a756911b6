/*
 * Builds the DER encoding of ContentInfo-shaped structures out of small StoreBase parts. Each part
 * encodes itself into a fresh CipherParams buffer, which is wrapped in its tag and appended to the
 * enclosing buffer, so nesting follows the object tree. Oid writes a dotted OBJECT IDENTIFIER, and
 * Field wraps any other part, or a NULL, in an explicit tag. encodeSplit returns the finished
 * bytes together with the split position that the buffer recorded while encoding.
 */
package BrileMex;

/**
 * A CMS ContentInfo (RFC 5652): SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT }. Its
 * EncapsulatedContentInfo has the same shape.
 */
class ContentInfo extends StoreBase {
  Oid contentType = new Oid();
  /**
   * 0xa0 is the context-specific constructed tag [0], giving the EXPLICIT wrapper around the
   * content.
   */
  Field content = new Field(0xa0);

  ContentInfo() {
    tag = 0x30;
  }

  @Override
  public void encode(CipherParams out) {
    CipherParams temp = new CipherParams();
    contentType.encode(temp);
    content.encode(temp);
    temp.writeTag(tag);
    out.append(temp);
  }

  /**
   * The encoding, split where the StreamContent inside it goes.
   */
  SplitEncoding encodeSplit() {
    CipherParams out = new CipherParams();
    encode(out);
    // The split comes from the buffer the encoding was written into, so it is only meaningful
    // after encode has run on that same buffer.
    return new SplitEncoding(out.toBytes(), out.split);
  }

  /**
   * An OBJECT IDENTIFIER in dotted form.
   */
  static class Oid extends StoreBase {
    String value = "";

    @Override
    public void encode(CipherParams out) {
      out.appendOid(value);
    }
  }

  /**
   * A part that holds another element: left out when not present, a NULL when it holds none, and wrapped
   * in its tag unless that is 0.
   */
  static class Field extends StoreBase {
    StoreBase value;
    private boolean present = true;

    Field(int tag) {
      this.tag = tag;
    }

    void setPresent(boolean present) {
      this.present = present;
    }

    @Override
    public void encode(CipherParams out) {
      // An absent field writes nothing at all, not even its tag.
      if (!present)
        return;
      CipherParams temp = new CipherParams();
      // Tag 5 with empty content is the DER NULL used when no value is set.
      if (value == null)
        temp.appendElement(5, new byte[0], 0, 0);
      else
        value.encode(temp);
      // A zero tag means no wrapper: the value, or NULL, is appended as it is.
      if (tag != 0)
        temp.writeTag(tag);
      out.append(temp);
    }
  }
}
