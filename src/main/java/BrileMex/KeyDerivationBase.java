package BrileMex;

/**
 * The superclass of the key and mask generators (Kdf2Generator).
 */
public abstract class KeyDerivationBase {
}
