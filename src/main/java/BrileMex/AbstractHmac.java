package BrileMex;

/**
 * Base for HMAC implementations over the supported digest algorithms.
 */
abstract class AbstractHmac
    extends KeyedHash {

  private boolean started = false;

  // attributes
  private DigestEngine innerDigest= null;
  private DigestEngine outerDigest = null;


  private String algorithm;

  private byte[] innerPad;
  private byte[] outerPad;
  private byte[] buffer = null;
  private int bufferLength = 0;
  private int blockSize = 64;

  /**
   * The order matters: setAlgorithm sizes the pads, and initialize creates innerDigest, which
   * setKey needs to hash keys longer than one block.
   */
  protected AbstractHmac(String algorithm, byte[] key) throws HashException {
  
    setAlgorithm(algorithm);
    initialize(algorithm);
    setKey(key);    
  }

  /**
   * Only fixes the block size and allocates the pads. SHA384 and SHA512 use 128-byte blocks, the
   * others 64. Any other name throws.
   */
  public void setAlgorithm(String algorithm) throws HashException {
    if (ByteUtils.textEquals(algorithm, "SHA1")) {
      blockSize = 64;
    }
    else if (ByteUtils.textEquals(algorithm, "SHA224")) {
      blockSize = 64;
    }    
    else if (ByteUtils.textEquals(algorithm, "SHA256")) {
      blockSize = 64;
    }
    else if (ByteUtils.textEquals(algorithm, "SHA384")) {
      blockSize = 128;
    }
    else if (ByteUtils.textEquals(algorithm, "SHA512")) {
      blockSize = 128;
    }
    else if (ByteUtils.textEquals(algorithm, "MD5")) {
      blockSize = 64;
    }
    else if (ByteUtils.textEquals(algorithm, "RIPEMD160")) {
      blockSize = 64;
    }
    else {
      throw new HashException("Keyed hash algorithm " + algorithm + " is not supported.");
    }
    // The pads are re-created here, so any key set before this call has to be set again.
    innerPad = new byte[blockSize];
    outerPad = new byte[blockSize];
  }

  /**
   * Sets the algorithm and creates the inner and outer digests for it.
   * @param algorithm  name of the digest algorithm
   */
  public void initialize(String algorithm) throws HashException {
    this.algorithm = algorithm;
    innerDigest = createDigest(algorithm);
    outerDigest = createDigest(algorithm);
    started = false;    
    // digestSize is in bits and output is in bytes, e.g. 256 bits gives a 32-byte output.
    digestSize = DigestFactory.bitLength(outerDigest);
    output = new byte[digestSize / 8];
  }

  /**
   * Create a new message digest using the given String algorithm.
   * May be overridden to supply another digest.
   * @param algorithm A valid message digest algorithm; eg MD5 or SHA1.
   * @throws HashException
   */
  protected  DigestEngine createDigest(String algorithm) throws HashException {
    return DigestFactory.create(algorithm);
  }

  /**
   * Sets the key to use when generating the message digest.
   * @param key
   * @throws HashException
   */
  @Override
  public void setKey(byte[] key) throws HashException {

    int i;

    // The key can't change once update has fed data; reset clears the started flag.
    if (started) {
      throw new HashException("Cannot set key once hashing has begun.");
    }

    // A null key leaves the pads as plain 0x36 and 0x5C bytes. A key longer than blockSize is
    // replaced by its digest. Shorter keys are zero-padded to blockSize.
    if (key==null) {
      macKey = new byte[0];
    }
    else if (key.length > blockSize) {
      macKey = innerDigest.digest(key);
    }
    else {
      macKey = key.clone();
    }

    // Clearing is needed so a shorter new key doesn't keep bytes of the previous key.
    for (i=0;i<blockSize;++i) {
      innerPad[i] = outerPad[i] = 0;
    }

    System.arraycopy(macKey,0,innerPad,0,macKey.length);
    System.arraycopy(macKey,0,outerPad,0,macKey.length);

    for (i=0; i<blockSize; ++i) {
      innerPad[i] ^= 0x36;
      outerPad[i] ^= 0x5C;
    }
  }

  /**
   * Reset the digest.
   * @throws HashException
   */
  @Override
  public void reset() throws HashException {

    started = false;
    bufferLength = 0;
    innerDigest.reset();
    outerDigest.reset();
  }

  /**
   * Update the hash with the given bytes. Partial updates are OK
   * as long as you are not to the end of your input.
   *
   * @param input bytes to hash
   * @param offset of the first byte to hash
   * @param length number of bytes to hash
   *
   * @throws HashException
   */
  @Override
  protected void update(byte[] input, int offset, int length) throws HashException {

    int numCopied;

    // The first update after a reset hashes the inner pad as the first block.
    if (!started) {
      // Start inner hash computation
      innerDigest.reset();
      innerDigest.transformBlock(innerPad,0,blockSize,innerPad,0);

      // create the buffer
      buffer = new byte[blockSize];

      started = true;
    }

    for (int inputOffset = 0; inputOffset < length; inputOffset += numCopied) {
      // Copies at most the room left in the buffer. With blockSize 64, bufferLength 40 and length
      // 100, it copies 24, then 64, then 12, and the last 12 wait for doFinal.
      numCopied = Math.min(buffer.length - bufferLength, length - inputOffset);

      System.arraycopy(input, offset + inputOffset, buffer, bufferLength, numCopied);
      bufferLength += numCopied;

      if (bufferLength == buffer.length) {
        innerDigest.transformBlock(buffer,0,buffer.length,buffer,0);
        bufferLength= 0;
      }
    }
  }
  /**
  *  Finishes the inner hash, applies the outer hash and returns the result.
  *
  *  @return the computed hash
  *  @throws HashException
  */
  @Override
  protected byte[] doFinal() throws HashException {

    
    byte[] tmpResult;
    
    // An empty message still starts the inner hash with the inner pad.
    if (!started) {
      update(innerPad, 0, 0);
    }

    // Process possible partially filled buffer
    innerDigest.transformFinalBlock(buffer,0,bufferLength);
    bufferLength = 0;

    // Compute hash
    tmpResult = DigestFactory.finish(innerDigest);

    // The outer hash covers the outer pad block followed by the inner hash result.
    outerDigest.reset();
    outerDigest.transformBlock(outerPad,0,blockSize,outerPad,0);
    outerDigest.transformFinalBlock(tmpResult,0,tmpResult.length);

    // The same output array is returned each time, so a later doFinal overwrites a result the
    // caller kept.
    System.arraycopy(DigestFactory.finish(outerDigest),0,output,0,digestSize/8);

    // The next update begins a new message.
    started = false;
    return output;
  }
}
