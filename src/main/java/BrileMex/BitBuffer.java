/*
 * Packs variable-length bit codes, least significant bit first, into a growable byte array and
 * hands finished bytes to readers. writeBits collects bits in bitAccumulator and stores two bytes
 * whenever 16 or more are pending, flushBits writes what is left, and readInto copies from readPos
 * up to writePos, rewinding both to 0 once drained.
 */
package BrileMex;

public class BitBuffer
{
    protected byte[] buffer = new byte[33068];
    int readPos;
    int writePos;
    int bitAccumulator;
    int bitCount;
    /**
     * Kept 20 below the array length so each two-byte store in writeBits has spare room; grow
     * keeps that gap after doubling.
     */
    int limit = 33048;
    public void reset()
    {
        readPos = 0;
        writePos = 0;
        bitAccumulator = 0;
        bitCount = 0;
    }
    public void grow()
    {
        byte[] temp = new byte[buffer.length * 2];
        System.arraycopy(buffer, 0, temp, 0, buffer.length);
        buffer = temp;
        limit = buffer.length - 20;
    }
    public void flushBits()
    {
        if (writePos == buffer.length)
        {
            grow();
        }
        if (bitCount > 0)
        {
            buffer[writePos++] = (byte) bitAccumulator;
        }
        // 9 to 15 pending bits need a second byte.
        if (bitCount > 8)
        {
            buffer[writePos++] = (byte)(bitAccumulator >> 8);
        }
        bitAccumulator = 0;
        bitCount = 0;
    }
    /**
     * Example: writeBits(5, 3) then writeBits(0x1FFF, 13) gives 16 bits 0xFFFD, stored as bytes
     * 0xFD then 0xFF, leaving 0 pending.
     */
    public void writeBits(int value, int bitLength)
    {
        bitAccumulator |= value << bitCount;
        bitCount += bitLength;
        if (bitCount >= 16)
        {
            if (writePos > limit)
            {
                grow();
            }
            buffer[writePos++] = (byte) bitAccumulator;
            buffer[writePos++] = (byte)(bitAccumulator >> 8);
            bitAccumulator = bitAccumulator >>> 16;
            bitCount -= 16;
        }
    }
    public boolean isEmpty()
    {
        return writePos == 0;
    }
    public int readInto(byte[] dest, int offset, int length)
    {
        if (bitCount >= 8)
        {
            buffer[writePos++] = (byte) bitAccumulator;
            bitAccumulator = bitAccumulator >>> 8;
            bitCount -= 8;
        }
        int count = Math.min(length, writePos - readPos);
        System.arraycopy(buffer, readPos, dest, offset, count);
        readPos += count;
        if (readPos == writePos)
        {
            readPos = 0;
            writePos = readPos;
        }
        return count;
    }
}
