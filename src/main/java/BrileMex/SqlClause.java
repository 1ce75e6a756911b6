/*
 * SqlParser fills these in statement order. Both lists start empty and are never null, so callers
 * can iterate them without checks.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

/**
 * The clauses of a statement: WHERE (filter, null without one), the select list and ORDER BY.
 */
public class SqlClause {
  public TreeNode filter;
  public List<SelectItem> selectItems = new ArrayList<SelectItem>();
  public List<OrderItem> orderItems = new ArrayList<OrderItem>();
}
