package BrileMex;

/**
 * Checks where a script element stands.
 */
public class ElementValidator {
  /**
   * A tag that must stand within another element has a parent.
   */
  public static void checkParent(ConfigElement parent) throws ConfigException {
    if (parent == null) {
      throw new ConfigException("script", "This tag must be within another element.", null);
    }
  }
}
