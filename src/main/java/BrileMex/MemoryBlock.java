/*
 * Fixed-size array of 16-bit units with long access built from four consecutive units.
 */
package BrileMex;

/**
 * A block of memory addressed in 16-bit units; a long takes four units, high unit first.
 */
class MemoryBlock {
	private char[] units;

	public MemoryBlock(int size) {
		units = new char[size];
	}

	public char readChar(int offset) {
		return units[offset];
	}

	public void writeChar(int offset, char v) {
		units[offset] = v;
	}

	public long readLong(int offset) {
		long v = 0;
		// Units are unsigned chars, so no sign bits leak in: units 0x0001, 0x0002, 0x0003, 0x0004
		// give 0x0001000200030004.
		for (int i = 0; i < 4; i++) v = (v << 16) | units[offset + i];
		return v;
	}

	public void writeLong(int offset, long v) {
		// Fills from the last unit backwards, taking the low 16 bits each time, the exact inverse
		// of readLong.
		for (int i = 3; i >= 0; i--, v >>>= 16) units[offset + i] = (char)v;
	}
}
