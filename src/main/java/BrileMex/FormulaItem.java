/*
 * Models a function call in a select list. children() converts its mixed arguments into
 * ExpressionParts.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A function call; its arguments are SelectItems (columns, literals, calls) or parameter
 * Operands.
 */
public class FormulaItem extends SelectItem {
  /**
   * Each argument is either an ExpressionPart (another select item) or an Operand; anything else
   * makes children() fail on the cast.
   */
  public Vector<Object> arguments = new Vector<Object>();

  public FormulaItem(String name) {
    super(name, ItemKind.Formula);
  }

  public List<ExpressionPart> children() {
    List<ExpressionPart> parts = new ArrayList<ExpressionPart>();
    for (Object a : arguments) {
      if (a instanceof ExpressionPart) {
        parts.add((ExpressionPart) a);
      }
      else {
        // A parameter Operand has no part of its own, so a new part is made carrying the operand's
        // value as its name.
        ExpressionPart part = new ExpressionPart();
        part.name = ((Operand) a).value;
        parts.add(part);
      }
    }
    return parts;
  }
}
