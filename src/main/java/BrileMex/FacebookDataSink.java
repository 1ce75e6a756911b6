/*
 * Declares the output contract that Facebook code writes into: single and named entries, paired
 * start and end markers, column and range descriptions, byte slices, flag arrays and free text,
 * plus a flush call. The interface holds no state and fixes no call order, so pairing
 * writeEntryStart with writeEntryEnd and deciding when to flush are left to callers and
 * implementers.
 */
package BrileMex;

public abstract interface FacebookDataSink
{
  public abstract void writeEntry(int code, String value);
  
  public abstract void writeNamedEntry(String name, int code, String value);
  
  public abstract void writeEntryStart(int code, String value);
  
  public abstract void writeEntryEnd(int code, String value);
  
  public abstract void writeColumn(String first, String second, String third, String fourth, int firstNumber, int secondNumber, int thirdNumber, String fifth, int[] values);
  
  public abstract void writeRange(String name, int start, int end, String value);
  
  public abstract void writeBytes(int code, byte[] data, int offset, int length, String first, String second, int flags);
  
  public abstract void flush();
  
  public abstract void writeFlags(byte[] data, String first, String second, String third, boolean[] flags);
  
  public abstract void writeText(String text);
}
