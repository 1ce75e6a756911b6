/*
 * Runs SQL through the JDBC driver against a script-defined table named People, written into a
 * temporary folder before connecting. Across both pages, a full query sees three rows in the order
 * Carol, alice, Bob, and each name is prefixed by the Prefix input, which defaults to "p". The
 * tests cover filtering, ordering, limits, positional and named parameters, error messages,
 * metadata, input passing and the parser's condition grammar. One connection is opened for all
 * tests and cast to ConnectionBase for StatementFactory.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueryEngineTest {
  /** Two pages: the first run pushes Carol and alice (with rows@next), the next run Bob. */
  static final String PEOPLE = "<rsb:script><rsb:info title='People'>"
      + "<attr name='Id' xs:type='int' key='true'/><attr name='Name'/><attr name='Born' xs:type='datetime'/><attr name='Score' xs:type='double'/>"
      + "<input name='Prefix' default='p'/></rsb:info><rsb:script method='GET'><rsb:notexists attr='rows@next'>"
      + row("3", "Carol", "1990-05-01T10:00:00", "7.5", null) + row("1", "alice", "1985-01-02T00:00:00", "10", "page2")
      + "</rsb:notexists><rsb:exists attr='rows@next'>" + row("2", "Bob", "2000-12-31T23:59:59+0000", "9", "")
      + "</rsb:exists></rsb:script></rsb:script>";

  /**
   * Builds one set-and-push group for item r, with Name built from the Prefix input, giving
   * "p-Carol" by default. A null next sets no rows@next; an empty string, used for Bob, sets it to
   * an empty value.
   */
  static String row(String id, String name, String born, String score, String next) {
    return "<rsb:set attr='r.Id' value='" + id + "'/><rsb:set attr='r.Name' value='[Prefix]-" + name + "'/><rsb:set attr='r.Born' value='" + born
        + "'/><rsb:set attr='r.Score' value='" + score + "'/>" + (next == null ? "" : "<rsb:set attr='r.rows@next' value='" + next + "'/>") + "<rsb:push item='r'/>";
  }

  @TempDir
  static Path dir;
  static ConnectionBase connection;

  @BeforeAll
  static void connect() throws Exception {
    Files.writeString(dir.resolve("People.rsd"), PEOPLE);
    // Location points the driver at the folder holding People.rsd.
    connection = (ConnectionBase) DriverManager.getConnection("jdbc:facebook:Location=" + dir);
  }

  /**
   * Consumes the result set, collecting one column of every remaining row as a string.
   */
  static List<String> column(ResultSet rs, int column) throws SQLException {
    List<String> values = new ArrayList<String>();
    while (rs.next()) {
      values.add(rs.getString(column));
    }
    return values;
  }

  static List<String> names(String sql) throws SQLException {
    return column(StatementFactory.createStatement(connection).executeQuery(sql), 1);
  }

  @Test
  void selectFiltersSortsAndLimitsTheRowsOfAllPages() throws Exception {
    // Score > 8 keeps alice (10) and Bob (9) from different pages. Born descending puts Bob (2000)
    // before alice (1985).
    assertEquals(List.of("p-Bob", "p-alice"), names("SELECT Name FROM People WHERE Score > 8 ORDER BY Born DESC"));
    // Ordinal ordering would put "p-Bob" first, because 'B' (66) sorts before 'a' (97); alice
    // comes first, so ordering ignores case.
    assertEquals(List.of("p-alice", "p-Bob"), names("SELECT Name FROM People ORDER BY Name LIMIT 2"));
    // With no ORDER BY, LIMIT 1 keeps the first pushed row.
    assertEquals(List.of("p-Carol"), names("SELECT Name FROM People LIMIT 1"));
    PreparedStatement p = StatementFactory.prepareStatement("SELECT Name FROM People WHERE Score > ? ORDER BY Born DESC", connection);
    p.setDouble(1, 8);
    assertEquals(List.of("p-Bob", "p-alice"), column(p.executeQuery(), 1));
    // An @id marker is bound by name, without the @.
    CallableStatement named = StatementFactory.prepareCall("SELECT Name FROM People WHERE Id = @id", connection);
    named.setInt("id", 2);
    assertEquals(List.of("p-Bob"), column(named.executeQuery(), 1));
  }

  @Test
  void unknownColumnsAndTablesAreNamed() throws Exception {
    Statement s = StatementFactory.createStatement(connection);
    assertEquals("The column Nope does not exist in the table People.", assertThrows(SQLException.class, () -> s.executeQuery("SELECT Nope FROM People")).getMessage());
    assertEquals("The table Nowhere does not exist.", assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Nowhere")).getMessage());
    assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM People ORDER BY Nope")).getMessage().contains("Nope"));
    assertEquals("The column Nope does not exist in the table People.", assertThrows(SQLException.class, () -> s.executeQuery("SELECT Name FROM People WHERE Prefix = 'x' AND Nope = 1")).getMessage());
    // An unbound ? in a plain Statement fails with a message naming ?1, so parameters are numbered
    // from 1.
    assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT Name FROM People WHERE Id = ?")).getMessage().contains("?1"));
    assertEquals("The table People is read-only.", assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE People SET Name = 'x' WHERE Id = 1")).getMessage());
    assertTrue(assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE People SET Nope = NULL")).getMessage().contains("Nope"));
    assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("EXEC NoSuchProcedure")).getMessage().contains("NoSuchProcedure"));
  }

  @Test
  void whereInputsReachTheScript() throws Exception {
    // An equality on the Prefix input passes 'x' into the script instead of filtering rows, so all
    // three rows return with the new prefix.
    assertEquals(List.of("x-Carol", "x-alice", "x-Bob"), names("SELECT Name FROM People WHERE Prefix = 'x'"));
    // The input name matches regardless of case, the literal may sit on the left, and the
    // remaining Id = 2 still filters.
    assertEquals(List.of("y-Bob"), names("SELECT Name FROM People WHERE 'y' = prefix AND Id = 2"));
  }

  @Test
  void gettersAndMetadataFollowTheSchema() throws Exception {
    ResultSet rs = StatementFactory.createStatement(connection).executeQuery("SELECT Id AS Number, Born, Score, Name FROM People WHERE Id = 2");
    ResultSetMetaData md = rs.getMetaData();
    assertEquals(4, md.getColumnCount());
    assertEquals("Number", md.getColumnName(1));
    assertEquals(Types.INTEGER, md.getColumnType(1));
    assertEquals(Types.TIMESTAMP, md.getColumnType(2));
    assertEquals(Types.DOUBLE, md.getColumnType(3));
    assertTrue(rs.next());
    // The lowercase label "number" finds the alias Number.
    assertEquals(2, rs.getInt("number"));
    // Bob's +0000 offset is read as UTC.
    assertEquals(Timestamp.from(java.time.Instant.parse("2000-12-31T23:59:59Z")), rs.getTimestamp(2));
    // getObject returns a Double for a column typed double.
    assertEquals(9.0, rs.getObject("Score"));
    assertEquals("p-Bob", rs.getString(4));
    assertFalse(rs.next());
  }

  @Test
  void conditionsFollowPrecedenceListsPatternsAndNot() throws Exception {
    // AND binds tighter than OR: Id = 3 matches Carol alone, and Id = 2 AND Score > 8 matches Bob.
    assertEquals(List.of("p-Carol", "p-Bob"), names("SELECT Name FROM People WHERE Id = 3 OR Id = 2 AND Score > 8"));
    assertEquals(List.of("p-Carol"), names("SELECT Name FROM People WHERE (Id = 3 OR Id = 2) AND Score < 8"));
    assertEquals(List.of("p-Carol", "p-Bob"), names("SELECT Name FROM People WHERE Id IN (3, 2, 7)"));
    assertEquals(List.of("p-alice"), names("SELECT Name FROM People WHERE Id NOT IN (3, 2)"));
    // LIKE ignores case: 'P-%a_%' matches "p-Carol" (a then r) and "p-alice" (a then l), but not
    // "p-Bob".
    assertEquals(List.of("p-Carol", "p-alice"), names("SELECT Name FROM People WHERE Name LIKE 'P-%a_%'"));
    // NOT applies to the whole parenthesised OR, dropping alice through Id = 1.
    assertEquals(List.of("p-Carol", "p-Bob"), names("SELECT Name FROM People WHERE NOT (Id = 1 OR Name IS NULL)"));
    // Brackets and double quotes both quote identifiers, and a doubled single quote is an escaped
    // quote inside a literal.
    assertEquals(List.of("p-alice"), names("SELECT [Name] FROM \"People\" WHERE Name <> 'it''s' AND Score >= 10"));
    // The call escape form parses as EXEC. The first argument is named InsightName, the second is
    // an unescaped literal and the third is a parameter marker.
    SqlStatement exec = SqlParser.parse("{call CreateInsightSchema(@InsightName = 'A', 'it''s', ?)}");
    assertEquals(SqlStatement.EXEC, exec.kind);
    assertEquals(List.of("InsightName"), exec.argumentNames.subList(0, 1));
    assertEquals("it's", exec.arguments.get(1).text);
    assertTrue(exec.arguments.get(2).isParameter());
    // Each malformed statement, and DELETE, fails in the parser with ActionException before any
    // query runs.
    for (String bad : new String[] {"SELECT FROM People", "SELECT Name FROM People WHERE", "DELETE FROM People", "SELECT 'open", "SELECT Name FROM People LIMIT x"}) {
      assertThrows(ActionException.class, () -> SqlParser.parse(bad), bad);
    }
  }
}
