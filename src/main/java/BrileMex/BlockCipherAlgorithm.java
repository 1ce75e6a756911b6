package BrileMex;

/**
 * The base of TeaCipher; it adds nothing.
 */
class BlockCipherAlgorithm {
}
