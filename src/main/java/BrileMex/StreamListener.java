/*
 * Callback contract for a stream of events. It carries raw bytes and blocks, text and records,
 * code-tagged errors, warnings and notices, and markers for the start of the stream, the end of an
 * element and the end of the stream.
 */
package BrileMex;

/**
 * Callback interface with seventeen stream event methods; an implementer must provide every one,
 * since none has a default.
 */
public interface StreamListener {

    void onBytes(byte[] bytes);

    void onError(int file, String rel);

    void onRecord(String meta, int code, String record);

    void onWarning(int file, String rel);

    void onText(String record);

    void onNotice(int file, String rel);

    void onPair(String type, String subtype);

    void onName(String name);

    void onFlags(String key, boolean[] flags);

    void onEntry(String params, String contentType, String op, String record, String content, boolean append);

    /**
     * Delivers raw bytes together with textual context and a flag array in a single call.
     */
    void onBlock(byte[] data, String message, String table, String record, boolean[] flags);

    void onEnd(String record);

    void onMark(String mark);

    void onRange(String key, int offset, String record);

    void onStreamStart(String text);

    void onElementEnd(String text);

    void onStreamEnd(String text);
}
