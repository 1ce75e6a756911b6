/*
 * Package-private callback interface a producer uses to report events to one receiver: errors,
 * messages, status, progress, named values, flags, records, payload checks, text, counts, entries
 * and data blocks. Each method is a separate event with no return value, and no calling order
 * between them is fixed here.
 */
package BrileMex;

/**
 * Callbacks for errors, messages, status, progress, values, flags, records, payload checks, text,
 * counts, entries and blocks.
 */
interface Listener
{
    void onError(int code, String message);

    void onMessage(String forWhat, int level, String message);

    void onStatus(int code, String message);

    void onCode(int code);

    void onProgress(int total, String message);

    void onNamedValue(String name, String value);

    void onFlag(String name, boolean[] enable);

    void onRecord(String name, String tag, String header, String data, String footer, boolean odd);

    void onPayloadChecked(byte[] payload, String name, String message, String header, boolean[] validPayload);

    void onText(String text);

    void onCount(int count);

    void onEntry(String entry, int code, String data);

    void onBlock(int blockIndex, long size, int numBlocks, byte[] block);
}
