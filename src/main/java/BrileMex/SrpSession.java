package BrileMex;

import java.math.BigInteger;

class SrpSession
    extends RsaKeyBase
{
  // Constructor --------------------------------------------------------

  public SrpSession(KeyDataReader main, KeyDataReader salt, String password)
  {
    // Components are read in a fixed order, two from main and four from salt. Any decoding failure
    // is reported as an incorrect password (code 280).
    try
      {
        // Decode key
        publicExponent = new BigInteger(1, main.readBytes());
        modulus = new BigInteger(1, main.readBytes());
        privateExponent = new BigInteger(1, salt.readBytes());
        prime1 = new BigInteger(1, salt.readBytes());
        prime2 = new BigInteger(1, salt.readBytes());
        coefficient = new BigInteger(1, salt.readBytes());
      }
    catch (Exception ex)
      {
        throw new SqlException(280, "Error decoding key: password was incorrect.");
      }

    // Runs only after every component has decoded.
    generateKeys(null);
  }
}
