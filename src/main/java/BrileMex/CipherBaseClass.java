package BrileMex;

/**
 * The base of CipherBase; it adds nothing.
 */
class CipherBaseClass {
}
