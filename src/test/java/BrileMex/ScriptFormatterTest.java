/*
 * Runs small scripts through the TableSchemaTest helpers to test value formatters and the
 * rsb:match and rsb:last tags, reading results from pushed rows. value() evaluates one bracketed
 * expression into o.v, with name, n = "7" and a small XML sample as inputs. error() returns the
 * ActionException message that evaluation throws. Tag errors are raised when the schema is built,
 * before any run.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ScriptFormatterTest {
  /** The value of o.v after the script sets it to the expression, with name, n and xml in _input. */
  static String value(String expression, String name) throws Exception {
    ResultRow input = new ResultRow();
    input.set("name", name);
    input.set("n", "7");
    input.set("xml", "<a><b>1</b><b>2</b><c>3</c></a>");
    // The expression sits inside a double-quoted attribute, so formatter arguments must use single
    // quotes.
    return TableSchemaTest.run(TableSchemaTest.schema("<rsb:set attr='o.v' value=\"" + expression + "\"/><rsb:push item='o'/>"), input).get(0).get("v");
  }

  static String error(String expression) {
    // name is fixed at "x" because the error cases do not depend on it.
    return assertThrows(ActionException.class, () -> value(expression, "x")).getMessage();
  }

  @Test
  void toupper() throws Exception {
    assertEquals("ABC D", value("[name | toupper()]", "abc d"));
  }

  @Test
  void islowerNeedsEveryLetterLowerCase() throws Exception {
    // Spaces are ignored, so "ab c" counts as lower case; "12" has no letters and gives the second
    // argument; an empty value gives "false".
    assertEquals("y", value("[name | islower('y','n')]", "abc"));
    assertEquals("y", value("[name | islower('y','n')]", "ab c"));
    assertEquals("n", value("[name | islower('y','n')]", "12"));
    assertEquals("true", value("[name | islower()]", "abc"));
    assertEquals("false", value("[name | islower()]", ""));
  }

  @Test
  void trim() throws Exception {
    // The # marks show that spaces and the tab are removed at both ends.
    assertEquals("#a b#", value("#[name | trim()]#", "  a b \t"));
  }

  @Test
  void anchor() throws Exception {
    assertEquals("<a name=\"top\">Go</a>", value("[name | anchor('top')]", "Go"));
    // The value is HTML-escaped inside the anchor, but the name is not escaped.
    assertEquals("<a name=\"top\">&lt;b&gt;Go&lt;/b&gt;</a>", value("[name | anchor('top')]", "<b>Go</b>"));
    assertEquals("You must set one parameter.", error("[name | anchor()]"));
  }

  @Test
  void greaterthanComparesNumbers() throws Exception {
    assertEquals("true", value("[n | greaterthan(5)]", ""));
    // 7 is not greater than 7, so the third argument is chosen.
    assertEquals("small", value("[n | greaterthan(7, big, small)]", ""));
    // The non-numeric "abc" still counts as greater than -1.
    assertEquals("big", value("[name | greaterthan(-1, big, small)]", "abc"));
    assertEquals("You must set one parameter.", error("[n | greaterthan()]"));
  }

  @Test
  void xpathflatten() throws Exception {
    assertEquals("1;2", value("[xml | xpathflatten('/a/b', ';')]", ""));
    assertEquals("1,2,3", value("[xml | xpathflatten('/a/*')]", ""));
    assertEquals("1;;3", value("[name | xpathflatten('/a/b', ';')]", "<a><b>1</b><b/><b>3</b></a>"));
    assertEquals("1,2", value("[xml | xpathflatten('/a/b/text()')]", ""));
    // Selecting the element /a fails, and the message ends by naming the xpath.
    assertTrue(error("[name | xpathflatten('/a')]").endsWith("For xpath = /a"));
  }

  @Test
  void matchRunsItsBodyOnlyOnAMatch() throws Exception {
    // The default type is an exact match, glob uses ? and *, and regex finds its pattern anywhere
    // in the value.
    String script = "<rsb:match value='[name]' pattern='abc'><rsb:set attr='o.exact' value='y'/></rsb:match>"
        + "<rsb:match value='[name]' pattern='a?c*' type='glob'><rsb:set attr='o.glob' value='y'/></rsb:match>"
        + "<rsb:match value='[name]' pattern='c.' type='regex'><rsb:set attr='o.regex' value='y'/></rsb:match><rsb:push item='o'/>";
    ResultRow input = new ResultRow();
    input.set("name", "abcd");
    ResultRow row = TableSchemaTest.run(TableSchemaTest.schema(script), input).get(0);
    // For "abcd" the exact test fails, the glob a?c* matches, and the regex c. finds "cd".
    assertNull(row.get("exact"));
    assertEquals("y", row.get("glob"));
    assertEquals("y", row.get("regex"));
    input.set("name", "abc");
    row = TableSchemaTest.run(TableSchemaTest.schema(script), input).get(0);
    assertEquals("y", row.get("exact"));
    // For "abc", c. has no character after the c, so the regex body does not run.
    assertNull(row.get("regex"));
  }

  @Test
  void matchErrorsNameTheTag() {
    // A capitalised type, a missing pattern and an unknown attribute are each rejected with a
    // message prefixed "rsb:match: ".
    for (String tag : new String[] {"<rsb:match value='a' pattern='a' type='Glob'/>", "<rsb:match value='a'/>", "<rsb:match value='a' pattern='a' kind='x'/>"}) {
      assertTrue(assertThrows(ActionException.class, () -> TableSchemaTest.schema(tag)).getMessage().contains("rsb:match: "), tag);
    }
  }

  @Test
  void lastGivesTheLastRowOfItsEnum() throws Exception {
    List<ResultRow> rows = TableSchemaTest.run(TableSchemaTest.schema("<rsb:enum list='a,b,c'><rsb:last/></rsb:enum><rsb:enum list='x,y'><rsb:push/></rsb:enum>"), new ResultRow());
    // rsb:last pushes one row, the enum's last item; the second enum pushes both of its items,
    // giving three rows.
    assertEquals(3, rows.size());
    assertEquals("c", rows.get(0).get("_value"));
    assertEquals("y", rows.get(2).get("_value"));
  }

  @Test
  void lastOutsideCallOrEnumOrWithAttributesIsAnError() {
    assertTrue(assertThrows(ActionException.class, () -> TableSchemaTest.schema("<rsb:last/>")).getMessage().contains("rsb:last can only be within rsb:call or rsb:enum"));
    assertTrue(assertThrows(ActionException.class, () -> TableSchemaTest.schema("<rsb:enum list='a'><rsb:last a='1'/></rsb:enum>")).getMessage().contains("should not have any attributes"));
  }
}
