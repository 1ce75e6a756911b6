package BrileMex;

import java.nio.charset.StandardCharsets;

/**
 * The bytes of ASN.1 text values (UTF-8, which holds ASCII as it is).
 */
class TextCodec {
  static byte[] toBytes(String text) {
    return ByteUtils.toBytes(text);
  }

  static String fromBytes(byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
