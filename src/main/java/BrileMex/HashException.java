/*
 * A HashException with only a message.
 */
package BrileMex;

/**
 * A keyed hash or its digest failed, or the algorithm is not supported.
 */
public class HashException extends AlgorithmException {
  public HashException(String message) {
    super(message);
  }
}
