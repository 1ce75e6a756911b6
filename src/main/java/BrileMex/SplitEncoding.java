/*
 * A plain, mutable pair of a buffer and a split index; for example, offset 4 puts bytes 0-3 before
 * the streamed content.
 */
package BrileMex;

/**
 * An encoding with the place where streamed content goes: data[0..offset) comes before it, the rest after.
 */
class SplitEncoding {
  byte[] data;
  int offset;

  SplitEncoding(byte[] data, int offset) {
    this.data = data;
    this.offset = offset;
  }
}
