/*
 * Reads each block of a key blob as one length-prefixed value from KeyDataReader.
 */
package BrileMex;

import java.io.IOException;

/**
 * Reads the blocks of a decoded private key blob (the KeyDataReader format).
 */
class KeyBlobReader extends KeyDataReader {
  KeyBlobReader(byte[] blob) {
    super(blob);
  }

  byte[] readBlock() throws IOException {
    return readBytes();
  }
}
