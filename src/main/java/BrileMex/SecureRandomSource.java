/*
 * RandomSource backed by java.security.SecureRandom; seed requests are served from the same
 * generator as ordinary byte requests.
 */
package BrileMex;

import java.security.SecureRandom;

public class SecureRandomSource extends RandomSource
{
  public SecureRandomSource()
  {
    random = new SecureRandom();
  }

  // RandomSource Overrides ---------------------------------------------

  public void getBytes(byte[] b)
  {
    random.nextBytes(b);
  }

  public void getSeedBytes(byte[] b)
  {
    getBytes(b);
  }

  public void fillBytes(byte[] buffer, int offset, int count)
  {
    // The temporary array lets the whole-array getBytes fill just count bytes starting at offset.
    byte[] temp = new byte[count];
    getBytes(temp);
    System.arraycopy(temp, 0, buffer, offset, count);
  }

  // Private Instance Fields ---------------------------------------------

  private SecureRandom random = null;
}
