/*
 * Maps a machine key to a licence type, which is NONE for every input, null included.
 */
package BrileMex;

/**
 * Licence types of a machine key.
 */
public class LicenseTypes {
  public static final String NONE = "NONE";

  /**
   * No machine key is valid for this build, so every key, and no key, has no licence.
   */
  public static String LIC_TYPE_OF_LICENSE(String machineKey) {
    return NONE;
  }
}
