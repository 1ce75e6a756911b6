/*
 * A read-only record of named, possibly multi-valued string values. Values are indexed from 1 per
 * name, and names are listed by glob pattern. The default methods are aliases for the abstract
 * ones. copy rebuilds any record as a ResultRow from all name/value pairs.
 */
package BrileMex;

import java.util.Vector;

/**
 * A record of named values (a ResultRow, as the engine's rows are): values by name in any case,
 * the names matching a glob pattern and how many values a name holds.
 */
public interface DataRecord {
  String getValue(String name);

  Vector<String> getMatching(String pattern);

  int getCount(String name);

  // Members of SoapResponseWriter.
  /**
   * A new record with the names and values of r; they are strings, so a deep copy is the same.
   */
  static DataRecord copy(DataRecord r, boolean deep) {
    // getMatching("*") lists every name, and each name contributes one pair per value in index
    // order: name a with values x and y gives [a,x], [a,y]. The deep flag is not used.
    ResultRow copy = new ResultRow();
    Vector<String[]> pairs = new Vector<String[]>();
    for (String name : r.getMatching("*")) {
      for (int i = 1; i <= r.getCount(name); i++) {
        pairs.add(new String[] {name, r.getValue(name, i)});
      }
    }
    copy.setValues(pairs.toArray(new String[0][]));
    return copy;
  }

  default Vector<String> getAttributeNames(String pattern) {
    return getMatching(pattern);
  }

  default int valueCount(String name) {
    return getCount(name);
  }

  /**
   * The index-th value (from 1) of the name.
   */
  String getValue(String name, int index);

  /**
   * The namespace uri of a prefix of the names: null, as records declare no namespaces.
   */
  default String getNamespace(String prefix) {
    // Always null for every prefix.
    return null;
  }
}
