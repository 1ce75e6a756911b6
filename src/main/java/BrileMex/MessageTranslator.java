/*
 * Single-method hook MessageFormatter calls, passing the current language as the first argument.
 */
package BrileMex;

/**
 * Translates message text for a language.
 */
public interface MessageTranslator {
  String localize(String category, String text);
}
