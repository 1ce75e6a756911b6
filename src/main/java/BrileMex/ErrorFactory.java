/*
 * Wraps LocalizedMessages so that callers get localized texts and ready-made ActionExceptions with
 * their placeholders filled.
 */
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

  /**
   * The error of the source, with the localized message and its {0}, {1}, ... filled in. The
   * caller throws it.
   */
  public static ActionException create(String source, String message, Object... args) {
    // The exception is only returned, so the caller decides where it is thrown.
    return LocalizedMessages.formatError(source, message, args);
  }
}
