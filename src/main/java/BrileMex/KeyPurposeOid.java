/*
 * Encodes one extended key usage purpose as an OID.
 */
package BrileMex;

/**
 * A KeyPurposeId of the X.509 extended key usage: an OBJECT IDENTIFIER in dotted form.
 */
class KeyPurposeOid extends BaseParamWriter {
  /**
   * Written as it stands; empty by default.
   */
  String oid = "";

  @Override
  public void encode(StatementWriter writer) {
    writer.appendOid(oid);
  }
}
