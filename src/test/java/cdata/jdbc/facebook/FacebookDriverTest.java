/*
 * Checks FacebookDriver's URL prefixes and property parsing, the sorted property info with
 * defaults, the runtime-key check on every way of making a statement, fixed metadata answers, and
 * log output limited by Verbosity and MaxLogFileSize.
 */
package cdata.jdbc.facebook;

import static org.junit.jupiter.api.Assertions.*;

import BrileMex.ConnectionBase;
import BrileMex.InternalConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FacebookDriverTest {

  static InternalConnection internal(Connection c) {
    return ((ConnectionBase) c).getInternalConnection();
  }

  @Test
  void connectsWithEachPrefixAndUrlValuesOverrideProperties() throws Exception {
    // Prefixes match in any case and may end the URL with no properties. jdbc:facebookads is
    // refused, so the prefix must end there.
    for (String url : new String[] {"jdbc:facebook:", "JDBC:CData:Facebook:Target=x", "jdbc:rssbus:facebook"}) {
      assertTrue(DriverManager.getConnection(url) instanceof FacebookConnection, url);
    }
    Properties info = new Properties();
    info.setProperty("Target", "fromInfo");
    info.setProperty("Search Terms", "pizza");
    // A URL value overrides the same key in info, with keys matched regardless of case. "Search
    // Terms" with a space reaches SearchTerms, and an absent rtk reads as empty.
    Connection c = DriverManager.getConnection("jdbc:facebook:TARGET=fromUrl;Version=2.8", info);
    assertEquals("fromUrl", internal(c).getProperty("target"));
    assertEquals("pizza", internal(c).getProperty("SearchTerms"));
    assertEquals("2.8", internal(c).getProperty("version"));
    assertEquals("", internal(c).getProperty("rtk"));
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:facebookads:Target=x"));
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:otherdb://host/db"));
  }

  @Test
  void quotedUrlValuesKeepSeparatorsAndQuotes() throws Exception {
    // A double-quoted value keeps its semicolons and equals signs, and a doubled quote inside it
    // yields one quote. Spaces around a name and value are trimmed.
    Connection c = DriverManager.getConnection("jdbc:facebook:Other=\"GraphURL=http://localhost:1/;a=\"\"b\"\"\"; Target = me ;Timeout=9");
    assertEquals("GraphURL=http://localhost:1/;a=\"b\"", internal(c).getProperty("Other"));
    assertEquals("me", internal(c).getProperty("Target"));
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:facebook:Other=\"unterminated"));
    // An unclosed quote, and a Timeout that is not a number, both fail the connection.
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:facebook:Timeout=soon"));
  }

  @Test
  void propertyInfoListsTheSortedPropertiesWithDefaultsAndUrlValues() throws Exception {
    DriverPropertyInfo[] info = new FacebookDriver().getPropertyInfo("jdbc:facebook:Timeout=5;target=me", null);
    // The 41 names must rise strictly, so none repeats. Each entry shows its default, such as JSON
    // and 2.5, unless the URL sets it, as timeout and target are here.
    assertEquals(41, info.length);
    for (int i = 1; i < info.length; i++) {
      assertTrue(info[i - 1].name.compareTo(info[i].name) < 0);
    }
    assertEquals("aggregateformat", info[0].name);
    assertEquals("JSON", info[0].value);
    assertEquals("5", value(info, "timeout"));
    assertEquals("me", value(info, "target"));
    assertEquals("2.5", value(info, "version"));
  }

  static String value(DriverPropertyInfo[] info, String name) {
    for (DriverPropertyInfo i : info) {
      if (i.name.equals(name)) {
        return i.value;
      }
    }
    return null;
  }

  @Test
  void runtimeKeyIsNeverNull() {
    assertEquals("", FacebookDriver.getRTK());
  }

  @Test
  void statementsAreRefusedByTheLicenceCheck() throws Exception {
    // With an RTK set, every kind of statement is refused with the same runtime key message, and
    // keyCheckPending stays true afterwards.
    Connection c = DriverManager.getConnection("jdbc:facebook:RTK=SOME-KEY");
    for (org.junit.jupiter.api.function.Executable make : new org.junit.jupiter.api.function.Executable[] {
        c::createStatement, () -> c.prepareStatement("SELECT * FROM Posts"), () -> c.prepareCall("EXEC CreateInsightSchema"),
        () -> c.prepareStatement("SELECT 1", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)}) {
      SQLException e = assertThrows(SQLException.class, make);
      assertTrue(e.getMessage().contains("runtime key (RTK) is not valid"), e.getMessage());
    }
    assertTrue(internal(c).keyCheckPending);
    // A scrollable type is refused with a message about forward-only results.
    SQLException e = assertThrows(SQLException.class, () -> c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY));
    assertTrue(e.getMessage().contains("forward-only"));
  }

  @Test
  void metadataAnswers() throws Exception {
    DatabaseMetaData md = DriverManager.getConnection("jdbc:facebook:").getMetaData();
    assertEquals("Acme JDBC Driver for Facebook 2015", md.getDatabaseProductName());
    assertEquals("15.0.5816", md.getDatabaseProductVersion());
    // getFunctions returns no rows but still has its columns, with FUNCTION_NAME third as JDBC
    // lays it out.
    ResultSet rs = md.getFunctions(null, null, "%");
    assertFalse(rs.next());
    assertEquals("FUNCTION_NAME", rs.getMetaData().getColumnName(3));
    // Facebook is the only schema, so the pattern Face% finds it and other finds nothing.
    rs = md.getSchemas(null, "Face%");
    assertTrue(rs.next());
    assertEquals("Facebook", rs.getString("TABLE_SCHEM"));
    assertFalse(md.getSchemas(null, "other").next());
    rs = md.getTypeInfo();
    assertTrue(rs.next());
    assertEquals("boolean", rs.getString("TYPE_NAME"));
    assertEquals(java.sql.Types.BOOLEAN, rs.getInt("DATA_TYPE"));
    assertThrows(SQLException.class, () -> md.unwrap(DatabaseMetaData.class));
  }

  @Test
  void logLinesUpToVerbosityReachTheLogfile(@TempDir Path dir) throws Exception {
    Path log = dir.resolve("driver.log");
    // At Verbosity 3, a line of level 3 is written while level 4 and the getSchemas call are not.
    Connection c = DriverManager.getConnection("jdbc:facebook:Logfile=" + log + ";Verbosity=3");
    internal(c).log("at level three", 3);
    internal(c).log("at level four", 4);
    c.getMetaData().getSchemas();
    String text = Files.readString(log);
    assertTrue(text.contains("at level three"));
    assertFalse(text.contains("at level four"));
    assertFalse(text.contains("getSchemas"));
    // The same log file is reused with a 200-byte cap. After twenty lines it stays within the cap
    // yet still holds the last line.
    Connection small = DriverManager.getConnection("jdbc:facebook:Logfile=" + log + ";Verbosity=5;MaxLogFileSize=200");
    for (int i = 0; i < 20; i++) {
      internal(small).log("line " + i, 1);
    }
    assertTrue(Files.size(log) <= 200);
    assertTrue(Files.readString(log).contains("line 19"));
  }
}
