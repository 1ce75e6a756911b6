/*
 * Licence checks that never grant a licence. checkRuntimeKey and checkMachineKey always set
 * status[0] to 0. The first returns only for a null key and throws for any other key, and the
 * second always throws. GetMachineKey always returns null. LIC_GETNODEID builds the short machine
 * id that the refusal message quotes.
 */
package BrileMex;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The licence check of the driver. No runtime key is valid and no machine key is installed, so
 * every key given is refused; none is made here.
 */
public class RuntimeKeyChecker {

  /**
   * status[0] stays 0 (not licensed). A null key means none was given: the caller decides. Any key
   * given, empty included, is refused.
   */
  public static void checkRuntimeKey(int product, Class cls, String runtimeKey, int[] status) throws SQLException {
    // status is written before any throw, so the caller reads 0 on every path; the array must have
    // at least one element.
    status[0] = 0;
    if (runtimeKey == null) {
      return;
    }
    // SQL state 08004 is the standard class for a server that rejected the connection.
    throw new SQLException("The runtime key (RTK) is not valid: no license of this driver is available on node "
        + LIC_GETNODEID() + ".", "08004");
  }

  /**
   * The runtime key of this machine, which needs an installed licence; there is none.
   */
  public static String checkMachineKey(int product, Class cls, int[] status) throws SQLException {
    status[0] = 0;
    throw new SQLException("No license is installed on this machine.");
  }

  /**
   * The installed machine key, or null when none is installed (always here).
   */
  public static String GetMachineKey() {
    return null;
  }

  /**
   * A stable id of this machine: a digest of its host name, system and hardware addresses.
   */
  public static String LIC_GETNODEID() {
    StringBuilder source = new StringBuilder();
    // A failed host-name lookup is ignored, so the id is still built from the remaining parts.
    try {
      source.append(InetAddress.getLocalHost().getHostName());
    }
    catch (Exception e) { }
    source.append('|').append(System.getProperty("os.name")).append('|').append(System.getProperty("os.arch"));
    List<String> addresses = new ArrayList<String>();
    try {
      // getNetworkInterfaces may return null when the machine has no interfaces, hence the null
      // test.
      for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
        byte[] mac = e.nextElement().getHardwareAddress();
        // Interfaces without a hardware address, such as loopback, return null and are skipped.
        if (mac != null) {
          addresses.add(hex(mac));
        }
      }
    }
    catch (Exception e) { }
    // Sorting makes the id independent of the order in which the interfaces are listed.
    Collections.sort(addresses);
    source.append('|').append(String.join(",", addresses));
    try {
      // A SHA-256 digest gives 64 hex characters, which are upper-cased; only the first 16 are
      // used.
      String digest = hex(MessageDigest.getInstance("SHA-256").digest(source.toString().getBytes("UTF-8"))).toUpperCase();
      // The 16 characters form four dash-separated groups, so 0123456789ABCDEF... becomes
      // 0123-4567-89AB-CDEF.
      return digest.substring(0, 4) + "-" + digest.substring(4, 8) + "-" + digest.substring(8, 12) + "-" + digest.substring(12, 16);
    }
    catch (Exception e) {
      // Every Java platform must provide SHA-256 and UTF-8, so this branch is not expected to run.
      throw new RuntimeException(e);
    }
  }

  /**
   * The mask & 0xff keeps a negative byte from being sign-extended, so -1 prints as ff rather than
   * ffffffff.
   */
  private static String hex(byte[] bytes) {
    StringBuilder s = new StringBuilder();
    for (byte b : bytes) {
      s.append(String.format("%02x", b & 0xff));
    }
    return s.toString();
  }
}
