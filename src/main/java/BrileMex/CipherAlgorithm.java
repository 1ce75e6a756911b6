package BrileMex;

/**
 * The base of XteaCipher; it adds nothing.
 */
class CipherAlgorithm {
}
