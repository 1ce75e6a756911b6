/*
 * Extracts one archive member at a time from a caller stream, a file named by archiveFile, or an
 * in-memory byte array, through an ArchiveReader that openArchive creates on first use. initialize
 * reads the current member's header to fill comment, decompressedName and outputName, and extract
 * then writes that member under outputDir (or reads past it when skipped) and advances to the next
 * one. In mode 1, extract instead copies the raw file or bytes to the output path through
 * StreamCopier. The fields state, opened, entryIndex and archive carry over between calls, and
 * setArchiveName and setInputStream drop the reader so the next call reopens it.
 */
package BrileMex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ArchiveExtractor extends ArchiveComponent implements Configurable
{
    /**
     * Index of the current member, passed to entry events and used in default output names; reset
     * to 0 whenever a new reader is created and incremented after each finished member.
     */
    private int entryIndex = 0;
    /**
     * True once initialize has prepared the current member; extract clears it so the following
     * call reads the next header.
     */
    private boolean opened = false;
    private ArchiveReader archive = null;
    protected String outputDir = "";
    /**
     * 1 selects a raw copy through decompressToFile; any other value extracts members through
     * ArchiveReader.
     */
    private int mode = 0;
    private InputStream stream = null;
    /**
     * In-memory archive source, consulted only when no input stream and no archive file name are
     * set.
     */
    private byte[] archiveBytes = null;
    private byte[] readBuffer = EMPTY_BYTES;
    /**
     * When true and a member header carries no file name, initialize builds one with
     * computeZippedName.
     */
    private boolean suggestCompressed = false;
    private String comment = "";
    private String decompressedName = "";
    private String outputName = "";
    private long compressedSize = 0L;
    public ArchiveExtractor(Object progressListener, Object owner)
    {
        super(owner);
        if (progressListener instanceof ProgressListener)
        {
            listener = (ProgressListener) progressListener;
        }
    }
    /**
     * With offset 0 the whole array is passed and length tells how much is valid; otherwise only
     * the slice is copied, e.g. offset 4 and length 10 pass bytes 4 to 13.
     */
    public void writeData(byte[] data, int offset, int length)
    {
        fireData(offset == 0 ? data : java.util.Arrays.copyOfRange(data, offset, offset + length), length, archiveFile, bytesProcessed);
    }
    public String getOutputName()
    {
        return outputName;
    }
    /**
     * Raises error 125 while state is 2; otherwise stores the name after normalizePath.
     */
    public void setOutputName(String name) throws KeyringException
    {
        if (this.state == 2)
        {
            raiseError(125, "Component is busy.");
        }
        outputName = normalizePath(name);
    }
    /**
     * After initialize this is the member's uncompressed size from its header; before that it is
     * the size of the file at outputName, resolved without outputDir, or -1 when no such file
     * exists.
     */
    public long getFileSize()
    {
        if (opened)
        {
            return archive.getUncompressedSize();
        }
        else
        {
            File file = new File(getOutputName());
            if (file.exists())
            {
                return file.length();
            }
            else
            {
                return -1L;
            }
        }
    }
    /**
     * Does nothing while a reader exists. The source order is caller stream, then file name, then
     * bytes; stream mode is applied only to a caller stream, and with no source the reader stays
     * null. A reader half-built when an IOException occurs is closed before the error is rethrown
     * wrapped.
     */
    private void openArchive()
    {
        if (archive == null)
        {
            try
            {
                if (inputStream != null)
                {
                    archive = new ArchiveReader(inputStream);
                    archive.setStreamMode(streamMode);
                }
                else if (archiveFile.length() > 0)
                {
                    archive = new ArchiveReader(new FileInputStream(archiveFile));
                }
                else if (archiveBytes != null && archiveBytes.length > 0)
                {
                    archive = new ArchiveReader(new ByteArrayInputStream(archiveBytes));
                }
            }
            catch (IOException e)
            {
                try
                {
                    if (archive != null)
                    {
                        archive.close();
                    }
                }
                catch (IOException closeError)
                {
                }

                throw new KeyringException(e);
            }

            // A fresh reader starts at the first member with no header read.
            entryIndex = 0;
            opened = false;
        }
    }
    /**
     * Opens the reader if needed and ignores any KeyringException from that, so any failure simply
     * yields false; true only when the reader is open and positioned on a member.
     */
    public boolean isOpen()
    {
        try
        {
            openArchive();
        }
        catch (KeyringException e)
        {
        }

        return archive != null && !archive.closed ? archive.hasEntry() : false;
    }
    /**
     * Handles four property names here and passes every other name to the superclass; setters
     * return "". A set of FileDecompressedSize fails the third test and reaches the superclass,
     * and a FileComment set is replaced at the next initialize.
     */
    @Override
    protected String handleProperty(Option option) throws KeyringException
    {
        if (option.isNamed("writetoprogressevent"))
        {
            if (option.isGet())
            {
                return isWriteToProgressEvent() + "";
            }
            else
            {
                setWriteToProgressEvent(option.getBoolean());
            }
        }
        else if (option.isNamed("FileComment"))
        {
            if (option.isGet())
            {
                return comment;
            }
            else
            {
                comment = option.getValue();
            }
        }
        else if (option.isNamed("FileDecompressedSize") && option.isGet())
        {
            return getFileSize() + "";
        }
        else if (!option.isNamed("SuggestCompressedName"))
        {
            return super.handleProperty(option);
        }
        else
        {
            if (option.isGet())
            {
                return suggestCompressed + "";
            }
            else
            {
                suggestCompressed = option.getBoolean();
            }
        }
        return "";
    }
    /**
     * Clears the byte source and closes the current reader so the next call opens the new file;
     * the reader is nulled even if close fails.
     */
    @Override
    public void setArchiveName(String name) throws KeyringException
    {
        super.setArchiveName(name);
        archiveBytes = null;
        if (archive != null)
        {
            try
            {
                archive.close();
            }
            catch (IOException e)
            {
                throw new KeyringException(e);
            }
            finally
            {
                archive = null;
            }
        }
    }
    public void setInputStream(InputStream input)
    {
        inputStream = input;
        // The next extract reads the new stream; the old one is the caller's and stays open.
        archive = null;
    }
    /**
     * Each call handles one member; mode 1 copies the whole source instead. bytesTotal is the
     * length of the named file, which File.length reports as 0 when the name is empty or the file
     * is absent.
     */
    public void extract() throws KeyringException
    {
        cancelled = false;
        if (isBusy())
        {
            raiseError(125, "Component is busy.");
        }
        if (inputStream == null && archiveFile.equals("") && (archiveBytes == null || archiveBytes.length <= 0))
        {
            raiseError(119, "A valid archive stream or filename must be specified.");
        }
        if (mode == 1)
        {
            decompressToFile();
            return;
        }
        try
        {
            bytesProcessed = 0L;
            bytesTotal = new File(archiveFile).length();
            openArchive();
            initialize();
            // With no member left there is nothing to write, and the last output stays as it is.
            if (!isOpen())
            {
                raiseError(119, "A valid archive stream or filename must be specified.");
            }
            state = 3;
            // The one-element array lets the entry-start listener set skip[0]; a skipped member is
            // still read through so the reader reaches its end.
            boolean[] skip = new boolean[]{false};
            fireEntryStart(entryIndex, skip);
            if (skip[0])
            {
                copyStream(archive, 0);
            }
            else
            {
                if (!outputDir.equals(""))
                {
                    (new File(outputDir)).mkdirs();
                }
                // For example outputDir "out" and outputName "a.txt" give "out" + separator +
                // "a.txt"; with no outputDir the name is used as is.
                String targetPath = outputDir.length() > 0 ? outputDir + File.separator + outputName : outputName;
                // When writeEntry returns false the member is read through and discarded.
                if (!writeEntry(targetPath, decompressedName, archive, archive.getCompressedSize(), 0))
                {
                    copyStream(archive, 0);
                }
            }
            // On cancellation the member is neither finished nor advanced and entryIndex is kept.
            if (!cancelled)
            {
                archive.finishEntry();
                archive.nextEntry();
                fireEntryEnd(entryIndex++);
                fireProgress(0);
            }
            state = 1;
            // Clearing opened makes the next initialize read the following member's header.
            opened = false;
        }
        catch (Exception e)
        {
            // On any failure the reader is closed and the error is handed to handleError instead
            // of being thrown here.
            try
            {
                if (archive != null)
                {
                    archive.close();
                }
            }
            catch (Exception closeError)
            {
            }
            handleError(e);
            return;
        }
        finally
        {
            // State always returns to 0, replacing the 1 set on success.
            state = 0;
        }
    }
    /**
     * Reads and discards the member in bufferSize chunks, updating bytesProcessed from the reader
     * position and firing progress, until read returns 0 or less or the operation is cancelled;
     * input must be an ArchiveReader because of the cast.
     */
    private void copyStream(InputStream input, int unused) throws IOException, KeyringException
    {
        byte[] temp = new byte[bufferSize];
        int count;
        while ((count = input.read(temp, 0, temp.length)) > 0 && !cancelled)
        {
            bytesProcessed = ((ArchiveReader)input).getPosition();
            fireProgress(0);
        }
    }
    /**
     * Returns early when the member is already prepared, so repeated calls read a header only
     * once.
     */
    public void initialize() throws KeyringException
    {
        if (isBusy())
        {
            raiseError(125, "Component is busy.");
        }
        if (inputStream == null && archiveFile.equals("") && (archiveBytes == null || archiveBytes.length <= 0))
        {
            raiseError(119, "A valid archive filename must be specified.");
        }
        try
        {
            if (opened)
            {
                return;
            }

            if (mode != 1)
            {
                openArchive();

                if (isOpen())
                {
                    archive.readHeader();
                    // An empty checkMode turns the reader's check off.
                    if (ByteUtils.isEmpty(checkMode))
                    {
                        archive.disableCheck();
                    }

                    comment = archive.getComment();
                    decompressedName = archive.getFileName();
                    if (ByteUtils.isEmpty(decompressedName) && suggestCompressed)
                    {
                        decompressedName = computeZippedName();
                    }

                    // outputName is rebuilt from decompressedName here, replacing any value set
                    // through setOutputName.
                    outputName = computeUnzippedName();
                    compressedSize = archive.getCompressedSize();
                }

                // opened becomes true even when no member is present.
                opened = true;
            }
            else
            {
                // In mode 1 names come from the archive name: "data.Z" gives "data", "data.bin"
                // gives "data.bin.uncompressed", a byte source gives "temp.uncompressed"; the ".Z"
                // test is case-sensitive.
                String temp = "";
                if (!archiveFile.equals(""))
                {
                    String archiveName = fileNameOf(archiveFile);

                    if (archiveName.endsWith(".Z"))
                    {
                        temp = archiveName.substring(0, archiveName.lastIndexOf(".Z"));
                    }
                    else
                    {
                        temp = archiveName + ".uncompressed";
                    }
                }
                else if (archiveBytes != null && archiveBytes.length > 0)
                {
                    temp = "temp.uncompressed";
                }
                else
                {
                    // With only a caller stream there is no name to derive, so opened stays false
                    // and names are unchanged.
                    return;
                }

                decompressedName = temp;
                outputName = decompressedName;
                opened = true;
            }
        }
        catch (IOException e)
        {
            try
            {
                if (archive != null)
                {
                    archive.close();
                }
            }
            catch (IOException closeError)
            {
            }

            // Nulling the reader makes the next call open a new one.
            archive = null;
            throw new KeyringException(e);
        }
    }
    /**
     * Precedence: outputName, then the archive name minus a case-insensitive ".gz", then the
     * archive name plus ".zipped". The result is passed through fileNameOf: "x.gz" gives "x".
     */
    private String computeZippedName()
    {
        String temp = archiveFile + ".zipped";
        if (!outputName.equals(""))
        {
            temp = outputName;
        }
        else if (archiveFile.length() > 3 && archiveFile.toLowerCase().endsWith(".gz"))
        {
            // The suffix test ignores case but the cut is by length, so "A.GZ" gives "A".
            temp = archiveFile.substring(0, archiveFile.length() - 3);
        }
        temp = fileNameOf(temp);
        return temp;
    }
    /**
     * Precedence: decompressedName, then the archive name minus ".gz" with ".n" added for n above
     * 0, then the archive name plus ".n.unzipped". For example "log.gz" gives "log" for member 0
     * and "log.2" for member 2, and "data.bin" gives "data.bin.1.unzipped" for member 1, before
     * fileNameOf.
     */
    private String computeUnzippedName()
    {
        String temp = archiveFile + "." + entryIndex + ".unzipped";
        if (!decompressedName.equals(""))
        {
            temp = decompressedName;
        }
        else if (archiveFile.length() > 3 && archiveFile.toLowerCase().endsWith(".gz"))
        {
            temp = archiveFile.substring(0, archiveFile.length() - 3) + (entryIndex > 0 ? "." + entryIndex : "");
        }
        temp = fileNameOf(temp);
        return temp;
    }
    /**
     * Copies the source unchanged to the output path; a caller stream is not used here, so a file
     * name or bytes are required. Any failure to open either side, including the output file, is
     * reported as error 119 for the archive.
     */
    private void decompressToFile() throws KeyringException
    {
        if (isBusy())
        {
            raiseError(125, "Component is busy.");
        }
        if (archiveFile.equals("") && (archiveBytes == null || archiveBytes.length <= 0))
        {
            raiseError(119, "A valid archive filename must be specified.");
        }
        if (state != 1)
        {
            initialize();
        }
        InputStream stream = null;
        OutputStream output = null;
        try
        {
            if (!archiveFile.equals(""))
            {
                stream = new FileInputStream(archiveFile);
            }
            else
            {
                stream = new ByteArrayInputStream(archiveBytes);
            }
            output = new FileOutputStream(outputDir.length() > 0 ? outputDir + File.separator + outputName : outputName);
        }
        catch (IOException e)
        {
            throw new KeyringException(119, "Archive file " + archiveFile + " was not found.");
        }
        try
        {
            try
            {
                // available gives the remaining length of a byte array stream and an estimate for
                // a file stream; if it throws, the total is 0.
                bytesTotal = stream.available();
            }
            catch (Exception e)
            {
                bytesTotal = 0L;
            }
            StreamCopier.copy(stream, output, listener, bytesTotal);
        }
        catch (IOException e)
        {
            throw new KeyringException(e);
        }
        finally
        {
            // Close errors are ignored so that a finished copy is not turned into a failure.
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
                if (output != null)
                {
                    output.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }
    /**
     * Closes and nulls the reader; the reader is nulled even when close fails, and that failure is
     * rethrown wrapped.
     */
    @Override
    protected void releaseResources()
    {
        if (archive != null)
        {
            try
            {
                archive.close();
            }
            catch (Exception e)
            {
                throw new KeyringException(e);
            }
            finally
            {
                archive = null;
            }
        }
    }
}
