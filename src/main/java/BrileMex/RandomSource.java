package BrileMex;

/**
 * The superclass of the random byte sources (SecureRandomSource).
 */
public abstract class RandomSource {
}
