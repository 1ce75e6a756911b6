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
}
