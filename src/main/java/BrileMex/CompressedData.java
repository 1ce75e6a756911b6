/*
 * Builds the DER encoding of a CMS CompressedData. Each part is encoded into a fresh buffer,
 * writeTag wraps the collected content in the SEQUENCE tag, and the result is appended to the
 * caller's buffer.
 */
package BrileMex;

/**
 * A CMS CompressedData (RFC 3274): SEQUENCE { version 0, compressionAlgorithm AlgorithmIdentifier,
 * encapContentInfo }.
 */
class CompressedData extends StoreBase {
  Algorithm compressionAlgorithm = new Algorithm();
  ContentInfo encapContentInfo = new ContentInfo();

  CompressedData() {
    tag = 0x30;
  }

  @Override
  public void encode(CipherParams out) {
    CipherParams temp = new CipherParams();
    // The version: an INTEGER (tag 2) holding one zero byte, which must come before the algorithm
    // and the content.
    temp.appendElement(2, new byte[1], 0, 1);
    compressionAlgorithm.encode(temp);
    encapContentInfo.encode(temp);
    temp.writeTag(tag);
    out.append(temp);
  }

  /**
   * An AlgorithmIdentifier: SEQUENCE { algorithm OBJECT IDENTIFIER, parameters OPTIONAL }.
   */
  static class Algorithm extends StoreBase {
    ContentInfo.Oid algorithm = new ContentInfo.Oid();
    ContentInfo.Field parameters = new ContentInfo.Field(0);

    Algorithm() {
      tag = 0x30;
    }

    @Override
    public void encode(CipherParams out) {
      CipherParams temp = new CipherParams();
      algorithm.encode(temp);
      parameters.encode(temp);
      temp.writeTag(tag);
      out.append(temp);
    }
  }
}
