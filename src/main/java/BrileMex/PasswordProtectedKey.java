package BrileMex;

import java.math.BigInteger;

/**
 * Reads the four key values of a password protected key from a key blob.
 */
class PasswordProtectedKey extends RsaKeyData
{

  /**
   * Create a key from a key blob.
   *
   * @param keyStream  The reader containing the decoded key blob.
   * @param password  The password the blob was decoded with; a wrong one leaves values that fail with 280.
   */
  public PasswordProtectedKey(KeyBlobReader keyStream, String password) {
    try {
      // The blocks must come in this order: private exponent, P, Q, CRT coefficient. The sign
      // argument 1 reads each block as an unsigned magnitude.
      privateExponent = new BigInteger(1, keyStream.readBlock());
      primeP = new BigInteger(1, keyStream.readBlock());
      primeQ = new BigInteger(1, keyStream.readBlock());
      this.crtCoefficient = new BigInteger(1, keyStream.readBlock());
    }
    catch (Exception ex) {
      // Any failure while reading becomes error 280.
      throw new SqlException(280, "Error decoding key: password was incorrect.");
    }
    // Runs only after all four values were read. The blob holds no modulus: it is p * q.
    modulus = primeP.multiply(primeQ);
    generateKeys(null);
  }

}
