/*
 * Turns a parsed query statement into named request parameters: time bounds taken from the WHERE
 * filter, a field list, sort arguments and a URL-encoded JSON filter list. getParamNames appends
 * the nine names to the base list, and getParamValue asks buildParameterValue first, handing any
 * null or empty result to the base class. Column names from the query are matched, ignoring case,
 * against the "columnname" value of context.rows. The "other:selectname" or
 * "other:internalcolumnname" value of the matching row is what gets sent. The six time bounds come
 * from private walkers that share one pattern: follow AND nodes, give up at OR, and keep the first
 * matching comparison.
 */
package BrileMex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class FacebookInsightsParams extends BaseParams
{
	/**
	 * The values for these names are built by buildParameterValue. The six time names and the
	 * select name are matched ignoring case; the order-by and filter names are matched only
	 * exactly.
	 */
	public static final String startCreatedTimeParam = "FBStartCreatedTime";
	public static final String endCreatedTimeParam = "FBEndCreatedTime";
	public static final String startUpdatedTimeParam = "FBStartUpdatedTime";
	public static final String endUpdatedTimeParam = "FBEndUpdatedTime";
	public static final String startEventTimeParam = "FBStartEventTime";
	public static final String endEventTimeParam = "FBEndEventTime";
	public static final String selectParam = "FBSelect";
	public static final String reportOrderByParam = "FBReportOrderBy";
	public static final String reportFilterParam = "FBReportFilter";
	
	@Override
	public List<String> getParamNames()
	{
		// The list from the base class is extended in place. The time names come first, then
		// select, order-by and filter.
		List<String> paramNames = super.getParamNames();
		paramNames.add(startUpdatedTimeParam);
		paramNames.add(endUpdatedTimeParam);
		paramNames.add(startCreatedTimeParam);
		paramNames.add(endCreatedTimeParam);
		paramNames.add(startEventTimeParam);
		paramNames.add(endEventTimeParam);
		paramNames.add(selectParam);
		paramNames.add(reportOrderByParam);
		paramNames.add(reportFilterParam);
		return paramNames;
	}

	@Override
	public String getParamValue(String paramName, QueryContext context) throws ActionException
	{
		// The builder returns an empty string for names it doesn't know. It also returns one when
		// the query supplies nothing, such as no filter or an unmatched sort column. In all these
		// cases the base class decides the value.
		String value = buildParameterValue(paramName, context);
		if (value == null || value.length() <= 0)
			value = super.getParamValue(paramName, context);
		return value;
	}
	
	/**
	 * Dispatches on the parameter name. Each branch reads context.statement's clause and, where
	 * columns are involved, maps them through context.rows. Any name not listed falls through to
	 * "". The order-by branch throws when the query orders by more than one column, and the filter
	 * branch can throw through appendFilter.
	 */
	private String buildParameterValue(String paramName, QueryContext context) throws ActionException
	{
		if (paramName.equalsIgnoreCase(startUpdatedTimeParam))
		{
			StringBuilder sb = new StringBuilder();
			// Statement, clause and filter are each checked, so a query with no WHERE clause
			// yields "" here and the value comes from the base class.
			if (context.statement != null && context.statement.getClause() != null &&
				context.statement.getClause().filter != null)
			{
				appendUpdatedSince(context.statement.getClause().filter, sb, context.params);
			}
			return sb.toString();
		}
		else if (paramName.equalsIgnoreCase(endUpdatedTimeParam))
		{
			StringBuilder sb = new StringBuilder();
			if (context.statement != null && context.statement.getClause() != null &&
				context.statement.getClause().filter != null)
			{
				appendUpdatedBefore(context.statement.getClause().filter, sb, context.params);
			}
			return sb.toString();
		}
		else if (paramName.equalsIgnoreCase(startCreatedTimeParam))
		{
			StringBuilder sb = new StringBuilder();
			if (context.statement != null && context.statement.getClause() != null &&
				context.statement.getClause().filter != null)
			{
				appendCreatedSince(context.statement.getClause().filter, sb, context.params);
			}
			return sb.toString();
		}
		else if (paramName.equalsIgnoreCase(endCreatedTimeParam))
		{
			StringBuilder sb = new StringBuilder();
			if (context.statement != null && context.statement.getClause() != null &&
				context.statement.getClause().filter != null)
			{
				appendCreatedBefore(context.statement.getClause().filter, sb, context.params);
			}
			return sb.toString();
		}
		else if (paramName.equalsIgnoreCase(startEventTimeParam))
		{
			StringBuilder sb = new StringBuilder();
			if (context.statement != null && context.statement.getClause() != null &&
				context.statement.getClause().filter != null)
			{
				appendStartTime(context.statement.getClause().filter, sb, context.params);
			}
			return sb.toString();
		}
		else if (paramName.equalsIgnoreCase(endEventTimeParam))
		{
			StringBuilder sb = new StringBuilder();
			if (context.statement != null && context.statement.getClause() != null &&
				context.statement.getClause().filter != null)
			{
				appendEndTime(context.statement.getClause().filter, sb, context.params);
			}
			return sb.toString();
		}
		else if (paramName.equalsIgnoreCase(selectParam))
		{
			List<ResultRow> rows = context.rows;
			StringBuilder sb = new StringBuilder();
	
			// Fields are listed only when this flag is set. A filter on target or searchterms sets
			// it, and so does a table named adaccounts, applications or adinsights in any case. On
			// other tables without such a filter the result stays "", so the base value is used.
			boolean targetIsFiltered = false;
			// A comparison on target or searchterms anywhere in the filter, or one of the table
			// names below, turns on the explicit field list.
			if (context.statement.getClause() != null && context.statement.getClause().filter != null)
				targetIsFiltered = hasTargetFilter(context.statement.getClause().filter);
			if (!targetIsFiltered)
			{
				if ("adaccounts".equals(context.statement.table.name.toLowerCase()) || 
					"applications".equals(context.statement.table.name.toLowerCase()) ||
					"adinsights".equals(context.statement.table.name.toLowerCase()))
				{
					targetIsFiltered = true;
				}
			}
			// A select list holding only * on adinsights clears the flag, even when target was
			// filtered, so no field list is sent and the base value applies. On adaccounts or
			// applications, SELECT * still lists every mapped field.
			if (context.statement.getClause() != null && context.statement.getClause().selectItems.size() == 1 && 
				context.statement.getClause().selectItems.get(0).name.equals("*") &&
				"adinsights".equals(context.statement.table.name.toLowerCase()))
			{
				targetIsFiltered = false;
			}
			// Reached with a set flag only; appendSelectFields writes the comma-separated field
			// list into sb.
			if (targetIsFiltered && context.statement.getClause() != null && 
				context.statement.getClause().selectItems != null)
			{
				appendSelectFields(sb, context.statement.getClause().selectItems, rows);
			}
			return sb.toString();
		}
		else if (paramName.equals(reportOrderByParam))
		{
			String ret = "";
			if (context.statement.getClause() != null &&
				context.statement.getClause().orderItems != null)
			{
				// More than one ORDER BY column is refused with an error rather than dropping the
				// rest; zero columns falls through to "".
				if (context.statement.getClause().orderItems.size() > 1)
				{
					throw LocalizedMessages.formatError("OperationException",
						"You may only specify at most one column to order a report by.", new Object[0]);
				}
				if (context.statement.getClause().orderItems.size() > 0)
				{
					OrderItem orderItem = context.statement.getClause().orderItems.get(0);
					// Rows are scanned in order, and the first whose columnname equals the sort
					// column, ignoring case, ends the search. If that row has no internal column
					// name the result is "", as it is when no row matches.
					for (int ind = 0; ind < context.rows.size(); ind++)
					{
						ResultRow row = context.rows.get(ind);
						if (row.getValue("columnname").toLowerCase().equals(orderItem.columnName.toLowerCase()))
						{
							if (!StringUtil.isEmpty(row.getValue("other:internalcolumnname")))
							{
								// Example: ORDER BY Spend DESC, with a matching row whose internal
								// name is spend, gives "&sort_by=spend&sort_dir=desc". Any
								// direction other than Desc gives asc.
								ret += "&sort_by=" + StringUtil.urlEncode(row.getValue("other:internalcolumnname")) +
									"&sort_dir=" + (orderItem.direction == SortDirection.Desc ? "desc" : "asc");
							}
							return ret;
						}
					}
				}
			}
			return "";
		}
		else if (paramName.equals(reportFilterParam))
		{
			StringBuilder sb = new StringBuilder();
			// appendFilter throws for OR, an unknown operator, a function, two parameters, or a
			// comparison with no column. Those errors pass straight up to the caller.
			if (context.statement.getClause() != null && context.statement.getClause().filter != null)
				appendFilter(context.statement.getClause().filter, context.rows, sb, context.params);
	
			if (sb.length() > 0)
			{
				// The brackets stay outside the encoding: one object becomes "&filters=[" plus the
				// encoded object plus "]". When no comparison maps to a known column, sb stays
				// empty and "" goes back, letting the base class decide.
				return "&filters=[" + StringUtil.urlEncode(sb.toString()) + "]";
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Builds the field list from the rows' "other:selectname" values, which may hold a base name
	 * and a sub-field joined by a dash. With * in the select list every mapped row counts;
	 * otherwise only rows for selected columns and for column arguments of formulas count.
	 * Sub-fields are grouped under their base name without duplicates and written as base{a,b}.
	 */
	private static void appendSelectFields(
		StringBuilder sb, List<SelectItem> selectItems, List<ResultRow> rows) throws ActionException
	{
		Hashtable<String, Vector<String>> hash = new Hashtable<String, Vector<String>>();
		
		// A single * anywhere in the select list switches to taking every mapped column, whatever
		// else is listed.
		boolean isStar = false;
		for (SelectItem item : selectItems)
		{
			if (item.name.equals("*"))
			{
				isStar = true;
				break;
			}
		}
		
		if (isStar)
		{
			for (ResultRow row : rows)
			{
				// Rows with an empty select name have no remote field and are skipped.
				if (StringUtil.isEmpty(row.getValue("other:selectname")))
					continue;
				if (hash.contains(row.getValue("other:selectname")))
					continue;
				
				String colName = row.getValue("other:selectname");
				String fieldName = "";
				// Only the first dash splits, and a dash at index 0 does not: "insights-clicks"
				// gives base insights and field clicks. "a-b-c" gives base a and field b-c, and
				// "-x" stays whole as a base name.
				if (colName.indexOf('-') > 0)
				{
					fieldName = colName.substring(colName.indexOf('-') + 1);
					colName = colName.substring(0, colName.indexOf('-'));
				}
				Vector<String> vect = null;
				if (hash.containsKey(colName))
				{
					vect = hash.get(colName);
					if (fieldName.length() > 0 && !vect.contains(fieldName)) vect.add(fieldName);
				}
				else
				{
					vect = new Vector<String>();
					if (fieldName.length() > 0) vect.add(fieldName);
					hash.put(colName, vect);
				}
			}
		}
		else
		{
			// Plain columns and the column arguments of formula items are gathered in select-list
			// order; other argument kinds of a formula are ignored.
			Vector<SelectItem> selectedCols = new Vector<SelectItem>();
			for (SelectItem item : selectItems)
			{
				if (item.kind == ItemKind.Column)
				{
					selectedCols.add(item);
				}
				if (item.kind == ItemKind.Formula)
				{
					FormulaItem itemf = (FormulaItem) item;
					for (int ind = 0; ind < itemf.arguments.size(); ind++)
					{
						if (itemf.arguments.elementAt(ind) instanceof SelectItem)
						{
							selectedCols.add((SelectItem) itemf.arguments.elementAt(ind));
						}
					}
				}
			}
			
			// For each selected column only the first row whose ColumnName matches, ignoring case,
			// is used; the break after it ends the row scan for that column.
			for (int selInd = 0; selInd < selectedCols.size(); selInd++)
			{
				SelectItem item = selectedCols.elementAt(selInd);
				for (ResultRow row : rows)
				{
					if (!row.getValue("ColumnName").toLowerCase().equals(item.name.toLowerCase()))
						continue;
					if (StringUtil.isEmpty(row.getValue("other:selectname")))
						continue;
					if (hash.contains(row.getValue("other:selectname")))
						continue;
					
					String colName = row.getValue("other:selectname");
					String fieldName = "";
					if (colName.indexOf('-') > 0)
					{
						fieldName = colName.substring(colName.indexOf('-') + 1);
						colName = colName.substring(0, colName.indexOf('-'));
					}
					Vector<String> vect = null;
					if (hash.containsKey(colName))
						vect = hash.get(colName);
					else
					{
						vect = new Vector<String>();
						hash.put(colName, vect);
					}
					// A base name is recorded even when it has no sub-field, so a plain field such
					// as name is sent as name without braces.
					if (!StringUtil.isEmpty(fieldName) && !vect.contains(fieldName))
						vect.add(fieldName);
					break;
				}
			}
		}
	
		// Traced: entries insights→[clicks, spend] and name→[] become "insights{clicks,spend}" and
		// "name", joined by ", ". Hashtable key enumeration has no defined order, so the order of
		// the entries can vary. Sub-fields inside the braces keep their insertion order.
		for (Enumeration<String> e = hash.keys(); e.hasMoreElements();)
		{
			String key = e.nextElement();
			Vector<String> vect = hash.get(key);
			for (int ind = 0; ind < vect.size(); ind++)
			{
				key = ind == 0 ? key + "{" : key + ",";
				key = key + vect.elementAt(ind);
			}
			if (vect.size() > 0)
				key = key + "}";
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(key);
		}
	}

	/**
	 * Searches the whole AND/OR tree, left side first, for a comparison whose left operand is
	 * target or searchterms, ignoring case. Every node that is not a LogicalExpression is cast to
	 * ComparisonExpression.
	 */
	private static boolean hasTargetFilter(Expression exp)
	{
		boolean ret = false;
		if (exp instanceof LogicalExpression)
		{
			LogicalExpression lexp = (LogicalExpression) exp;
			ret = hasTargetFilter(lexp.left);
			if (!ret)
				ret = hasTargetFilter(lexp.right);
		}
		else
		{
			ComparisonExpression cexp = (ComparisonExpression) exp;
			if ("target".equals(cexp.leftOperand.value.toLowerCase()))
				ret = true;
			else if ("searchterms".equals(cexp.leftOperand.value.toLowerCase()))
				ret = true;
		}
		return ret;
	}

	/**
	 * Finds a lower bound on updatedtime: the first comparison with > or >= met in a left-to-right
	 * walk of AND nodes. Its right operand is written into sb. A parameter operand is replaced by
	 * its value from params; if the parameter isn't found or its value is null, the operand's own
	 * text is written instead.
	 */
	private static void appendUpdatedSince(Expression exp, StringBuilder sb, List<ParamValue> params)
	{
		// A non-empty sb means a bound was already written, so later matches, such as a second
		// updatedtime > comparison, are ignored and the first one wins.
		if (sb.length() != 0)
			return;
		if (exp instanceof LogicalExpression)
		{
			LogicalExpression lexp = (LogicalExpression) exp;
			// A bound under OR would drop the rows that the other side of the OR keeps.
			if (lexp.operator == LogicalOperator.Or)
				return;
			appendUpdatedSince(lexp.left, sb, params);
			appendUpdatedSince(lexp.right, sb, params);
		}
		else
		{
			ComparisonExpression cexp = (ComparisonExpression) exp;
			if (StringUtil.equalsIgnoreCase(cexp.leftOperand.value, "updatedtime") &&
				(cexp.operator.equals(">") || cexp.operator.equals(">=")))
			{
				Operand op = cexp.rightOperand;
				// The value becomes text through string concatenation; with a null params list,
				// the parameter's raw operand text goes into sb.
				if (cexp.rightOperand.isParameter() && params != null)
				{// map the parameter to its value.
					ParamValue paramVal = DataUtils.findColumnByName(params, cexp.rightOperand.value);
					if (paramVal != null && paramVal.value != null)
						op = new Operand("" + paramVal.value, ValueType.Str);
				}
				sb.append(op.value);
			}
		}
	}

	/**
	 * Same walk as appendUpdatedSince, for an upper bound on updatedtime given with < or <=.
	 */
	private static void appendUpdatedBefore(Expression exp, StringBuilder sb, List<ParamValue> params)
	{
		if (sb.length() != 0)
			return;
		if (exp instanceof LogicalExpression)
		{
			LogicalExpression lexp = (LogicalExpression) exp;
			// A bound under OR would drop the rows that the other side of the OR keeps.
			if (lexp.operator == LogicalOperator.Or)
				return;
			appendUpdatedBefore(lexp.left, sb, params);
			appendUpdatedBefore(lexp.right, sb, params);
		}
		else
		{
			ComparisonExpression cexp = (ComparisonExpression) exp;
			if (StringUtil.equalsIgnoreCase(cexp.leftOperand.value, "updatedtime") &&
				(cexp.operator.equals("<") || cexp.operator.equals("<=")))
			{
				Operand op = cexp.rightOperand;
				if (cexp.rightOperand.isParameter() && params != null)
				{// map the parameter to its value.
					ParamValue paramVal = DataUtils.findColumnByName(params, cexp.rightOperand.value);
					if (paramVal != null && paramVal.value != null)
						op = new Operand("" + paramVal.value, ValueType.Str);
				}
				sb.append(op.value);
			}
		}
	}

	/**
	 * Same walk, for a lower bound on createdtime given with > or >=.
	 */
	private static void appendCreatedSince(Expression exp, StringBuilder sb, List<ParamValue> params)
	{
		if (sb.length() != 0)
			return;
		if (exp instanceof LogicalExpression)
		{
			LogicalExpression lexp = (LogicalExpression) exp;
			// A bound under OR would drop the rows that the other side of the OR keeps.
			if (lexp.operator == LogicalOperator.Or)
				return;
			appendCreatedSince(lexp.left, sb, params);
			appendCreatedSince(lexp.right, sb, params);
		}
		else
		{
			ComparisonExpression cexp = (ComparisonExpression) exp;
			if (StringUtil.equalsIgnoreCase(cexp.leftOperand.value, "createdtime") &&
				(cexp.operator.equals(">") || cexp.operator.equals(">=")))
			{
				Operand op = cexp.rightOperand;
				if (cexp.rightOperand.isParameter() && params != null)
				{// map the parameter to its value.
					ParamValue paramVal = DataUtils.findColumnByName(params, cexp.rightOperand.value);
					if (paramVal != null && paramVal.value != null)
						op = new Operand("" + paramVal.value, ValueType.Str);
				}
				sb.append(op.value);
			}
		}
	}

	/**
	 * Same walk, for an upper bound on createdtime given with < or <=.
	 */
	private static void appendCreatedBefore(Expression exp, StringBuilder sb, List<ParamValue> params)
	{
		if (sb.length() != 0)
			return;
		if (exp instanceof LogicalExpression)
		{
			LogicalExpression lexp = (LogicalExpression) exp;
			// A bound under OR would drop the rows that the other side of the OR keeps.
			if (lexp.operator == LogicalOperator.Or)
				return;
			appendCreatedBefore(lexp.left, sb, params);
			appendCreatedBefore(lexp.right, sb, params);
		}
		else
		{
			ComparisonExpression cexp = (ComparisonExpression) exp;
			if (StringUtil.equalsIgnoreCase(cexp.leftOperand.value, "createdtime") &&
				(cexp.operator.equals("<") || cexp.operator.equals("<=")))
			{
				Operand op = cexp.rightOperand;
				if (cexp.rightOperand.isParameter() && params != null)
				{// map the parameter to its value.
					ParamValue paramVal = DataUtils.findColumnByName(params, cexp.rightOperand.value);
					if (paramVal != null && paramVal.value != null)
						op = new Operand("" + paramVal.value, ValueType.Str);
				}
				sb.append(op.value);
			}
		}
	}

	/**
	 * Only >, >= and = count on starttime, and only <, <= and = on endtime below.
	 */
	private static void appendStartTime(Expression exp, StringBuilder sb, List<ParamValue> params)
	{
		if (sb.length() != 0)
			return;
		if (exp instanceof LogicalExpression)
		{
			LogicalExpression lexp = (LogicalExpression) exp;
			// A bound under OR would drop the rows that the other side of the OR keeps.
			if (lexp.operator == LogicalOperator.Or)
				return;
			appendStartTime(lexp.left, sb, params);
			appendStartTime(lexp.right, sb, params);
		}
		else
		{
			ComparisonExpression cexp = (ComparisonExpression) exp;
			// startsWith(">") accepts both > and >=, and = counts too, so starttime = x gives x as
			// the lower bound.
			if (StringUtil.equalsIgnoreCase(cexp.leftOperand.value, "starttime") &&
				(cexp.operator.startsWith(">") || cexp.operator.equals("=")))
			{
				Operand op = cexp.rightOperand;
				if (cexp.rightOperand.isParameter() && params != null)
				{// map the parameter to its value.
					ParamValue paramVal = DataUtils.findColumnByName(params, cexp.rightOperand.value);
					if (paramVal != null && paramVal.value != null)
						op = new Operand("" + paramVal.value, ValueType.Str);
				}
				sb.append(op.value);
			}
		}
	}

	/**
	 * Mirror of appendStartTime for endtime: operators starting with <, or =, give the upper
	 * bound.
	 */
	private static void appendEndTime(Expression exp, StringBuilder sb, List<ParamValue> params)
	{
		if (sb.length() != 0)
			return;
		if (exp instanceof LogicalExpression)
		{
			LogicalExpression lexp = (LogicalExpression) exp;
			// A bound under OR would drop the rows that the other side of the OR keeps.
			if (lexp.operator == LogicalOperator.Or)
				return;
			appendEndTime(lexp.left, sb, params);
			appendEndTime(lexp.right, sb, params);
		}
		else
		{
			ComparisonExpression cexp = (ComparisonExpression) exp;
			if (StringUtil.equalsIgnoreCase(cexp.leftOperand.value, "endtime") &&
				(cexp.operator.startsWith("<") || cexp.operator.equals("=")))
			{
				Operand op = cexp.rightOperand;
				if (cexp.rightOperand.isParameter() && params != null)
				{// map the parameter to its value.
					ParamValue paramVal = DataUtils.findColumnByName(params, cexp.rightOperand.value);
					if (paramVal != null && paramVal.value != null)
						op = new Operand("" + paramVal.value, ValueType.Str);
				}
				sb.append(op.value);
			}
		}
	}

	/**
	 * Writes each comparison of an AND-only filter into the shared sb as a JSON object with field,
	 * type and value, separated by commas, left side before right. Unlike the time-bound walkers,
	 * which skip an OR, this treats an OR anywhere in the tree as an error.
	 */
	private static void appendFilter(
		Expression exp, List<ResultRow> rows, StringBuilder sb, List<ParamValue> params)
		throws ActionException
	{
		if (exp instanceof LogicalExpression)
		{
			LogicalExpression lexp = (LogicalExpression) exp;
			if (lexp.operator == LogicalOperator.Or)
			{
				throw new ActionException("500", "The OR operator is not supported by Facebook.");
			}
			appendFilter(lexp.left, rows, sb, params);
			appendFilter(lexp.right, rows, sb, params);
		}
		else
		{
			ComparisonExpression cexp = (ComparisonExpression) exp;
			Operand leftOp = cexp.leftOperand;
			Operand rightOp = cexp.rightOperand;
			boolean matchArray = false;
	
			String colValue = "";
			String compValue = "";
			// Operators are lowercased and renamed to the remote spelling: <> becomes !=, not in
			// becomes not_in, and not like becomes not_like. =, !=, <, <=, >, >=, in and like pass
			// unchanged; anything else throws.
			String operator = cexp.operator.toLowerCase();
			if (operator.equals("<>"))
				operator = "!=";
			else if (operator.equals("not in"))
				operator = "not_in";
			else if (operator.equals("not like"))
				operator = "not_like";
			else if (operator.equals("=") || operator.equals("!=") ||
				operator.equals("<") || operator.equals("<=") ||
				operator.equals(">") || operator.equals(">=") ||
				operator.equals("in") || operator.equals("like"))
			    ; // set acceptable operators
			else
			{
				throw new ActionException("500", "The operator [" + cexp.operator + "] is not supported.");
			}
	
			// A function on either side of the comparison is refused with an error.
			if (cexp.leftFunction == null && cexp.rightFunction == null)
			{
				String colName = "";
				if (leftOp.type == ValueType.Identifier || rightOp.type == ValueType.Identifier)
				{
					if (leftOp.isParameter() && rightOp.isParameter())
					{
						throw new ActionException("500", "Cannot compare two parameters in the filter.");
					}
					// With the parameter on the left, the column sits on the right, so the
					// operator is mirrored to keep the column as the field. A parameter P < Clicks
					// becomes clicks > P's value, and <= becomes >=; = and the other operators
					// stay as they are.
					if (leftOp.isParameter())
					{
						ParamValue pValue = DataUtils.findColumnByName(params, leftOp.value);
						colValue = pValue.value.toString();
						colName = rightOp.value;
						operator = operator.startsWith("<") ? operator.replace('<', '>') : operator.replace('>', '<');
					}
					else if (rightOp.isParameter())
					{
						ParamValue pValue = DataUtils.findColumnByName(params, rightOp.value);
						colValue = pValue.value.toString();
						colName = leftOp.value;
					}
					else if (leftOp.type == ValueType.Identifier)
					{
						colName = leftOp.value;
						// IN or NOT IN against a list is sent as an array. Each element, with
						// parameters replaced by their values, goes through StringUtil.quoteJson,
						// and the results are joined by commas inside [ ]. matchArray then keeps
						// that text from being quoted again.
						if (rightOp instanceof ListOperand &&
							(operator.equals("in") || operator.equals("not_in")))
						{
							matchArray = true;
							ListOperand list = (ListOperand) rightOp;
							for (int ind = 0; ind < list.size(); ind++)
							{
								Operand op = list.get(ind);
								String opvalue = "";
								if (op.isParameter())
								{
									ParamValue pValue = DataUtils.findColumnByName(params, op.value);
									opvalue = pValue.value.toString();
								}
								else
									opvalue = op.value;
								colValue += colValue.equals("") ? "[" : ",";
								colValue += StringUtil.quoteJson(opvalue);
							}
							if (!colValue.equals(""))
								colValue += "]";
						}
						else
							colValue = rightOp.value;
					}
					else
					{
						// A literal on the left with a column on the right is turned around so
						// that the column stays the field, and so is a < or > comparison.
						colName = rightOp.value;
						colValue = leftOp.value;
						operator = operator.startsWith("<") ? operator.replace('<', '>') : operator.replace('>', '<');
					}
				}
				else
				{
					// Two literals with no column on either side are refused.
					throw new ActionException("500", "At least one column must be specified in the filter.");
				}
	
				colName = colName.toLowerCase();
	
				// The query column is mapped to its remote name through the first row whose
				// columnname matches. If no row matches, or the matched row has an empty select
				// name, foundCol stays false and this comparison is left out of the filter without
				// an error.
				boolean foundCol = false;
				for (ResultRow row : rows)
				{
					if (!row.getValue("columnname").toLowerCase().equals(colName))
						continue;
					foundCol = !StringUtil.isEmpty(row.getValue("other:selectname"));
					colName = row.getValue("other:selectname");
					break;
				}
				if (foundCol)
				{
					// NOT LIKE drops one leading and one trailing % and becomes not_contains,
					// whichever ends carried a wildcard.
					if (operator.equals("not_like"))
					{
						if (colValue.indexOf('%') == 0)
							colValue = colValue.substring(1, colValue.length());
						if (colValue.length() > 0 && colValue.lastIndexOf('%') == colValue.length() - 1)
							colValue = colValue.substring(0, colValue.length() - 1);
						operator = "not_contains";
					}
					else if (operator.equals("like"))
					{
						// LIKE patterns traced: "%abc" becomes ends_with abc, and "abc%" becomes
						// starts_with abc. Both "%abc%" and a plain "abc" become contains abc.
						// Only a % at the very start or end is looked at, so "a%c" is sent as
						// contains a%c.
						if (colValue.indexOf('%') == 0 && colValue.lastIndexOf('%') != colValue.length() - 1)
						{
							colValue = colValue.substring(1, colValue.length());
							operator = "ends_with";
						}
						else if (colValue.indexOf('%') != 0 && colValue.length() > 0 && colValue.lastIndexOf('%') == colValue.length() - 1)
						{
							colValue = colValue.substring(0, colValue.length() - 1);
							operator = "starts_with";
						}
						else
						{
							if (colValue.indexOf('%') == 0)
								colValue = colValue.substring(1, colValue.length());
							if (colValue.length() > 0 && colValue.lastIndexOf('%') == colValue.length() - 1)
								colValue = colValue.substring(0, colValue.length() - 1);
							operator = "contains";
						}
					}
					// A comma separates this object from any written earlier for other comparisons
					// in the same filter.
					if (sb.length() > 0)
						sb.append(",");
					sb.append("{");
					sb.append("\"field\": ");
					sb.append(StringUtil.quoteJson(colName));
					sb.append(", \"type\": ");
					sb.append(StringUtil.quoteJson(operator));
					sb.append(", \"value\": ");
					// An array built for IN is written as is; every other value is passed through
					// StringUtil.quoteJson.
					if (matchArray)
						sb.append(colValue);
					else
						sb.append(StringUtil.quoteJson(colValue));
					sb.append("}");
				}
			}
			else
			{
				throw new ActionException("500", "Functions are not currently supported in the filter.");
			}
		}
	}
}
