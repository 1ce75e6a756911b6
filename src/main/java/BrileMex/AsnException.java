/*
 * Carries an error code and message for the AsnStream form through KeyringException.
 */
package BrileMex;

/**
 * The error of the AsnStream form of the ASN.1 core.
 */
class AsnException extends KeyringException {
  AsnException(int code, String message) {
    super(code, message);
  }
}
