/*
 * A leaf node of the expression tree that SqlParser builds for select lists and function
 * arguments.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a select list (or an argument of a function): a column (name "*" for all), or a
 * literal (kind Literal, its text in name). alias is the name given with AS, or null.
 */
public class SelectItem extends Expression {
  public ItemKind kind;
  public String alias;

  public SelectItem(String name, ItemKind kind) {
    this.name = name;
    this.kind = kind;
  }

  /**
   * An item has no sub-parts, so tree walks stop here; each call returns a new, modifiable list.
   */
  public List<ExpressionPart> children() {
    return new ArrayList<ExpressionPart>();
  }
}
