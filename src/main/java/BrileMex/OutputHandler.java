/*
 * Output sink taking integers, tagged and named strings, raw bytes, row data with algorithm,
 * attribute and comment text and per-item encryption flags, plain text, lengths, offsets and a
 * flush request.
 */
package BrileMex;

public interface OutputHandler {
  public void writeInt(int number);
  public void writeNamed(int sign, String name);
  public void writeTriple(String key, int version, String value);
  public void writeBytes(byte[] data);
  public void writeField(int type, String name);
  public void writeIndex(int flag);
  public void writeTag(int size);
  public void writeTagged(int tag, String text);
  public void flush();
  public void writeRow(byte[] data, String algorithm,
    String attributes, String comments, boolean[] encrypted);
  public void writeText(String plainText);
  public void writeRaw(byte[] blob);
  public void writeLength(int length);
  public void writeOffset(int position);
}
