/*
 * Primitive that holds a text value and converts it to and from bytes through TextCodec.
 */
package BrileMex;

/**
 * Primitive holding a text value, tag 0x17.
 */
class TextPrimitive extends PrimitiveBase {

  String value = "";

  public TextPrimitive() {
    tag = 0x17;
    setConstructed(false);
  }

  @Override
  public void encode(EncoderStream writer) throws ProviderException2 {
    writer.writeTagged(TextCodec.toBytes(value), tag);
  }

  /**
   * Takes the tag read from input, so a decoded instance may report a tag other than the one the
   * constructor set.
   */
  @Override
  protected void decode() {
    value = TextCodec.fromBytes(content);
    tag=readTag;
  }

}
