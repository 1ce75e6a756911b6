/*
 * Reads one element through the reader and keeps its tag in readTag and its raw bytes in content.
 * Only then does it call the subclass's decode(), which parses the value from those two fields.
 * Writing goes the other way through encode.
 */
package BrileMex;

/**
 * An ASN.1 core element in the EncoderStream form that holds one primitive value: decode(reader) fills
 * content and readTag, then decode() reads the value from them.
 */
abstract class PrimitiveBase extends StoreBase {
  public abstract void encode(EncoderStream writer) throws ProviderException2;

  public void decode(EncoderStream reader) {
    CipherParams element = reader.readElement(new CipherParams());
    readTag = element.tag;
    content = element.toBytes();
    decode();
  }

  protected abstract void decode();
}
