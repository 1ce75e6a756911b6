/*
 * Tests the SQL functions through queries on a two-row script table named Words, and tests EXPR
 * and JSON_COUNT directly through their evaluate methods. The first row has Score -7 and the
 * second, "graph", has Score 2. values() flattens every column of every row into one list, and
 * error() returns the SQLException message.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlFunctionsTest {
  @TempDir
  static Path dir;
  static ConnectionBase connection;

  @BeforeAll
  static void connect() throws Exception {
    Files.writeString(dir.resolve("Words.rsd"), "<rsb:script><rsb:info title='Words'><attr name='Name'/><attr name='Score' xs:type='double'/></rsb:info>"
        + "<rsb:script method='GET'><rsb:set attr='r.Name' value='facebook'/><rsb:set attr='r.Score' value='-7'/><rsb:push item='r'/>"
        + "<rsb:set attr='r.Name' value='graph'/><rsb:set attr='r.Score' value='2'/><rsb:push item='r'/></rsb:script></rsb:script>");
    connection = (ConnectionBase) DriverManager.getConnection("jdbc:facebook:Location=" + dir);
  }

  /** The values of the result, row after row. */
  static List<String> values(String sql) throws SQLException {
    ResultSet rs = StatementFactory.createStatement(connection).executeQuery(sql);
    List<String> values = new ArrayList<String>();
    while (rs.next()) {
      // Columns are read left to right and rows in order, so a two-column, two-row result gives
      // four strings.
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
        values.add(rs.getString(i));
      }
    }
    return values;
  }

  static String error(String sql) {
    return assertThrows(SQLException.class, () -> values(sql)).getMessage();
  }

  /**
   * The first argument is the expression; each further value binds to a name in order of first
   * appearance, so "a * 2 + a - b" with 2 and 0 gives 4 + 2 - 0 = 6.
   */
  static String expr(String... args) throws ConnectorException {
    return new ExprFunction().evaluate(args);
  }

  static String jsonCount(String json, String path) throws ConnectorException {
    return new JsonCountFunction().evaluate(new String[] {json, path});
  }

  @Test
  void selectGivesEachFunctionsValue() throws Exception {
    // ABS returns a double ("3.0") and ENDSWITH returns 1 or 0. TIMEFROMPARTS leaves hours
    // unpadded and pads the fraction 5 to precision 3, giving "005".
    assertEquals(List.of("3.0", "0.7853981633974483", "1", "7", "3", "9:5:3.005", "12"),
        values("SELECT ABS(-3), ATAN(1), ENDSWITH('facebook', 'book'), EXPR('1 + 2 * 3'), JSON_COUNT('[1,2,null,4]', '$'), TIMEFROMPARTS(9, 5, 3, 5, 3), TOSTRING(12)"));
  }

  @Test
  void functionsWorkOnColumnsAndInWhere() throws Exception {
    // Only the first row has ABS(Score) > 5, and ABS(-7) prints as "7.0".
    assertEquals(List.of("facebook", "7.0", "1"), values("SELECT Name, ABS(Score), ENDSWITH(Name, 'book') FROM Words WHERE ABS(Score) > 5"));
    assertEquals(List.of("graph"), values("SELECT Name FROM Words WHERE ENDSWITH(Name, 'ph') = 1"));
  }

  @Test
  void systemFunctionsGiveTheSessionsValues() throws Exception {
    // CONNECTION_ID matches the internal connection's id, and CURRENT_USER is empty on this
    // connection.
    assertEquals(List.of(String.valueOf(connection.getInternalConnection().getId()), "Facebook", "15.0.5816", ""),
        values("SELECT CONNECTION_ID(), DATABASE(), VERSION(), CURRENT_USER()"));
    assertTrue(connection.getMetaData().getSystemFunctions().contains("CONNECTION_ID"));
  }

  @Test
  void errorsAreTheFunctionsOwn() {
    // The function name is upper-cased in the message.
    assertEquals("The function 'NOPE' is not supported.", error("SELECT nope(1)"));
    assertEquals("The value x is not a valid number.", error("SELECT ABS('x')"));
    assertEquals("You must set one parameter.", error("SELECT ABS()"));
    assertEquals("The value z is not a valid number.", error("SELECT ATAN('z')"));
    assertEquals("Two parameters are required.", error("SELECT ENDSWITH('a')"));
  }

  @Test
  void endsWithGivesZeroForNull() throws Exception {
    // NULL gives 0 rather than NULL, and "ab" does not end with "a", so it also gives 0.
    assertEquals(List.of("0", "0"), values("SELECT ENDSWITH(NULL, 'a'), ENDSWITH('ab', 'a')"));
  }

  @Test
  void timeFromPartsCutsTheFractionAndChecksRanges() throws Exception {
    // 12345 at precision 2 is cut to 12, not rounded; precision 0 drops the fraction and its dot.
    assertEquals(List.of("23:59:59.12", "1:2:3"), values("SELECT TIMEFROMPARTS(23, 59, 59, 12345, 2), TIMEFROMPARTS(1, 2, 3, 4, 0)"));
    assertEquals("Value of hour does not fall into the valid range.", error("SELECT TIMEFROMPARTS(24, 0, 0, 0, 0)"));
    assertEquals("Minutes is not a valid value.", error("SELECT TIMEFROMPARTS(1, 'm', 0, 0, 0)"));
  }

  @Test
  void toStringOfNothingIsEmpty() throws Exception {
    assertEquals(List.of(""), values("SELECT TOSTRING()"));
  }

  @Test
  void exprBindsNamesInOrderAndKeepsPrecedence() throws Exception {
    assertEquals("9", expr("(1 + 2) * 3"));
    // Traced: 4 / 2 * 1 = 2 left to right, -(1 - 1) = 0, and 1 - 2 + 0 = -1.
    assertEquals("-1", expr("1 - 4 / 2 * 1 + -(1 - 1)"));
    // Division is not integer-only: 7 / 2 gives 3.5.
    assertEquals("3.5", expr("a / b", "7", "2"));
    assertEquals("6", expr("a * 2 + a - b", "2", "0"));
    assertEquals("true", expr("1 + 1 == 2"));
    assertEquals("true", expr("10 > 9"));
    // Non-numeric values compare as strings, and "abc" sorts before "abd".
    assertEquals("false", expr("a >= b", "abc", "abd"));
    assertEquals("true", expr("a != b", "x", "y"));
    // Comparisons bind tighter than ==, so the expression is (2 <= 2) == (3 < 4), which is true ==
    // true.
    assertEquals("true", expr("2 <= 2 == 3 < 4"));
  }

  @Test
  void exprRefusesWhatItCannotRead() {
    // The cases are a trailing operator, an unclosed bracket, a single =, two numbers with no
    // operator, an unbound name, a non-numeric value in arithmetic and division by zero. Each
    // fails with code "EXPR".
    for (String[] bad : new String[][] {{"1 +"}, {"(1"}, {"1 = 2"}, {"1 2"}, {"a + 1"}, {"a + 1", "q"}, {"1 / 0"}}) {
      assertEquals("EXPR", assertThrows(ActionException.class, () -> expr(bad)).getCode(), bad[0]);
    }
  }

  @Test
  void jsonCountFollowsThePath() throws Exception {
    String json = "{\"a\":{\"b\":[1,null,3,4,5]},\"c\":[{\"d\":[1,2]},{\"d\":[3]}]}";
    // The array has five elements, one of them null; the count is 4, so nulls are not counted.
    assertEquals("4", jsonCount(json, "$.a.b"));
    assertEquals("4", jsonCount(json, "$.a.b[x]"));
    // Ranges include both ends: 1..3 covers null, 3 and 4, giving 2; 2..4 gives 3; 0..1 covers 1
    // and null, giving 1.
    assertEquals("2", jsonCount(json, "$.a.b[1..3]"));
    assertEquals("3", jsonCount(json, "$.a.b[2..]"));
    assertEquals("1", jsonCount(json, "$.a.b[..1]"));
    assertEquals("1", jsonCount(json, "$.a.b[4]"));
    // [x] takes every element, and the d arrays [1,2] and [3] are flattened to 3 items.
    assertEquals("3", jsonCount(json, "$.c[x].d"));
    assertEquals("0", jsonCount(json, "$.nope"));
    // A null path counts the whole document as 1, while a null document gives null.
    assertEquals("1", jsonCount(json, null));
    assertNull(jsonCount(null, "$"));
    // A path not starting with $ and malformed JSON both throw ActionException.
    assertThrows(ActionException.class, () -> jsonCount(json, "a.b"));
    assertThrows(ActionException.class, () -> jsonCount("[1", "$"));
  }
}
