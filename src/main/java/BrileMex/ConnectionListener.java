/*
 * Callback contract for connection events, delivering raw bytes, single lines of text and typed
 * messages; none of its twelve methods has a default, so an implementer must provide each one.
 */
package BrileMex;

public interface ConnectionListener {

    void onData(byte[] data);

    void onLine(String line);

    void onAuthRequest(String username, String id, String auth, boolean test);

    void onNotice(String record);

    void onCode(int code, String message);

    void onList(String meta, String[] record);

    void onWarning(String record);

    void onInfo(String record);

    void onPrompt(String record);

    void onPair(String meta, String record);

    void onTransfer(String project, String op, String contentType, boolean append);

    void onUpdate(String meta, String record);
}
