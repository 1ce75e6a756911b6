/*
 * Loads table definitions from schema files and runs them. getTableNames merges the built-in list
 * with the Location folder and filters the result by Tables. load finds a name in that list and
 * parses its folder file or built-in resource, and the constructor turns rsb:info into column and
 * input rows. execute fills input defaults, then runs the GET script against a ProcessingContext
 * and returns its output rows.
 */
package BrileMex;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

/**
 * A table of the driver: a schema file (.rsd) whose rsb:info gives the columns (attr) and inputs
 * (input), and whose rsb:script method="GET" gives the rows. Schemas come built into the driver
 * (listed in schemas/tables.txt) and from the folder of the Location property, which wins for a
 * name in both; the Tables property, when set, limits the list.
 */
public class TableSchema {
  private static final String BUILT_IN = "/schemas/";

  public final String name;
  public String title;
  public String description;
  /**
   * One row a column: ColumnName, DataType, IsKey, IsReadOnly, IsRequired, ColumnSize,
   * Description, and every other:* attribute as it is named.
   */
  public final List<ResultRow> columns = new ArrayList<ResultRow>();
  /**
   * One row an input: Name, Default, Values, IsRequired, Description.
   */
  public final List<ResultRow> inputs = new ArrayList<ResultRow>();
  /**
   * The root rsb:script element; getMethod searches only its direct children.
   */
  private final ConfigElement script;

  /**
   * Parses the schema; an invalid one is an error that names its source.
   */
  public TableSchema(String name, InputStream in, String source) throws ActionException {
    this.name = name;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Refusing a DOCTYPE makes any document that declares one fail to parse, and that failure
      // becomes the ActionException below.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
      script = new ConfigElement(root, null, source);
    }
    catch (Exception e) {
      throw new ActionException("schema", "The schema file " + source + " is not valid: " + e.getMessage());
    }
    ConfigElement info = script.getChild("rsb:info");
    // Checked after parsing: the root must be rsb:script and must have an rsb:info child and a
    // child rsb:script whose method is GET in any case.
    if (!script.name.equals("rsb:script") || info == null || getMethod("GET") == null) {
      throw new ActionException("schema", "The schema file " + source + " is not valid: it needs rsb:script with rsb:info and rsb:script method=\"GET\".");
    }
    title = info.getAttribute("title");
    // Uses description when present, else desc; each column and input uses the same fallback.
    description = info.getAttribute("description") != null ? info.getAttribute("description") : info.getAttribute("desc");
    for (ConfigElement e : info.getChildren()) {
      // A row is made for every child, but only attr and input children are kept; any other
      // element is ignored.
      ResultRow row = new ResultRow();
      String desc = e.getAttribute("description") != null ? e.getAttribute("description") : e.getAttribute("desc");
      if (e.name.equals("attr")) {
        row.set("ColumnName", e.getAttribute("name"));
        // A column without xs:type gets string, and the three flags are stored as the text true or
        // false.
        row.set("DataType", e.getAttribute("xs:type") != null ? e.getAttribute("xs:type") : "string");
        row.set("IsKey", "" + DataUtils.parseBoolean(e.getAttribute("key")));
        row.set("IsReadOnly", "" + DataUtils.parseBoolean(e.getAttribute("readonly")));
        row.set("IsRequired", "" + DataUtils.parseBoolean(e.getAttribute("required")));
        row.set("ColumnSize", e.getAttribute("columnsize"));
        row.set("Description", desc);
        for (ConfigAttribute a : e.attributes) {
          // Extra attributes are kept only when they carry the other: prefix, under their full
          // name, so other:foo stays other:foo.
          if (a.getName().startsWith("other:")) {
            row.set(a.getName(), a.getValue());
          }
        }
        columns.add(row);
      }
      else if (e.name.equals("input")) {
        row.set("Name", e.getAttribute("name"));
        row.set("Default", e.getAttribute("default"));
        row.set("Values", e.getAttribute("values"));
        row.set("IsRequired", "" + DataUtils.parseBoolean(e.getAttribute("required")));
        row.set("Description", desc);
        inputs.add(row);
      }
    }
  }

  /**
   * The rsb:script of the method, or null.
   */
  public ConfigElement getMethod(String method) {
    for (ConfigElement e : script.getChildren()) {
      // The first matching child wins; a child without a method attribute never matches, since
      // equalsIgnoreCase(null) is false.
      if (e.name.equals("rsb:script") && method.equalsIgnoreCase(e.getAttribute("method"))) {
        return e;
      }
    }
    return null;
  }

  /**
   * Runs the GET script: inputs that are not set take their default, then the rows it pushes.
   */
  public List<ResultRow> execute(ProcessingContext context) throws ActionException {
    ResultRow input = context.getItem(ProcessingContext.INPUT_ITEM);
    for (ResultRow i : inputs) {
      // Defaults go into the context's own input row before the script runs, so the script sees
      // them; an input that already has a value, or has no default, is left as it is.
      if (input.get(i.get("Name")) == null && i.get("Default") != null) {
        input.set(i.get("Name"), i.get("Default"));
      }
    }
    getMethod("GET").action.execute(context);
    return context.getOutput();
  }

  /**
   * The names of the connection's tables, sorted.
   */
  public static List<String> getTableNames(InternalConnection connection) throws ActionException {
    // Keys ignore case, so names that differ only in case merge. put keeps the first key but
    // replaces the value, so reading values() lets the folder's spelling win: a built-in Posts and
    // a folder schema posts are listed once, as posts.
    Map<String, String> names = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    try (InputStream in = TableSchema.class.getResourceAsStream(BUILT_IN + "tables.txt")) {
      // A missing tables.txt means no built-in tables rather than an error; splitting on white
      // space can give a leading empty token, which is skipped.
      if (in != null) {
        for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\s+")) {
          if (line.length() > 0) {
            names.put(line, line);
          }
        }
      }
    }
    catch (java.io.IOException e) {
      throw new ActionException("schema", "Cannot read the built-in schemas: " + e.getMessage());
    }
    // No Location, or a path that listFiles cannot read as a folder (it then returns null), leaves
    // only the built-in names.
    File[] files = location(connection) == null ? null : location(connection).listFiles();
    if (files != null) {
      for (File f : files) {
        if (f.isFile() && f.getName().toLowerCase().endsWith(ConfigKeys.RSD_SUFFIX)) {
          String table = f.getName().substring(0, f.getName().length() - ConfigKeys.RSD_SUFFIX.length());
          names.put(table, table);
        }
      }
    }
    String tables = connection.getProperty("Tables");
    List<String> list = new ArrayList<String>();
    for (String table : names.values()) {
      // An empty or unset Tables keeps every name; otherwise Tables is split on commas with the
      // white space around them removed, and a name is kept when DataUtils.containsName finds it
      // in that list.
      if (StringUtil.isNullOrEmpty(tables) || DataUtils.containsName(table, java.util.Arrays.asList(tables.trim().split("\\s*,\\s*")))) {
        list.add(table);
      }
    }
    return list;
  }

  /**
   * The schema of the table (name in any case), or null when the connection has no such table.
   */
  public static TableSchema load(InternalConnection connection, String table) throws ActionException {
    // Goes through getTableNames, so a table excluded by Tables gives null here, just like an
    // unknown one.
    for (String name : getTableNames(connection)) {
      if (name.equalsIgnoreCase(table)) {
        // The file under the name it was listed by: the suffix may be in any case.
        File[] listed = location(connection) == null ? null : location(connection).listFiles((dir, file) -> file.equalsIgnoreCase(name + ConfigKeys.RSD_SUFFIX));
        File file = listed == null || listed.length == 0 ? null : listed[0];
        // A folder file of that name wins over the built-in resource; the source passed on is the
        // file's path or the resource name, for error messages.
        try (InputStream in = file != null && file.isFile() ? new FileInputStream(file) : TableSchema.class.getResourceAsStream(BUILT_IN + name + ConfigKeys.RSD_SUFFIX)) {
          if (in == null) {
            throw new ActionException("schema", "The built-in schema of " + name + " is missing.");
          }
          return new TableSchema(name, in, file != null && file.isFile() ? file.getPath() : name + ConfigKeys.RSD_SUFFIX);
        }
        catch (java.io.IOException e) {
          throw new ActionException("schema", "Cannot read the schema of " + name + ": " + e.getMessage());
        }
      }
    }
    return null;
  }

  private static File location(InternalConnection connection) {
    String location = connection.getProperty(Request.SCHEMA_KEY);
    return StringUtil.isNullOrEmpty(location) ? null : new File(location);
  }
}
