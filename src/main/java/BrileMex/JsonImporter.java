/*
 * Parses a JSON text with one shared Jackson mapper and picks the row elements along a slash path,
 * where "*" fans out to every child. It then makes one context row per element and hands each
 * finished row to the listener. A row can take every field of its element, flattened into
 * "parent/child" names, plus named columns read by JSON Pointer relative to the element. Column
 * values come out as JSON text, or as XML when the context's AggregateFormat is "xml". setListener
 * must be called before importData, since every row is reported to the listener.
 */
package BrileMex;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON document into rows. A path names the row elements: "/json" is the document, each
 * further part a field ("*" every field); an array at the path gives one row per item. Each row
 * is built as the context's new current row, then the listener is told.
 */
public class JsonImporter {
  /**
   * A single mapper serves every instance; readTree is the only call made on it.
   */
  private static final ObjectMapper JSON = new ObjectMapper();

  private final RequestContext2 context;
  private RowListener listener;

  public JsonImporter(RequestContext2 context) {
    this.context = context;
  }

  public void setListener(RowListener listener) {
    this.listener = listener;
  }

  /**
   * Imports the rows at the path. With allFields a row holds every field of its element (scalars
   * as text, objects and arrays as JSON text, and the fields of objects as "parent/child" too);
   * columns adds, for each path relative to the element, its value under the given name (JSON, or
   * XML when the context's AggregateFormat is xml).
   */
  public void importData(String json, Hashtable columns, String path, boolean allFields) throws ActionException {
    JsonNode root;
    try {
      root = JSON.readTree(json);
    }
    catch (Exception e) {
      // Malformed JSON fails the whole import before any row is made.
      throw new EvaluationException(LocalizedMessages.format(LocalizedMessages.responseParseError) + " " + e.getMessage());
    }
    for (JsonNode element : select(root, path)) {
      // The new row must exist before any setValue, because the values go into the context's
      // current row.
      DataRow row = context.newRow();
      if (allFields) {
        flatten("", element, row);
      }
      for (Object c : columns.keySet()) {
        // Relative column paths become JSON Pointers by gaining a leading slash: "name" turns into
        // "/name", while "/a/b" is used unchanged.
        JsonNode value = element.at(((String) c).startsWith("/") ? (String) c : "/" + c);
        // Missing and JSON null values leave the column unset rather than writing an empty value.
        if (!value.isMissingNode() && !value.isNull()) {
          row.setValue((String) columns.get(c), "xml".equalsIgnoreCase(context.get("AggregateFormat")) ? toXml(null, value) : text(value));
        }
      }
      // The listener runs only after every value is in the row, so it sees the complete row.
      listener.addResult(context);
    }
  }

  /**
   * The row elements at the path.
   */
  static List<JsonNode> select(JsonNode root, String path) {
    List<JsonNode> nodes = new ArrayList<JsonNode>();
    nodes.add(root);
    String[] parts = path.split("/");
    // Splitting "/json/data" gives "", "json", "data"; parts 0 and 1 stand for the document
    // itself, so the walk starts at index 2 from the root.
    for (int i = 2; i < parts.length; i++) {
      List<JsonNode> next = new ArrayList<JsonNode>();
      for (JsonNode n : nodes) {
        // On an object "*" collects all field values, and on an array it collects all items; a
        // node lacking a named field simply drops out.
        if (parts[i].equals("*")) {
          n.forEach(next::add);
        }
        else if (n.has(parts[i])) {
          next.add(n.get(parts[i]));
        }
      }
      nodes = next;
    }
    List<JsonNode> rows = new ArrayList<JsonNode>();
    for (JsonNode n : nodes) {
      // An array at the end of the path yields one row per item, an object yields one row, and
      // scalars yield none.
      if (n.isArray()) {
        n.forEach(rows::add);
      }
      else if (n.isObject()) {
        rows.add(n);
      }
    }
    return rows;
  }

  private static void flatten(String prefix, JsonNode node, DataRow row) {
    for (Map.Entry<String, JsonNode> field : node.properties()) {
      // For {"a":{"b":1}} the row gets "a" = {"b":1} as JSON text and also "a/b" = "1"; arrays are
      // kept only as JSON text, and null fields are skipped.
      if (!field.getValue().isNull()) {
        row.setValue(prefix + field.getKey(), text(field.getValue()));
        if (field.getValue().isObject()) {
          flatten(prefix + field.getKey() + "/", field.getValue(), row);
        }
      }
    }
  }

  static String text(JsonNode node) {
    // Scalars give their plain text (a string loses its quotes); objects and arrays give their
    // JSON.
    return node.isValueNode() ? node.asText() : node.toString();
  }

  /**
   * The value as XML: each field an element, each array item an element of the array's name.
   */
  static String toXml(String name, JsonNode node) {
    StringBuilder s = new StringBuilder();
    if (node.isArray()) {
      for (JsonNode item : node) {
        // Each array item repeats the array's own element name, so {"x":[1,2]} becomes
        // <x>1</x><x>2</x>; a top-level array with no name uses "item".
        s.append(toXml(name == null ? "item" : name, item));
      }
      return s.toString();
    }
    if (name != null) {
      s.append('<').append(name).append('>');
    }
    if (node.isObject()) {
      for (Map.Entry<String, JsonNode> field : node.properties()) {
        s.append(toXml(field.getKey(), field.getValue()));
      }
    }
    else {
      // The ampersand is escaped first so the entities added by the later replacements are not
      // escaped a second time.
      s.append(node.asText().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }
    if (name != null) {
      s.append("</").append(name).append('>');
    }
    return s.toString();
  }
}
