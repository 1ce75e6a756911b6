/*
 * Walks the top-level items of a DER SEQUENCE, returning each INTEGER as bytes; readSequence must
 * run before the first readBytes, and Bouncy Castle does the parsing.
 */
package BrileMex;

import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * Reads the INTEGERs of a DER SEQUENCE in order (the ASN.1 work is Bouncy Castle's).
 */
class DerReader {
  private final byte[] data;
  private Enumeration<?> items = null;

  DerReader(byte[] data) {
    this.data = data;
  }

  /**
   * Enters the SEQUENCE that the data holds.
   */
  void readSequence() throws IOException {
    items = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(data)).getObjects();
  }

  /**
   * The next INTEGER of the sequence, as big-endian two's-complement bytes.
   */
  byte[] readBytes() {
    // Advances one item, so repeated calls follow sequence order; BigInteger.toByteArray adds a
    // leading zero byte when a positive value's high bit is set. Past the end, nextElement throws.
    return ASN1Integer.getInstance(items.nextElement()).getValue().toByteArray();
  }
}
