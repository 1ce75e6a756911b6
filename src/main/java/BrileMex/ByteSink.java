/*
 * Defines where bytes are written: single bytes or array slices, plus flush, close and an
 * auto-flush switch.
 */
package BrileMex;

import java.io.IOException;

interface ByteSink

{

public abstract void setAutoFlush(boolean autoFlush);

public abstract void write(byte[] b, int off, int len) throws IOException;

public abstract void writeByte(int b) throws IOException;

public abstract void flush() throws IOException;

public abstract void close() throws IOException;

}
