package BrileMex;

import java.math.BigInteger;

class SrpSession
    extends RsaKeyBase
{
  // Constructor --------------------------------------------------------

  public SrpSession(KeyDataReader publicBlob, KeyDataReader privateBlob, String password)
  {
    // Components are read in a fixed order, two from publicBlob and four from privateBlob. Any decoding failure
    // is reported as an incorrect password (code 280).
    try
      {
        // Decode key
        publicExponent = new BigInteger(1, publicBlob.readBytes());
        modulus = new BigInteger(1, publicBlob.readBytes());
        privateExponent = new BigInteger(1, privateBlob.readBytes());
        prime1 = new BigInteger(1, privateBlob.readBytes());
        prime2 = new BigInteger(1, privateBlob.readBytes());
        coefficient = new BigInteger(1, privateBlob.readBytes());
      }
    catch (Exception ex)
      {
        throw new SqlException(280, "Error decoding key: password was incorrect.");
      }

    // Runs only after every component has decoded.
    generateKeys(null);
  }
}
