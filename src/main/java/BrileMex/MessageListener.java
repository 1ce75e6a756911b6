/*
 * Callback interface with the same method names and parameter types as LogListener, receiving text
 * lines, leveled entries, code, status and count notices, name/value pairs, record descriptions
 * and binary blocks under different parameter names.
 */
package BrileMex;

public interface MessageListener {
  public void writeCode(int code, String value);
  public void writeStatus(int code, String value);
  public void writeCount(int count);
  public void write(String line);
  public void writeEntry(
      String level, String source, String category, String message);
  public void writeNamed(int number, String value);
  public void writePair(String key, String value);
  public void writeFlag(String name, String value, boolean control);
  public void writeRecord(String name, String address, String fields,
      String connectionString, String certificate, boolean transparent);
  public void writeIndex(int position);
  public void writeTriple(String category, int number, String level);
  public void writeBlock(int identifier, long value, int length, byte[] bits);
}
