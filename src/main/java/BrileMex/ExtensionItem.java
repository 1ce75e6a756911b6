/*
 * Writes one certificate extension in DER: the OID, then the critical flag, then the value wrapped
 * as an OCTET STRING.
 */
package BrileMex;

/**
 * An X.509 Extension: SEQUENCE { extnID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }. The
 * content holds the DER value of the extension.
 */
class ExtensionItem extends StoreBase {
  String id = "";
  boolean critical;

  public ExtensionItem() {
    tag = 0x30;
  }

  @Override
  public void encode(CipherParams out) {
    CipherParams temp = new CipherParams();
    temp.appendOid(id);
    if (critical)
      temp.appendElement(1, new byte[] {(byte) 0xff}, 0, 1);
    temp.appendElement(4, content, 0, content.length);
    // The tag set in the constructor, 0x30, is written last, after the elements collected in temp.
    temp.writeTag(tag);
    out.append(temp.toBytes());
  }
}
