/*
 * Builds JCA RSA key objects from raw BigInteger components held in protected fields, which start
 * null and are expected to be filled in before generateKeys runs. generateKeys checks that a
 * modulus and at least one exponent are present, then creates a public key, a private key, or both
 * through a "RSA" KeyFactory. When both exponents and both primes are known, it builds a CRT
 * private key and stores any CRT values it had to derive back into the fields. getKeySize reads
 * only the modulus.
 */
package BrileMex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

abstract class RsaKeyData extends KeyBase
{
  protected BigInteger modulus = null;

  protected BigInteger publicExponent = null;

  protected BigInteger privateExponent = null;

  protected BigInteger primeP = null;

  protected BigInteger primeQ = null;

  protected BigInteger primeExponentP = null;

  protected BigInteger primeExponentQ = null;

  protected BigInteger crtCoefficient = null;

  protected RsaKeyData()
  {
    this.keyType = 1;
  }

  protected void generateKeys(String bcProv) throws ProviderException2
  {
    if (this.modulus == null) {
      throw new ProviderException2(280, "RSA key data contained no modulus.");
    }
    if ((this.publicExponent == null) && (this.privateExponent == null)) {
      throw new ProviderException2(280, "RSA key data contained no public or private values.");
    }
    try {
      KeyFactory keyFact = getKeyFactory("RSA", bcProv);
      if (this.publicExponent != null) {
        this.publicKey = keyFact.generatePublic(new RSAPublicKeySpec(this.modulus, this.publicExponent));
      }
      // The CRT form needs the public exponent and both primes; with any of them missing, the
      // plain modulus/exponent spec is used instead. Example: p=61, q=53, n=3233, e=17, d=2753
      // gives dP = 2753 mod 60 = 53, dQ = 2753 mod 52 = 49 and qInv = 38, since 53*38 = 2014 ≡ 1
      // mod 61.
      if (this.privateExponent != null)
        if ((this.publicExponent != null) && (this.primeP != null) && (this.primeQ != null)) {
          // Derive any missing CRT components from the primes
          if (this.primeExponentP == null) {
            this.primeExponentP = this.privateExponent.mod(this.primeP.subtract(BigInteger.ONE));
          }
          if (this.primeExponentQ == null) {
            this.primeExponentQ = this.privateExponent.mod(this.primeQ.subtract(BigInteger.ONE));
          }
          if (this.crtCoefficient == null) {
            // modInverse throws ArithmeticException when q has no inverse mod p; the catch below
            // turns that into error 280.
            this.crtCoefficient = this.primeQ.modInverse(this.primeP);
          }
          this.privateKey = keyFact.generatePrivate(new RSAPrivateCrtKeySpec(this.modulus, this.publicExponent, this.privateExponent, this.primeP, this.primeQ, this.primeExponentP, this.primeExponentQ, this.crtCoefficient));
        }
        else
        {
          this.privateKey = keyFact.generatePrivate(new RSAPrivateKeySpec(this.modulus, this.privateExponent));
        }
    }
    catch (Exception e)
    {
      // Every failure, including a factory rejecting the specs, is reported as the same code 280
      // and the original cause is dropped.
      throw new ProviderException2(280, "Could not validate RSA key data.");
    }
  }

  @Override
  public int getKeySize() {
    // Example: the modulus 3233 reports 12 bits. Without a modulus the result is 0 rather than an
    // exception.
    return this.modulus != null ? this.modulus.bitLength() : 0;
  }
}
