/*
 * A parsed SQL expression that exposes its parts through children().
 */
package BrileMex;

import java.util.List;

/**
 * A parsed SQL expression with its parts.
 */
public abstract class Expression extends ExpressionPart {
  public abstract List<ExpressionPart> children();
}
