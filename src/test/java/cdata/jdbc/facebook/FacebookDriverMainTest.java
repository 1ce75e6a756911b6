/*
 * Starts FacebookDriverMain in a separate JVM with arguments and standard input, then checks the
 * exit status and combined output of -version, -nodeid, -license and a start with no arguments. It
 * also checks that RuntimeKeyChecker refuses every key given.
 */
package cdata.jdbc.facebook;

import static org.junit.jupiter.api.Assertions.*;

import BrileMex.RuntimeKeyChecker;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

class FacebookDriverMainTest {

  /** Runs FacebookDriverMain in its own JVM (it exits on errors); returns exit code and output. */
  static String[] run(String input, String... args) throws Exception {
    // The command is the running JVM's java binary with the same class path and the main class,
    // followed by the arguments.
    String[] cmd = new String[args.length + 4];
    cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = FacebookDriverMain.class.getName();
    System.arraycopy(args, 0, cmd, 4, args.length);
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Closing standard input after writing lets the process's reads of name, email and key end.
    try (OutputStream in = p.getOutputStream()) {
      in.write(input.getBytes(StandardCharsets.UTF_8));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream s = p.getInputStream()) {
      s.transferTo(out);
    }
    // Output is drained before waitFor, so a child that fills the pipe cannot block forever.
    return new String[] {String.valueOf(p.waitFor()), out.toString(StandardCharsets.UTF_8)};
  }

  @Test
  void versionPrintsTheVersionText() throws Exception {
    String[] r = run("", "-version");
    assertEquals("0", r[0]);
    assertTrue(r[1].contains("Acme JDBC Driver for Facebook 2015 (Build: 15.0.5816.0)"));
  }

  @Test
  void nodeIdIsStable() throws Exception {
    String[] first = run("", "-nodeid");
    assertEquals("0", first[0]);
    // The id must be four groups of four upper-case hex digits, and a second run must print the
    // same text.
    assertTrue(first[1].trim().matches("[0-9A-F]{4}(-[0-9A-F]{4}){3}"), first[1]);
    assertEquals(first[1], run("", "-nodeid")[1]);
  }

  @Test
  void licenseInstallRefusesEveryKey() throws Exception {
    String[] r = run("Ann\nann@example.com\nAAAA-BBBB-CCCC\n", "-license");
    assertEquals("255", r[0]);
    assertTrue(r[1].contains("Error: The product key AAAA-BBBB-CCCC is not valid"), r[1]);
    r = run("Ann\nann@example.com\n\n", "-license");
    assertEquals("255", r[0]);
    assertTrue(r[1].contains("Error: No product key was given."), r[1]);
  }

  @Test
  void daemonStartIsRefusedWithoutLicense() throws Exception {
    String[] r = run("");
    assertEquals("255", r[0]);
    assertTrue(r[1].startsWith("Error: No valid license of Acme JDBC Driver For Facebook 2015") && r[1].contains("Install one with the -license option."), r[1]);
  }

  @Test
  void runtimeKeyCheckRefusesAnyKeyGiven() throws Exception {
    int[] status = {5};
    // A null key with the driver's main class leaves status at 0 without throwing. An empty key or
    // any key from the test class throws and leaves status unchanged.
    RuntimeKeyChecker.checkRuntimeKey(13, FacebookDriverMain.class, null, status);
    assertEquals(0, status[0]);
    // A connection made from a Request without the RTK property is refused too.
    assertThrows(SQLException.class, () -> BrileMex.StatementFactory.createConnection(new BrileMex.Request("test")).createStatement());
    assertThrows(SQLException.class, () -> RuntimeKeyChecker.checkRuntimeKey(13, getClass(), "", status));
    assertThrows(SQLException.class, () -> RuntimeKeyChecker.checkRuntimeKey(13, getClass(), "ANY-KEY", status));
    assertEquals(0, status[0]);
  }
}
