/*
 * Copies bytes passing over a connection into a log stream, putting a direction prefix before the
 * first byte of every line.
 */
package BrileMex;

import java.io.IOException;
import java.io.OutputStream;

/**
	Writes wire data to a log stream. Each line of the data is logged with the
	prefix of the write that starts it, e.g. "&lt;&lt; HTTP/1.1 200 OK".
*/
class LogWriter
{
	private OutputStream output = null;
	/**
	 * Kept between calls, so a line split over two writes is prefixed only once, by the first of
	 * them.
	 */
	private boolean lineStart = true;

	/**
		A null output turns logging off.
	*/
	public LogWriter(OutputStream output)
	{
		this.output = output;
	}

	public boolean isEnabled()
	{
		return output != null;
	}

	/**
	 * Synchronized so two calls on one writer cannot mix their bytes; the stream is flushed after
	 * every call.
	 */
	public synchronized void write(String prefix, byte[] buffer, int offset, int count)
	{
		try
		{
			byte[] prefixBytes = ByteUtils.toBytes(prefix);
			for (int i = offset; i < offset + count; i++)
			{
				if (lineStart)
					output.write(prefixBytes);
				output.write(buffer[i]);
				lineStart = buffer[i] == '\n';
			}
			output.flush();
		}
		catch (IOException e)
		{
			// A log that cannot be written does not stop the data it logs.
		}
	}
}
