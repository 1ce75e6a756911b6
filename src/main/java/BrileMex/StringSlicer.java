package BrileMex;

/**
 * Cuts parts out of a string.
 */
public class StringSlicer
{
  public static String slice(String text, int begin, int end)
  {
    return text.substring(begin, end);
  }

  public static String sliceFrom(String text, int begin)
  {
    return text.substring(begin);
  }
}
