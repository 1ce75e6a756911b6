/*
 * Shared constants for empty arrays, control-byte sequences and platform values that are read once
 * from system properties when the class loads.
 */
package BrileMex;

import java.io.File;

public class EnvConstants {
  public static final byte[] EMPTY_BYTES = new byte[0];
  public static final char[] EMPTY_CHARS = new char[0];

  public static final byte[] CR_BYTES = new byte[] {13};
  public static final byte[] LF_BYTES = new byte[] {10};
  public static final byte[] SPACE_BYTES = new byte[] {32};
  public static final byte[] TAB_BYTES = new byte[] {9};
  public static final byte[] CRLF_BYTES = new byte[] {13, 10};
  public static final byte[] CRLF_CRLF_BYTES = new byte[] {13, 10, 13, 10};

  public static final String FILE_SEPARATOR = File.separator;
  /**
   * Declared before LINE_SEPARATOR_BYTES so it is already set when that initializer runs; a
   * missing property falls back to CR LF.
   */
  public static final String LINE_SEPARATOR = getLineSeparator();
  public static final byte[] LINE_SEPARATOR_BYTES = ByteUtils.toBytes(LINE_SEPARATOR);
  public static final String JAVA_VERSION_STRING = getJavaVersion();

  public static String getLineSeparator() {
    return System.getProperty("line.separator", "\r\n");
  }

  public static String getJavaVersion() {
    String version = System.getProperty("java.version", "1.1");
    // Drops a leading "1.": "1.8.0" gives "JDK8.0", "17.0.15" gives "JDK17.0.15".
    return "JDK" + (version.startsWith("1.") ? version.substring(2) : version);
  }

  public static String getPlatformName() {
    // A fixed string that does not depend on the running platform.
    return "Java";
  }
}
