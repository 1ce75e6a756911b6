/*
 * Callback sink for log output: plain lines, name/value pairs, leveled entries with source and
 * category, status and count notices, certificate records with a validity flag, and binary blocks
 * with a long start offset.
 */
package BrileMex;

public interface LogListener {
  public void write(String str);
  public void writePair(String name, String value);
  public void writeEntry(
    String level, String source, String category, String message);
  public void writeFlag(String name, String value, boolean succeeded);
  public void writeCode(int code, String name);
  public void writeStatus(int status, String body);
  public void writeCount(int count);
  public void writeNamed(int size, String name);
  public void writeRecord(String sequence, String subject, String address,
    String location, String certificate, boolean valid);
  public void writeIndex(int count);
  public void writeTriple(String key, int version, String name);
  public void writeBlock(int number, long start, int size, byte[] imageData);
}
