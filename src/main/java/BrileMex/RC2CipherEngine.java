package BrileMex;

/**
 * Holds the RC2 algorithm parameters.
 */
class RC2CipherEngine extends StoreBase {
  Rc2KeyState rc2Params = new Rc2KeyState();
  CbcState cbcState = new CbcState();

  public RC2CipherEngine() {
    this.tag = 48;
  }

  /**
   * Sets the length (in bits) of the key for the encryption/decryption operation.
   *
   * @param keySize The length, in bits, of the key to use. Supported key sizes are: 40, 64, and
   *                128.
   */

  public void setKeySize(int keySize) throws CipherException {
    // the key size is stored as the RC2 parameter version value
    switch (keySize) {
      // Key bits map to a stored version value. getKeySize must stay the exact inverse of this
      // switch.
      case 40:
        rc2Params.version = 160;
        break;
      case 64:
        rc2Params.version = 120;
        break;
      case 128:
        rc2Params.version = 58;
        break;
      default:
        throw new CipherException(223, "Unsupported key size for RC2.");
    }
  }

  /**
   * Returns the length (in bits) of the key being used for the encryption/decryption operation.
   */

  public int getKeySize() throws CipherException {
    // Any version other than the three written by setKeySize raises error 223.
    switch (rc2Params.version) {
      case 160:
        return 40;
      case 120:
        return 64;
      case 58:
        return 128;
      default:
        throw new CipherException(223, "Unsupported key size for RC2.");
    }
  }

  @Override
  public void encode(CipherParams params)
      throws CipherException {
    CipherParams out = new CipherParams();
    // Encoding order matches the order decodeChunk decodes in: RC2 parameters, then CBC state.
    // Reordering only one side breaks the round trip.
    rc2Params.encode(out);
    cbcState.encode(out);
    out.writeTag(this.tag);
    params.append(out.toBytes());
  }

  @Override
  protected int decodeChunk(byte[] bytes, int i) {
    // each part returns the next offset; stop as soon as one is not yet complete
    i = rc2Params.decode(bytes, i);
    if (!rc2Params.complete)
      return i;
    i = cbcState.decode(bytes, i);
    if (!cbcState.complete)
      return i;
    return decodeTail(bytes, i);
  }
}
