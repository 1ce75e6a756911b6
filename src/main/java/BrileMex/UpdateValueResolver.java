/*
 * Answers value lookups for an update statement from the table's column assignments. Parameter
 * values come from the supplied list, and literal text comes from the statement itself.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

class UpdateValueResolver implements ValueResolver
{
	private TableRef table = null;
	private List<ParamValue> values = null;

	public UpdateValueResolver(TableRef table, List<ParamValue> values)
	{
		this.table = table;
		this.values = values;
	}

    // Resolves the values of the table's column assignments for an update.
	public String getUpdateSuffix()
	{
		return "_update";
	}

	/**
	 * Returns an empty array when the table has neither info nor a name. A column assigned NULL is
	 * listed twice, as name and as null:name; for example, assignments a = NULL and b = 5 give [a,
	 * null:a, b].
	 */
	public String[] getColumnNames()
	{
		if (table.getTableInfo() == null && table.getTableName() == null)
			return new String[0];
		List<String> columnNames = new ArrayList<String>();
		for (ColumnAssignment column : table.columnSet.columns)
		{
			columnNames.add(column.name);
			if (column.value == SqlValue.NULL)
				columnNames.add("null:"+column.name);
		}
		return columnNames.toArray(new String[0]);
	}

	public String resolveAlias(String tableName, String columnName)
	{
		return null;
	}

	/**
	 * Names match case-insensitively and the first match decides. The exception is a parameter
	 * with no listed value, which falls through to later columns and finally to null.
	 */
	public String getValue(String name)
	{
		if ((table.getTableInfo() == null && table.getTableName() == null) || name == null || name.length() <= 0)
			return null;
		for (ColumnAssignment column : table.columnSet.columns)
		{
			if (column.name.toLowerCase().equals(name.toLowerCase()))
			{
				if (column.value.isParameter())
				{
					ParamValue found = DataUtils.findColumnByName(values, column.value.text);
					if (found != null && found.value != null)
						return found.value.toString();
				}
				else if (column.value == SqlValue.NULL)
					return null;
				else
					return column.value.text;
			}
		}
		return null;
	}
}
