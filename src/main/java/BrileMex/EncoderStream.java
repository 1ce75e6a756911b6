package BrileMex;

/**
 * The ASN.1 core's buffer in the EncoderStream form.
 */
class EncoderStream extends CipherParams {
  EncoderStream() {
  }

  EncoderStream(byte[] encoded) {
    super(encoded);
  }

  void writeTagged(byte[] data, int tag) {
    appendElement(tag, data, 0, data.length);
  }
}
