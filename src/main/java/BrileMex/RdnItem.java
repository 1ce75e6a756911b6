/*
 * Writes the attribute type as an OID, followed by the value, inside the SEQUENCE tag.
 */
package BrileMex;

/**
 * An X.501 AttributeTypeAndValue: SEQUENCE { type OBJECT IDENTIFIER, value }, the value a text
 * (UTF8String unless its tag is changed).
 */
class RdnItem extends StoreBase {
  String type = "";
  TextPrimitive value = new TextPrimitive();

  public RdnItem() {
    tag = 0x30;
    // 0x0c is the UTF8String tag; set value.tag to another string type.
    value.tag = 0x0c;
  }

  @Override
  public void encode(CipherParams out) {
    EncoderStream temp = new EncoderStream();
    temp.appendOid(type);
    value.encode(temp);
    // The tag is written only after the type and value, so it covers their whole encoded content.
    temp.writeTag(tag);
    out.append(temp.toBytes());
  }
}
