/*
 * Composes a message from the tag, the text and, when an element is given, the element's position:
 * tag rsb:set and message "no name" give "rsb:set: no name (x.rsb: rsb:script/rsb:set)".
 */
package BrileMex;

/**
 * An error in a script: the tag and the element where it was found.
 */
public class ConfigException extends ActionException {
  public ConfigException(String tag, String message, ConfigElement element) {
    super(tag, tag + ": " + message + (element == null ? "" : " (" + element.position + ")"));
  }
}
