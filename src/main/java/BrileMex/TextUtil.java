package BrileMex;

/**
 * Text helpers.
 */
public class TextUtil
{
  /**
   * True for a masked text: one or more '*' and nothing else, as a hidden value is shown.
   */
  public static boolean isMasked(String text)
  {
    return text != null && text.length() > 0 && text.replace("*", "").length() == 0;
  }
}
