/*
 * Copies all of a stream in reads of up to 16 KiB and calls the listener after each write with the
 * running byte count and the total, which is passed through unchecked.
 */
package BrileMex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream to another, reporting progress to an optional listener.
 */
class StreamCopier
{
    public static void copy(InputStream in, OutputStream out, ProgressListener listener, long total) throws IOException
    {
        byte[] buffer = new byte[16384];
        long copied = 0L;
        int count;
        // Ends when read returns -1 at end of stream; neither stream is flushed or closed here, so
        // the caller keeps ownership of both.
        while ((count = in.read(buffer, 0, buffer.length)) > 0)
        {
            out.write(buffer, 0, count);
            copied += count;
            if (listener != null)
            {
                listener.onProgress(0, copied, total);
            }
        }
    }
}
