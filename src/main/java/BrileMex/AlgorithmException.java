/*
 * Carries only a message; it keeps no code or cause.
 */
package BrileMex;

/**
 * A checked error of a hash or keyed-hash algorithm.
 */
public class AlgorithmException extends Exception {
  public AlgorithmException(String message) {
    super(message);
  }
}
