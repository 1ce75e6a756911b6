/*
 * Defines the callbacks an archive component makes as it works through entries: a start and an end
 * for each entry index, byte progress, and entry data when that data is routed to the listener
 * rather than to a file.
 */
package BrileMex;

/**
 * Receives the events of an archive component.
 */
public interface ProgressListener
{
    /**
     * Setting skip[0] to true reads the entry through without writing it.
     */
    void onEntryStart(int index, boolean[] skip);
    void onEntryEnd(int index);
    /**
     * processed counts the archive bytes read so far; total is 0 when the size is not known.
     */
    void onProgress(int kind, long processed, long total);
    /**
     * Entry data, when it goes to this event instead of a file.
     */
    void onData(byte[] data, int length, String archiveFile, long processed);
}
