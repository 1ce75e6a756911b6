/*
 * Encodes and decodes the version as a DER INTEGER through StoreBase.
 */
package BrileMex;

import java.math.BigInteger;

/**
 * The RC2 parameter version (an INTEGER), which stands for the effective key bits (RFC 2268).
 */
class Rc2KeyState extends StoreBase {
  int version;

  Rc2KeyState() {
    // Tag 2 is the universal INTEGER tag.
    tag = 2;
  }

  @Override
  public void encode(CipherParams out) {
    // toByteArray gives the shortest two's complement form, so 58 encodes as one byte and 160 as
    // 0x00 0xA0.
    content = BigInteger.valueOf(version).toByteArray();
    super.encode(out);
  }

  @Override
  protected int decodeChunk(byte[] data, int index) {
    int next = super.decodeChunk(data, index);
    version = new BigInteger(content).intValue();
    return next;
  }
}
