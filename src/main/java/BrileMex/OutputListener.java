/*
 * Callback for numbered messages and progress counts.
 */
package BrileMex;

public interface OutputListener {
    public void onMessage(int code, String message);
    public void onProgress(long chunk, int perc);
}
