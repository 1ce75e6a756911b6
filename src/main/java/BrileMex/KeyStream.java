/*
 * A source of key stream bytes, delivered by filling a caller's array.
 */
package BrileMex;

/**
 * A source of keystream bytes.
 */
interface KeyStream {
  void nextBytes(byte[] bytes);
}
