/*
 * Keeps option names in lower case in a set, so lookups ignore case and a repeated option counts
 * once. Only whether an option is present is kept, not any value.
 */
package BrileMex;

import java.util.HashSet;
import java.util.Set;

/**
 * The options given on the command line, by name without the leading dash.
 */
public class CommandLine {
  private final Set<String> options = new HashSet<String>();

  void addOption(String name) {
    options.add(name.toLowerCase());
  }

  public boolean hasOption(String name) {
    return options.contains(name.toLowerCase());
  }
}
