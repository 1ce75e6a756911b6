/*
 * Parses the JSON with Jackson and walks a simple path step by step, holding the set of nodes that
 * each step reaches. Member steps read object members. Bracket steps pick array elements by index
 * or range, and any element past the end is skipped. The nodes left at the end become the values,
 * and an unbracketed final array is spread into its elements.
 */
package BrileMex;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Selects values of a JSON document for the JSON functions. The path starts at $ and goes on with
 * .name (a member) and [x] (every element), [n] (one element), [n..], [..m] or [n..m] (the
 * elements from n to m, both counted from 0 and both included). When the path ends at arrays
 * without a bracket, their elements are the values.
 */
public class JsonFunctionHelper {
  private static final ObjectMapper mapper = new ObjectMapper();
  /**
   * Group 1 is a member name, group 2 "x", group 3 a single index, groups 4 and 5 the ends of a
   * range; either end may be empty.
   */
  private static final Pattern STEP = Pattern.compile("\\.([^.\\[]+)|\\[\\s*(?:(x)|(\\d+)|(\\d*)\\s*\\.\\.\\s*(\\d*))\\s*]");

  /**
   * args[0] is the JSON text and args[1], when given, the path (else $). A JSON null is a null
   * value.
   */
  public static Vector selectValues(String[] args) throws ActionException {
    // A missing or null path selects the whole document.
    String path = args.length > 1 && args[1] != null ? args[1].trim() : "$";
    List<JsonNode> nodes = new ArrayList<JsonNode>();
    try {
      nodes.add(mapper.readTree(args[0]));
    }
    catch (Exception e) {
      // The error source "JSON_COUNT" is used for every JSON function that calls this.
      throw ErrorFactory.create("JSON_COUNT", "The JSON is not valid: {0}", e.getMessage());
    }
    Matcher m = STEP.matcher(path);
    boolean bracket = false;
    int at = 1;
    // Each step must start exactly where the previous one ended. A gap stops the loop, leaving at
    // before the end, and the check below then rejects the path.
    for (; path.startsWith("$") && at < path.length() && m.find(at) && m.start() == at; at = m.end()) {
      List<JsonNode> found = new ArrayList<JsonNode>();
      // Records the kind of the last step, which decides at the end whether arrays are spread into
      // their elements.
      bracket = m.group(1) == null;
      for (JsonNode node : nodes) {
        if (!bracket) {
          // A missing member adds nothing. On arrays and scalars has is false, so a member step
          // never matches them.
          if (node.has(m.group(1))) {
            found.add(node.get(m.group(1)));
          }
        }
        else if (node.isArray()) {
          // "[2]" gives 2 to 2, "[2..]" 2 to size-1, "[..1]" 0 to 1, and "[x]" matches no number
          // group, so it gives 0 to size-1.
          int from = m.group(3) != null ? Integer.parseInt(m.group(3)) : m.group(4) != null && !m.group(4).isEmpty() ? Integer.parseInt(m.group(4)) : 0;
          int to = m.group(3) != null ? from : m.group(5) != null && !m.group(5).isEmpty() ? Integer.parseInt(m.group(5)) : node.size() - 1;
          // The index stops at size, so a range past the end just yields fewer nodes.
          for (int i = from; i <= to && i < node.size(); i++) {
            found.add(node.get(i));
          }
        }
      }
      nodes = found;
    }
    // Rejects a path not starting with $ and one with unread text after the last step.
    if (!path.startsWith("$") || at < path.length()) {
      throw ErrorFactory.create("JSON_COUNT", "The JSONPath {0} is not valid.", path);
    }
    Vector values = new Vector();
    for (JsonNode node : nodes) {
      // Ends at an array without a bracket: for {"a":[1,2]}, "$.a" gives 1 and 2, just as "$.a[x]"
      // does.
      if (!bracket && node.isArray()) {
        node.forEach(element -> values.add(element.isNull() ? null : element));
      }
      else {
        // A JSON null is returned as a Java null.
        values.add(node.isNull() ? null : node);
      }
    }
    return values;
  }
}
