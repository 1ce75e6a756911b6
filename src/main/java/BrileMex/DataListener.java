/*
 * Callback for path-tagged byte chunks, byte-count events and flush requests.
 */
package BrileMex;

//Public Interface ----------------------------------------------------

public interface DataListener {
  public void writeBytes(byte[] buffer, String path, int length);
  public void writeEvent(int bytes, String paths);
  public void flush();
}
