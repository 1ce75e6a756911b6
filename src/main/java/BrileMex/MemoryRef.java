/*
 * Pairs a memory block with an offset into it; both are fixed at construction.
 */
package BrileMex;

/**
 * A reference to an offset in a memory block.
 */
class MemoryRef {
	private MemoryBlock memory;
	private int offset;

	public MemoryRef(MemoryBlock memory, int offset) {
		this.memory = memory;
		this.offset = offset;
	}
}
