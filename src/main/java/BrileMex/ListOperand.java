/*
 * Operand wrapping the items of an IN list; size and get read straight through to the list, which
 * is stored as given.
 */
package BrileMex;

import java.util.List;

/**
 * The list of an IN comparison.
 */
public class ListOperand extends Operand {
  private final List<Operand> items;

  public ListOperand(List<Operand> items) {
    super("", ValueType.Str);
    this.items = items;
  }

  public int size() {
    return items.size();
  }

  public Operand get(int index) {
    return items.get(index);
  }
}
