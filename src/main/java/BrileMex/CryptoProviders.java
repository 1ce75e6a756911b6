/*
 * Holds the process-wide choice of security provider in a static field shared by all callers.
 * setProvider accepts a Provider object or the name of an installed one. getProvider returns that
 * choice, or Security's most preferred provider when none has been set.
 */
package BrileMex;

import java.security.Provider;
import java.security.Security;

/**
 * The security provider chosen for the components.
 */
public class CryptoProviders {
  /**
   * Null until setProvider succeeds; a failed setProvider leaves the previous choice in place.
   */
  private static Provider provider = null;
  /**
   * The installed providers serve both modes; the callers themselves refuse what FIPS mode does not
   * allow (HashComputer refuses the MD digests).
   */
  public static void setFipsMode(boolean value) {
  }

  /**
   * The chosen provider, else the first one installed.
   */
  public static Provider getProvider() {
    // Security.getProviders lists providers in preference order, so index 0 is the most preferred
    // one.
    return provider != null ? provider : Security.getProviders()[0];
  }

  /**
   * Takes a Provider, or the name of an installed one; an unknown name is refused with code 202.
   */
  public static void setProvider(Object value) {
    // Anything that is not a Provider is looked up by its string form, so null is looked up as the
    // name "null" and is refused.
    Provider chosen = value instanceof Provider ? (Provider) value : Security.getProvider(String.valueOf(value));
    if (chosen == null) {
      throw new CipherException(202, "Unknown crypto provider \"" + value + "\".");
    }
    provider = chosen;
  }
}
