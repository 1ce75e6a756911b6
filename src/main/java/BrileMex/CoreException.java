/*
 * Reports errors of the ASN.1 buffer code with a numeric code.
 */
package BrileMex;

/**
 * The error of the Asn1Buffer form of the ASN.1 core.
 */
class CoreException extends KeyringException {
  CoreException(int code, String message) {
    super(code, message);
  }
}
