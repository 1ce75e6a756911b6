/*
 * Keeps every name under its lowercase key in two maps that always share the same keys: names
 * gives the spelling first used, values gives the list of values. Single names hold one value that
 * each set replaces; names ending in '#' collect values in order. Lookups lowercase the name
 * given, so get, getCount and getAll agree in any case. getValues and setValues turn the whole row
 * into ordered name/value pairs and back, which is how the copy constructor duplicates a row.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A row of named values: the attributes of a script item, the inputs of an operation or a row of
 * its results. Names are matched in any case and keep the spelling first set. A name ending in
 * '#' holds a list: setting it appends a value.
 */
public class ResultRow implements DataRecord, DataRow, ResultRecord, ResultProperties, ConnectionProperties, DataResultRow, ConnectionInfo {
  /**
   * Both maps are linked, so keys, getValues and getMatching list names in the order they were
   * first set.
   */
  private final Map<String, String> names = new LinkedHashMap<String, String>();
  private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

  public ResultRow() {
  }

  public ResultRow(ResultRow other) {
    // setValues builds new lists, so later sets on either row do not change the other.
    setValues(other.getValues());
  }

  /**
   * The first value of the name, or null when it has none.
   */
  public String get(String name) {
    List<String> list = values.get(name.toLowerCase());
    // An absent name and a name with an empty list both give null.
    return list == null || list.isEmpty() ? null : list.get(0);
  }

  public String getValue(String name) {
    return get(name);
  }

  public String getProperty(String name) {
    return get(name);
  }

  /**
   * Sets the value, or appends it when the name ends in '#'. A null value removes the name.
   */
  public void set(String name, String value) {
    // A null value removes every value of the name, even of a '#' list.
    if (value == null) {
      remove(name);
      return;
    }
    String key = name.toLowerCase();
    if (!names.containsKey(key)) {
      // The first spelling stays: set("ID", "1") then set("id", "2") still lists the name as "ID".
      names.put(key, name);
      values.put(key, new ArrayList<String>());
    }
    List<String> list = values.get(key);
    // "x#" and "x" are different names; set("x#", "a") then set("x#", "b") makes getAll give [a,
    // b] while get gives "a".
    if (!name.endsWith("#")) {
      list.clear();
    }
    list.add(value);
  }

  public void setValue(String name, String value) {
    set(name, value);
  }

  public void setProperty(String name, String value) {
    set(name, value);
  }

  public void remove(String name) {
    names.remove(name.toLowerCase());
    values.remove(name.toLowerCase());
  }

  public String[] keys() {
    return names.values().toArray(new String[0]);
  }

  public String[] getNames() {
    return keys();
  }

  /**
   * The names that match the glob pattern, in any case.
   */
  public String[] getKeys(String pattern) {
    return getMatching(pattern).toArray(new String[0]);
  }

  public Vector<String> getMatching(String pattern) {
    Vector<String> found = new Vector<String>();
    for (Map.Entry<String, String> e : names.entrySet()) {
      // The lowercase key is matched against the lowercase pattern, and the stored spelling is
      // what gets returned.
      if (GlobMatcher.matches(e.getKey(), pattern.toLowerCase())) {
        found.add(e.getValue());
      }
    }
    return found;
  }

  /**
   * How many values the name holds (0 when it is absent).
   */
  public int getCount(String name) {
    List<String> list = values.get(name.toLowerCase());
    return list == null ? 0 : list.size();
  }

  public int getStatus(String name) {
    return getCount(name);
  }

  /**
   * Every value of the name, in the order set.
   */
  public String[] getAll(String name) {
    List<String> list = values.get(name.toLowerCase());
    return list == null ? new String[0] : list.toArray(new String[0]);
  }

  /**
   * The index-th value (from 1) of the name, or "" when there is none.
   */
  public String getValueOrDefault(String name, int index) {
    String[] all = getAll(name);
    // Indexes start at 1: with values [a, b], index 2 gives "b", while index 0 and index 3 give
    // "".
    return index >= 1 && index <= all.length ? all[index - 1] : "";
  }

  public String getValue(String name, int index) {
    return getValueOrDefault(name, index);
  }

  /**
   * All names with all their values, as name/value pairs in order.
   */
  public String[][] getValues() {
    List<String[]> pairs = new ArrayList<String[]>();
    for (Map.Entry<String, String> e : names.entrySet()) {
      // One pair per value, so a list name with three values gives three pairs with the same name.
      for (String v : values.get(e.getKey())) {
        pairs.add(new String[] {e.getValue(), v});
      }
    }
    return pairs.toArray(new String[0][]);
  }

  /**
   * Replaces every value with the given name/value pairs.
   */
  public void setValues(String[][] pairs) {
    // Pairs whose names differ only in case merge into one list, under the first pair's spelling,
    // and each pair appends whether or not its name ends in '#'.
    names.clear();
    values.clear();
    for (String[] pair : pairs) {
      String key = pair[0].toLowerCase();
      if (!names.containsKey(key)) {
        names.put(key, pair[0]);
        values.put(key, new ArrayList<String>());
      }
      values.get(key).add(pair[1]);
    }
  }

  /**
   * The row itself: it is also the record an operation keeps.
   */
  public ResultRecord toRecord() {
    // Because the row itself is returned, changes through the record change this row.
    return this;
  }

  public DataRecord getRecord() {
    return this;
  }
}
