/*
 * Checks a bit size against a min, a max and a step.
 */
package BrileMex;

/**
 * The legal sizes, in bits, from min to max in steps of skip (0: min only).
 */
class KeySizeRange {
  final int min;
  final int max;
  final int skip;

  KeySizeRange(int min, int max, int skip) {
    this.min = min;
    this.max = max;
    this.skip = skip;
  }

  boolean contains(int bits) {
    // With min 128, max 256 and skip 64, 192 is legal and 200 is not.
    return bits >= min && bits <= max && (skip == 0 ? bits == min : (bits - min) % skip == 0);
  }
}
