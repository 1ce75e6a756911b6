/*
 * Fills an RSA key's fields from DER bytes. One sequence is read, then six integers in this fixed
 * order, each taken by new BigInteger(1, ...) as a non-negative magnitude. generateKeys(null) runs
 * once all six are set. Any failure while reading is reported as SqlException 280.
 */
package BrileMex;

import java.math.BigInteger;

class KeyDecoder extends RsaKeyBase
{
    public KeyDecoder(byte[] derEncoded, String passphrase)
    {
        try
        {
            DerReader reader = new DerReader(derEncoded);
            reader.readSequence();
            
            this.publicExponent = new BigInteger(1, reader.readBytes());
            this.privateExponent = new BigInteger(1, reader.readBytes());
            this.modulus = new BigInteger(1, reader.readBytes());
            this.coefficient = new BigInteger(1, reader.readBytes());
            this.prime2 = new BigInteger(1, reader.readBytes());
            this.prime1 = new BigInteger(1, reader.readBytes());
        }
        catch (Exception e)
        {
            throw new SqlException(280, "Error decoding key: password was incorrect.");
		}
		
        generateKeys(null);
    }
}
