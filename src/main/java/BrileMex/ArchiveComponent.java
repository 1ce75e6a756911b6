/*
 * Holds the shared state of an archive operation: source file or stream, byte counters, busy state
 * and cancel flag. It also gives subclasses the helpers they use while extracting. writeEntry
 * copies one entry from an ArchiveReader in bufferSize chunks, either to a file or to the
 * listener's data event, and raises a progress event after each chunk. The fire methods do nothing
 * without a listener. handleError releases resources before turning any failure into a
 * KeyringException.
 */
package BrileMex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the archive components: the archive source, the state, the events raised to an optional
 * ProgressListener and the writing of extracted entries.
 */
public class ArchiveComponent
{
    protected static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * Null means no events are raised, and in event mode writeEntry then extracts nothing.
     */
    protected ProgressListener listener = null;
    protected String archiveFile = "";
    protected InputStream inputStream = null;
    /**
     * When set, a stream source belongs to the caller and is left open.
     */
    protected boolean streamMode = false;
    /**
     * An empty check mode turns the CRC check of extracted entries off.
     */
    protected String checkMode = "crc";
    protected long bytesProcessed = 0L;
    protected long bytesTotal = 0L;
    /**
     * 0 idle, 1 opened, 2 busy, 3 extracting.
     */
    protected int state = 0;
    protected boolean cancelled = false;
    /**
     * Size in bytes of each chunk read in writeEntry.
     */
    protected int bufferSize = 16384;
    private boolean writeToProgressEvent = false;
    public ArchiveComponent(Object owner)
    {
    }
    public void setArchiveName(String name) throws KeyringException
    {
        // Null is stored as the empty string, which handleError treats as having no archive file.
        archiveFile = name == null ? "" : name;
    }
    public boolean isWriteToProgressEvent()
    {
        return writeToProgressEvent;
    }
    /**
     * When set, extracted data goes to the data event instead of a file.
     */
    public void setWriteToProgressEvent(boolean value)
    {
        writeToProgressEvent = value;
    }
    public boolean isBusy()
    {
        // Opened (1) counts as idle; only states 2 and 3 are busy.
        return state > 1;
    }
    protected void raiseError(int code, String message) throws KeyringException
    {
        // Always throws, so a call to it ends the caller's path.
        throw new KeyringException(code, message);
    }
    /**
     * Settings not known to the component have no value.
     */
    protected String handleProperty(Option option) throws KeyringException
    {
        return "";
    }
    protected String normalizePath(String path)
    {
        // Turns the foreign separator into the platform one. On a system using '/', a\b becomes
        // a/b; on one using '\', a/b becomes a\b. Null gives the empty string.
        return path == null ? "" : path.replace(File.separatorChar == '/' ? '\\' : '/', File.separatorChar);
    }
    /**
     * The last part of a path.
     */
    protected String fileNameOf(String path)
    {
        // Takes the text after whichever separator comes last, so dir/sub\file.txt gives file.txt.
        // With no separator both indexes are -1, and the whole path is returned.
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }
    /**
     * Writes an entry to targetPath, or to the data event when that is set. Returns false, leaving
     * the entry unread, when the data goes to the event and no listener takes it.
     */
    protected boolean writeEntry(String targetPath, String entryName, InputStream source, long compressedSize, int flags) throws IOException
    {
        if (writeToProgressEvent && listener == null)
        {
            return false;
        }
        byte[] temp = new byte[bufferSize];
        int count;
        // A null output marks event mode; otherwise the target file is created or truncated before
        // the first read.
        OutputStream output = writeToProgressEvent ? null : new FileOutputStream(targetPath);
        try
        {
            // Stops on cancel or at the end of the entry data, so a cancelled entry leaves the
            // target file holding the bytes written so far.
            while (!cancelled && (count = source.read(temp, 0, temp.length)) > 0)
            {
                // The source must be an ArchiveReader. The counter is its archive position, which
                // moves by whole buffered chunks handed to the Inflater, not by the entry's output
                // bytes.
                bytesProcessed = ((ArchiveReader) source).getPosition();
                if (output != null)
                {
                    output.write(temp, 0, count);
                }
                else
                {
                    fireData(temp, count, archiveFile, bytesProcessed);
                }
                fireProgress(0);
            }
        }
        finally
        {
            if (output != null)
            {
                // Closed in finally, so the file is released even when reading or writing throws.
                output.close();
            }
        }
        return true;
    }
    protected void fireData(byte[] data, int length, String file, long processed)
    {
        if (listener != null)
        {
            listener.onData(data, length, file, processed);
        }
    }
    protected void fireEntryStart(int index, boolean[] skip)
    {
        if (listener != null)
        {
            listener.onEntryStart(index, skip);
        }
    }
    protected void fireEntryEnd(int index)
    {
        if (listener != null)
        {
            listener.onEntryEnd(index);
        }
    }
    protected void fireProgress(int kind)
    {
        if (listener != null)
        {
            listener.onProgress(kind, bytesProcessed, bytesTotal);
        }
    }
    /**
     * Releases the source and throws the error with its code; a missing archive file is error 119.
     */
    protected void handleError(Exception e) throws KeyringException
    {
        releaseResources();
        // Error 119 is raised only when the cause is a FileNotFoundException and a named archive
        // does not exist.
        if (e.getCause() instanceof FileNotFoundException && !archiveFile.equals("") && !new File(archiveFile).exists())
        {
            raiseError(119, "Archive file " + archiveFile + " was not found.");
        }
        // A KeyringException is rethrown as it is; anything else is wrapped in one.
        throw e instanceof KeyringException ? (KeyringException) e : new KeyringException(e);
    }
    protected void releaseResources()
    {
    }
}
