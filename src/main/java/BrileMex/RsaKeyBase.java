package BrileMex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * Holds the RSA key parts and turns them into JCA keys. generateKeys needs a modulus plus at least
 * one exponent. It builds a public key when the public exponent is present. It builds a CRT
 * private key when the public exponent and both primes are present, and a plain private key when
 * only the private exponent is. getKeySize reports the modulus bit length.
 */
abstract class RsaKeyBase extends KeyBase {

    protected BigInteger modulus = null;

    protected BigInteger publicExponent = null;
    protected BigInteger privateExponent = null;

    protected BigInteger prime1 = null;
    protected BigInteger prime2 = null;
    protected BigInteger exponent1 = null;
    protected BigInteger exponent2 = null;
    protected BigInteger coefficient = null;


    protected RsaKeyBase() {

        this.keyType = 1;

    }


    protected void generateKeys(String defaultProvider) throws SqlException {

        // Both checks run before any key factory is used, and each fails with 280.
        if (this.modulus == null) throw new SqlException(280, "RSA key data contained no modulus.");
        if (this.publicExponent == null && this.privateExponent == null) throw new SqlException(280, "RSA key data contained no public or private values.");

        // Any failure from the factory or the arithmetic is reported as 280.
        try {

            KeyFactory factory = getKeyFactory("RSA", defaultProvider);

            if (this.publicExponent != null) this.publicKey = factory.generatePublic(new RSAPublicKeySpec(this.modulus, this.publicExponent));

            if (this.privateExponent != null) {

                if (this.publicExponent != null && this.prime1 != null && this.prime2 != null) {

                    // Missing CRT parts are derived and kept. With p=61, q=53, d=2753, exponent1
                    // is 2753 mod 60 = 53. exponent2 is 2753 mod 52 = 49. The coefficient is the
                    // inverse of 53 mod 61, which is 38, since 53*38 = 2014 = 33*61 + 1.
                    if (this.exponent1 == null) this.exponent1 = this.privateExponent.mod(this.prime1.subtract(BigInteger.ONE));
                    if (this.exponent2 == null) this.exponent2 = this.privateExponent.mod(this.prime2.subtract(BigInteger.ONE));
                    if (this.coefficient == null) this.coefficient = prime2.modInverse(this.prime1);

                    this.privateKey = factory.generatePrivate(new RSAPrivateCrtKeySpec(
                                                                        this.modulus, 
                                                                        this.publicExponent, 
                                                                        this.privateExponent, 
                                                                        this.prime1, 
                                                                        this.prime2, 
                                                                        this.exponent1, 
                                                                        this.exponent2, 
                                                                        this.coefficient
                                                                        )
                                                               );

                } else {

                    // Without both primes and the public exponent, only modulus and private
                    // exponent are used.
                    this.privateKey = factory.generatePrivate(new RSAPrivateKeySpec(this.modulus, this.privateExponent));

                }

            }

        } catch (Exception e) { throw new SqlException(280, "Could not validate RSA key data."); }

    }


    @Override
    public int getKeySize() {

        // Returns 0 when there is no modulus. Otherwise it is the bit length, so a modulus of 3233
        // gives 12.
        return (this.modulus != null) ? this.modulus.bitLength() : 0;

    }

}
