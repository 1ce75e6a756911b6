/*
 * Raw archive bytes pass through one buffer that header parsing and inflation share. readByte
 * takes bytes one at a time for headers and trailers, while read hands the whole unread rest of
 * the buffer to the Inflater. When a member's compressed data ends, pos is moved back to the bytes
 * the Inflater did not use, so the trailer and any following member are read from the right place.
 * The order is readHeader, then read as needed, then finishEntry (which drains the rest and checks
 * the trailer), before the next readHeader.
 */
package BrileMex;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the members of a gzip archive (RFC 1952) one after the other: readHeader reads a member's
 * header, read gives its inflated bytes, finishEntry reads its trailer and checks CRC and size.
 */
class ArchiveReader extends InputStream
{
    public boolean closed = false;
    private InputStream source;
    /**
     * The unread raw bytes are buffer[pos..len).
     */
    private byte[] buffer = new byte[16384];
    private int pos = 0;
    private int len = 0;
    private long sourceBytes = 0L;
    /**
     * Created with nowrap set, so it inflates raw deflate data; this class parses the gzip header
     * and trailer itself.
     */
    private Inflater inflater = new Inflater(true);
    private CRC32 crc = new CRC32();
    private boolean inEntry = false;
    private boolean inflating = false;
    private boolean check = true;
    private boolean keepSourceOpen = false;
    private String fileName = "";
    private String comment = "";
    public ArchiveReader(InputStream source)
    {
        this.source = source;
    }
    /**
     * In stream mode the source belongs to the caller: close leaves it open.
     */
    public void setStreamMode(boolean streamMode)
    {
        keepSourceOpen = streamMode;
    }
    public void disableCheck()
    {
        check = false;
    }
    public String getFileName()
    {
        return fileName;
    }
    public String getComment()
    {
        return comment;
    }
    /**
     * Compressed bytes of the current member read so far.
     */
    public long getCompressedSize()
    {
        return inflater.getBytesRead();
    }
    /**
     * Bytes of the current member inflated so far; the whole size once the member is read.
     */
    public long getUncompressedSize()
    {
        return inflater.getBytesWritten();
    }
    /**
     * Bytes of the archive consumed so far, headers and trailers included.
     */
    public long getPosition()
    {
        // Example: after 32768 source bytes, with len 16384 and pos 100, 16284 buffered bytes are
        // still unread, so the position is 16484.
        return sourceBytes - (len - pos);
    }
    /**
     * True while a member is open or more archive bytes follow.
     */
    public boolean hasEntry()
    {
        try
        {
            // fill runs only when the buffer is used up, so no unread bytes are lost; a read error
            // counts as no entry.
            return inEntry || (pos < len || fill());
        }
        catch (IOException e)
        {
            return false;
        }
    }
    public void readHeader() throws IOException
    {
        // The second byte is read only when the first one matched.
        if (readByte() != 0x1f || readByte() != 0x8b)
        {
            throw new IOException("Not in gzip format.");
        }
        if (readByte() != 8)
        {
            throw new IOException("Unsupported compression method.");
        }
        int flags = readByte();
        // Modification time, extra flags and operating system.
        skipBytes(6);
        // RFC 1952 flag bits: 4 extra field, 8 name, 16 comment, 2 header CRC.
        if ((flags & 4) != 0)
        {
            // The extra field's two-byte little-endian length comes first, and the field itself is
            // then skipped.
            skipBytes(readShort());
        }
        fileName = (flags & 8) != 0 ? readText() : "";
        comment = (flags & 16) != 0 ? readText() : "";
        if ((flags & 2) != 0)
        {
            // The header CRC is skipped, not checked.
            skipBytes(2);
        }
        // Reset for each member so that the CRC and the byte counts start from zero.
        inflater.reset();
        crc.reset();
        inEntry = true;
        inflating = true;
    }
    @Override
    public int read() throws IOException
    {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
    }
    @Override
    public int read(byte[] data, int offset, int length) throws IOException
    {
        // Before readHeader, and after a member's deflate data ends, reads report end of stream.
        if (!inflating)
        {
            return -1;
        }
        int count = 0;
        try
        {
            // inflate returns 0 while it lacks input; each pass then gives it all unread buffer
            // bytes and marks them consumed. With length 0 the loop is skipped.
            while (length > 0 && (count = inflater.inflate(data, offset, length)) == 0 && !inflater.finished())
            {
                if (inflater.needsDictionary())
                {
                    throw new IOException("Invalid compressed data.");
                }
                if (inflater.needsInput())
                {
                    if (pos == len && !fill())
                    {
                        throw new EOFException("Unexpected end of archive.");
                    }
                    inflater.setInput(buffer, pos, len - pos);
                    pos = len;
                }
            }
        }
        catch (DataFormatException e)
        {
            throw new IOException("Invalid compressed data: " + e.getMessage());
        }
        // Only the count bytes actually produced feed the CRC.
        crc.update(data, offset, count);
        if (inflater.finished())
        {
            // The bytes after the end of the compressed data are the trailer.
            pos = len - inflater.getRemaining();
            inflating = false;
        }
        // A request for bytes that produces none means the member has ended, so -1 is returned; a
        // zero-length request returns 0.
        return count > 0 || length == 0 ? count : -1;
    }
    /**
     * Reads the rest of the member and its trailer. With the check on, a CRC or size that differs
     * from the data is an error.
     */
    public void finishEntry() throws IOException
    {
        if (!inEntry)
        {
            return;
        }
        byte[] temp = new byte[4096];
        // Drains any unread data so that the CRC and the byte count cover the whole member.
        while (read(temp, 0, temp.length) >= 0)
        {
        }
        // The trailer holds the CRC-32 and then the size, each four bytes little-endian, built
        // here from two shorts.
        long crcValue = readShort() | ((long) readShort() << 16);
        long size = readShort() | ((long) readShort() << 16);
        // The size is compared mod 2^32, because the trailer keeps only the low 32 bits.
        if (check && (crcValue != crc.getValue() || size != (inflater.getBytesWritten() & 0xffffffffL)))
        {
            throw new IOException("CRC check failed.");
        }
        // A failed check throws before this line, so the member stays open.
        inEntry = false;
    }
    /**
     * Leaves the finished member, so the next readHeader reads the member that follows.
     */
    public void nextEntry()
    {
        inEntry = false;
        inflating = false;
    }
    @Override
    public void close() throws IOException
    {
        closed = true;
        // Releases the Inflater, after which this reader cannot inflate again.
        inflater.end();
        if (!keepSourceOpen)
        {
            source.close();
        }
    }
    private boolean fill() throws IOException
    {
        int count = source.read(buffer, 0, buffer.length);
        pos = 0;
        // End of source (-1) leaves an empty buffer.
        len = Math.max(count, 0);
        sourceBytes += len;
        return len > 0;
    }
    private int readByte() throws IOException
    {
        if (pos == len && !fill())
        {
            throw new EOFException("Unexpected end of archive.");
        }
        return buffer[pos++] & 0xff;
    }
    private int readShort() throws IOException
    {
        // Little-endian: the low byte comes first.
        return readByte() | (readByte() << 8);
    }
    private void skipBytes(int count) throws IOException
    {
        for (int i = 0; i < count; i++)
        {
            readByte();
        }
    }
    /**
     * A zero-terminated ISO 8859-1 string, as gzip stores names and comments.
     */
    private String readText() throws IOException
    {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int b;
        // Reading stops at the zero byte; if the data ends first, an EOFException is thrown.
        while ((b = readByte()) != 0)
        {
            text.write(b);
        }
        return new String(text.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
