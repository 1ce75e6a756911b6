/*
 * Holds a MemoryBlock and an address that the class never changes; only the address has a getter.
 */
package BrileMex;

/**
 * An address in a memory block.
 */
class BlockPointer {
	private MemoryBlock memory;
	private int address;

	public BlockPointer(MemoryBlock memory, int address) {
		this.memory = memory;
		this.address = address;
	}

	public int address() {
		return address;
	}
}
