/*
 * Cursor at an offset in a MemoryBlock with a fixed slot layout: a short at offset, another short
 * at offset + 1, and a block pointer stored as a long at offset + 2.
 */
package BrileMex;

/**
 * A pointer to values in a memory block.
 */
class ValuePointer {
	private MemoryBlock memory;
	int offset;
  
	public ValuePointer(MemoryBlock memory, int offset) {
		this.memory = memory;
		this.offset = offset;
	}
  
	public ValuePointer duplicate() {
		return new ValuePointer(memory, offset);
	}
  
	public short readShort() {
		return (short)memory.readChar(offset);
	}
	
	public void writeShort(short v) {
		memory.writeChar(offset, (char)v);
	}
	
	public short readNextShort() {
		return (short)memory.readChar(offset + 1);
	}

	public void writeNextShort(short v) {
		memory.writeChar(offset + 1, (char)v);
	}

	/**
	 * The sum is cast back to short and so wraps: 32767 plus 1 stores -32768.
	 */
	public void addNextShort(short v) {
		writeNextShort((short)(readNextShort() + v));
	}
  
	/**
	 * An address of 0 stands for no pointer, matching how writePointer stores null.
	 */
	public BlockPointer readPointer() {
		int ptr = (int)memory.readLong(offset + 2);
		if (ptr == 0) return null;
		else return new BlockPointer(memory, ptr);
	}

	public void writePointer(BlockPointer ptr) {
		memory.writeLong(offset + 2, ptr == null ? 0L : ptr.address());
	}

	public MemoryRef toRef() {
		return new MemoryRef(memory, offset);
	}
}
