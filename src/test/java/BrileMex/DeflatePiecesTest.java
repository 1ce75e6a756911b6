/*
 * Checks that the bit writer packs values low bit first, pads its last byte on flush and drops
 * pending bits on reset. Also checks that a hand-built Huffman tree sums its weights and gives
 * each symbol its depth as its code length.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DeflatePiecesTest {

  /**
   * Reads at most 8 bytes and trims the array to the count readInto returns.
   */
  static byte[] drain(BitBuffer bits) {
    byte[] out = new byte[8];
    int n = bits.readInto(out, 0, out.length);
    return java.util.Arrays.copyOf(out, n);
  }

  @Test
  void bitsArePackedLowBitFirst() {
    BitBuffer bits = new BitBuffer();
    bits.writeBits(0b101, 3);
    bits.writeBits(0b11, 2);
    // 0b101 | 0b11 << 3 | 0x7ff << 5 = 0xfffd: one 16-bit little-endian chunk.
    bits.writeBits(0x7ff, 11);
    // The 17th bit spills into a third byte, which flushBits pads out to a whole byte, giving 1.
    bits.writeBits(1, 1);
    bits.flushBits();
    assertArrayEquals(new byte[] {(byte) 0xfd, (byte) 0xff, 1}, drain(bits));
    assertTrue(bits.isEmpty());
  }

  @Test
  void resetDropsPendingBits() {
    BitBuffer bits = new BitBuffer();
    bits.writeBits(0b101, 3);
    // The three bits written before reset must not appear, so only the two zero bytes from the 16
    // bits come out.
    bits.reset();
    bits.writeBits(0, 16);
    assertArrayEquals(new byte[] {0, 0}, drain(bits));
  }

  @Test
  void huffmanCodeLengths() {
    // Weights a=5, b=2, c=1, d=1: root(a, (b, (c, d))).
    HuffmanNode cd = new HuffmanNode(new HuffmanNode(1, 2), new HuffmanNode(1, 3));
    HuffmanNode root = new HuffmanNode(new HuffmanNode(5, 0), new HuffmanNode(new HuffmanNode(2, 1), cd));
    assertEquals(9, root.weight);
    byte[] lengths = new byte[4];
    // assignCodes writes each leaf's depth at the index given as its second constructor argument,
    // counting the root as depth 0.
    root.assignCodes(lengths, 0);
    assertArrayEquals(new byte[] {1, 2, 3, 3}, lengths);
  }
}
