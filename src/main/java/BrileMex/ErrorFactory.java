package BrileMex;

/**
 * Makes the driver's error texts.
 */
public class ErrorFactory {
  /**
   * The text in the current language.
   */
  public static String localize(String text) {
    return LocalizedMessages.format(text);
  }
}
