/*
 * Encodes only a frame for content that arrives later: the header 0x24 0x80, which is a
 * constructed OCTET STRING of indefinite length, then the split mark where the chunks go, then two
 * zero end-of-contents octets. The content field is never written.
 */
package BrileMex;

/**
 * Content that is streamed in later: a constructed OCTET STRING of indefinite length whose primitive
 * OCTET STRING chunks go at the split.
 */
class StreamContent extends StoreBase {
  @Override
  public void encode(CipherParams out) {
    out.append(new byte[] {0x24, (byte) 0x80});
    out.markSplit();
    out.append(new byte[2]);
  }
}
