/*
 * Wraps an InputStream so that each byte that read returns is also written to a LogWriter under a
 * prefix, after the constructor logs the given headers once. available and close pass straight
 * through to the wrapped stream. Logging happens only while the logger is non-null and enabled.
 */
package BrileMex;

import java.io.IOException;
import java.io.InputStream;

/**
	A wrapping <a>InputStream</a> object that also logs all reads to
	<a>LogWriter</a>.

*/
class LoggingInputStream extends InputStream
{
	private String logPrefix = "";
	private LogWriter logger = null;
	private InputStream source = null;

	/**
		Creates a new wrapper.
	*/
	public LoggingInputStream(InputStream source,
		LogWriter logger, String logPrefix, String headers)
	{
		this.source = source;
		this.logger = logger;

		if (logPrefix == null)
			logPrefix = "";
		this.logPrefix = logPrefix;

		logHeaders(headers);
	}

	@Override
	public int available() throws IOException
	{
		return(source.available());
	}

	@Override
	public int read() throws IOException
	{
		int b = source.read();

		// A result of -1 marks the end of the stream and is not logged.
		if (b != -1)
			logBytes(new byte[] { (byte)(b & 0xFF) }, 0, 1);

		return(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int rc = source.read(b, off, len);

		// Only the bytes actually read are logged: rc may be less than len, and 0 or -1 logs
		// nothing.
		if (rc > 0)
			logBytes(b, off, rc);

		return(rc);
	}

	@Override
	public void close() throws IOException
	{
		source.close();
	}

	private void logHeaders(String headers)
	{
		// Logging is disabled?
		if (logger == null || !logger.isEnabled())
			return;

		if (headers == null || headers.length() == 0) return;
		// Pads the headers so they end in one blank line: "A" becomes "A\r\n\r\n", and "A\r\n"
		// gains one more CRLF.
		headers += (headers.endsWith("\r\n\r\n") ? "" :
			(headers.endsWith("\r\n") ? "\r\n" : "\r\n\r\n"));
		byte[] bytes = ByteUtils.toBytes(headers);
		logger.write(logPrefix, bytes, 0, bytes.length);
	}

	private void logBytes(byte[] buffer, int offset, int count)
	{
		if (logger != null && logger.isEnabled())
			logger.write(logPrefix, buffer, offset, count);
	}
}
