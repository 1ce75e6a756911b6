/*
 * Checks how .rsd schema scripts are read and run. Through JDBC metadata, a connection whose
 * Location is a folder lists each script's title, attr columns and key. By execution, a script's
 * GET block runs under a ProcessingContext, covering formatters, default dates, the enum, exists
 * and push tags, and error messages. The helpers chain: connect unwraps the driver connection to
 * its InternalConnection, schema wraps a tag body in a minimal script, and run executes it with an
 * empty output row.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableSchemaTest {
  /** The form FacebookInsightSchemaCreator writes (the xs: prefix is not declared). */
  static final String INSIGHT = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\r\n"
      + "  <rsb:info title=\"PAGE_FANS_COUNTRY\" description=\"Fans by country..\">\r\n"
      + "    <attr name=\"RowNumber\"     xs:type=\"int\"    readonly=\"true\" key=\"true\"      description=\"The row number of the result.\"/>\r\n"
      + "    <attr name=\"EndTime\" xs:type=\"datetime\" readonly=\"true\" required=\"true\" description=\"The most recent date.\"/>\r\n"
      + "    <attr name=\"US\" xs:type=\"integer\" readonly=\"true\" required=\"false\" description=\"Insight column for US.\"/>\r\n"
      + "    <attr name=\"GB\" xs:type=\"double\" readonly=\"true\" required=\"false\" description=\"Insight column for GB.\"/>\r\n"
      + "    <input name=\"Target\" description=\"The target.\" default=\"1234\"/>\r\n"
      + "    <input name=\"FromDateTime\" description=\"From.\"/>\r\n    <input name=\"ToDateTime\" description=\"To.\"/>\r\n"
      + "  </rsb:info>\r\n<rsb:script method='GET'>\r\n"
      + "  <rsb:set attr=\"insightname\" value=\"page_fans_country\"/>\r\n"
      + "  <rsb:notexists attr=\"Target\">\r\n    <rsb:throw code=\"500\" desc=\"A target must be specified to retrieve insights!\"/>\r\n  </rsb:notexists>\r\n"
      + "  <rsb:set attr=\"today\" value=\"[ nothing | def() | todate ]\"/>\r\n"
      + "  <rsb:notexists attr=\"FromDateTime\">\r\n    <rsb:set attr=\"_input.FromDateTime\" value=\"[today | dateadd(Day, -30)]\"/>\r\n  </rsb:notexists>\r\n"
      + "  <rsb:notexists attr=\"ToDateTime\">\r\n    <rsb:set attr=\"_input.ToDateTime\" value=\"[today]\"/>\r\n  </rsb:notexists>\r\n"
      + "  <rsb:set attr=\"row.from\" value=\"[FromDateTime]\"/><rsb:set attr=\"row.to\" value=\"[_INPUT.todatetime]\"/>"
      + "<rsb:set attr=\"row.target\" value=\"t=[target]\"/><rsb:push item=\"row\"/>\r\n"
      + "\n</rsb:script>\r\n</rsb:script>";

  static InternalConnection connect(Path location) throws SQLException {
    // The cast only holds when the facebook driver answers the URL. The InternalConnection it
    // unwraps carries the Location that TableSchema.load searches.
    return ((ConnectionBase) DriverManager.getConnection("jdbc:facebook:Location=" + location)).getInternalConnection();
  }

  static TableSchema schema(String body) throws ActionException {
    // The info declares a single attr A and the title T. The constructor parses the script at
    // once, so tag errors such as a set without attr or an unclosed bracket throw here rather than
    // in run.
    String text = "<rsb:script><rsb:info title='T'><attr name='A'/></rsb:info><rsb:script method='GET'>" + body + "</rsb:script></rsb:script>";
    return new TableSchema("T", new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "T.rsd");
  }

  static List<ResultRow> run(TableSchema t, ResultRow input) throws Exception {
    // Path.of("") gives a Location of the working directory; these scripts read no files, and
    // output starts as an empty row.
    return t.execute(new ProcessingContext(connect(Path.of("")), input, new ResultRow()));
  }

  @Test
  void metadataListsTheSchemasOfLocation(@TempDir Path dir) throws Exception {
    // The suffix is found in any case.
    Files.writeString(dir.resolve("PAGE_FANS_COUNTRY.RSD"), INSIGHT);
    DatabaseMetaData md = DriverManager.getConnection("jdbc:facebook:Location=" + dir).getMetaData();
    // The table pattern is upper case here and lower case for getColumns below, so both lookups
    // match names in any case.
    ResultSet rs = md.getTables(null, null, "PAGE%", new String[] {"TABLE"});
    assertTrue(rs.next());
    assertEquals("PAGE_FANS_COUNTRY", rs.getString("TABLE_NAME"));
    assertEquals("Fans by country..", rs.getString("REMARKS"));
    rs = md.getColumns(null, null, "page_fans%", "%");
    String[] names = {"RowNumber", "EndTime", "US", "GB"};
    // The xs:type values int and integer both map to INTEGER, datetime to TIMESTAMP and double to
    // DOUBLE. Columns come in attr order, and the input elements are no columns, since a fifth row
    // must not exist.
    int[] types = {Types.INTEGER, Types.TIMESTAMP, Types.INTEGER, Types.DOUBLE};
    for (int i = 0; i < names.length; i++) {
      assertTrue(rs.next());
      assertEquals(names[i], rs.getString("COLUMN_NAME"));
      assertEquals(types[i], rs.getInt("DATA_TYPE"));
    }
    assertFalse(rs.next());
    rs = md.getPrimaryKeys(null, null, "PAGE_FANS_COUNTRY");
    assertTrue(rs.next());
    assertEquals("RowNumber", rs.getString("COLUMN_NAME"));
    assertFalse(rs.next());
    // With Tables=Other, only the named tables are listed, so the schema file in the folder is
    // hidden.
    assertFalse(DriverManager.getConnection("jdbc:facebook:Tables=Other;Location=" + dir).getMetaData().getTables(null, null, "%", null).next());
  }

  @Test
  void getScriptComputesDefaultDatesAndPushesRows(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("PAGE_FANS_COUNTRY.rsd"), INSIGHT);
    // The script throws unless Target exists, but Target's default 1234 fills it when the input
    // lacks it, so the first run pushes one row.
    TableSchema t = TableSchema.load(connect(dir), "page_fans_country");
    List<ResultRow> rows = run(t, new ResultRow());
    assertEquals(1, rows.size());
    // FromDateTime is absent, so it is set to today moved back 30 days. todate drops the time,
    // leaving a plain ISO date. Reading FROM for the attr set as row.from shows row lookups ignore
    // case, as does _INPUT.todatetime for the input ToDateTime.
    assertEquals(LocalDate.now().minusDays(30).toString(), rows.get(0).get("FROM"));
    assertEquals(LocalDate.now().toString(), rows.get(0).get("to"));
    // Text around a bracket substitution is kept, so t=[target] with the default gives t=1234.
    assertEquals("t=1234", rows.get(0).get("target"));
    ResultRow input = new ResultRow();
    input.set("target", "99");
    input.set("FromDateTime", "2015-06-01");
    assertEquals("2015-06-01", run(t, input).get(0).get("from"));
    // An empty Target counts as not existing, so the throw tag runs. Its code and desc become the
    // ActionException's code and message.
    input.set("Target", "");
    ActionException e = assertThrows(ActionException.class, () -> run(t, input));
    assertEquals("500", e.getCode());
    assertEquals("A target must be specified to retrieve insights!", e.getMessage());
  }

  @Test
  void anInvalidSchemaFileIsNamed(@TempDir Path dir) throws Exception {
    // The truncated file fails when getTables reads the folder, and the SQLException names the
    // file.
    Files.writeString(dir.resolve("Broken.rsd"), "<rsb:script><rsb:info>");
    SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:facebook:Location=" + dir).getMetaData().getTables(null, null, "%", null));
    assertTrue(e.getMessage().contains("Broken.rsd"), e.getMessage());
    // This file is well-formed but holds an unknown tag. getColumns then fails with both the file
    // name and the tag in the message.
    Files.writeString(dir.resolve("Broken.rsd"), "<rsb:script><rsb:info/><rsb:script method='GET'><rsb:sett attr='a'/></rsb:script></rsb:script>");
    e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:facebook:Location=" + dir).getMetaData().getColumns(null, null, "%", "%"));
    assertTrue(e.getMessage().contains("Broken.rsd") && e.getMessage().contains("rsb:sett"), e.getMessage());
  }

  @Test
  void formatterChainsAndItemLookup() throws Exception {
    // A quoted def argument keeps its comma, and o.A reads the attr set as o.a. Adding 24 hours to
    // 2016-02-28T10:00:00 crosses the leap day to 2016-02-29T10:00, which prints without zero
    // seconds. Escaped brackets stay literal around a todate result, and push item O takes the
    // attrs set under o.
    List<ResultRow> rows = run(schema("<rsb:set attr='o.a' value='[missing | def(\"x, y\")]'/><rsb:set attr='o.b' value='[o.A | def(z)] [\"2016-02-28T10:00:00\" | dateadd(Hour, 24)] \\[[\"2016-03-01T05:06:07\" | todate]\\]'/>"
        + "<rsb:set attr='o.c' value='[nothing.there | def()]'/><rsb:push item='O'/>"), new ResultRow());
    assertEquals("x, y", rows.get(0).get("a"));
    assertEquals("x, y 2016-02-29T10:00 [2016-03-01]", rows.get(0).get("b"));
    // def() with no argument turns a missing attribute into an empty value.
    assertEquals("", rows.get(0).get("c"));
    // Without def, a missing attribute in a formatter chain fails with this message.
    assertEquals("The attribute missing does not exist.", assertThrows(ActionException.class, () -> run(schema("<rsb:set attr='a' value='[missing | todate]'/>"), new ResultRow())).getMessage());
    assertTrue(assertThrows(ActionException.class, () -> run(schema("<rsb:set attr='a' value='[a | nosuch()]'/>"), new ResultRow())).getMessage().contains("nosuch"));
    // dateadd with only one argument is refused at run time.
    assertTrue(assertThrows(ActionException.class, () -> run(schema("<rsb:set attr='a' value='[\"2016-01-01\" | dateadd(Day)]'/>"), new ResultRow())).getMessage().contains("unit and a count"));
  }

  @Test
  void enumExistsAndTagErrors() throws Exception {
    // enum splits list on the separator and runs its body per item. _index counts from 1 and
    // _value holds the item, so the pushed values are 1:a then 2:b.
    List<ResultRow> rows = run(schema("<rsb:enum list='a;b' separator=';'><rsb:exists attr='_value'><rsb:set attr='r.v' value='[_index]:[_value]'/><rsb:push item='r'/></rsb:exists></rsb:enum>"), new ResultRow());
    assertEquals("1:a", rows.get(0).get("v"));
    assertEquals("2:b", rows.get(1).get("v"));
    // A set without attr, an enum without list and an unclosed bracket all fail while the script
    // is parsed.
    assertThrows(ActionException.class, () -> schema("<rsb:set value='x'/>"));
    assertThrows(ActionException.class, () -> schema("<rsb:enum/>"));
    assertThrows(ActionException.class, () -> schema("<rsb:set attr='a' value='[oops'/>"));
    // A push without item needs a current row; none exists at top level, so it fails at run time,
    // as does a call to an op that does not exist.
    assertTrue(assertThrows(ActionException.class, () -> run(schema("<rsb:push/>"), new ResultRow())).getMessage().contains("no current row"));
    assertTrue(assertThrows(ActionException.class, () -> run(schema("<rsb:call op='nosuchop'><rsb:push/></rsb:call>"), new ResultRow())).getMessage().contains("nosuchop"));
  }
}
