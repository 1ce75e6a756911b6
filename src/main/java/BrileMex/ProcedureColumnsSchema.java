/*
 * Describes a fixed result layout of twenty named columns. Each name is a public constant. The
 * columns array, built once in the static initializer, pairs every name with two numbers through
 * ColumnDef, in the same order as the constants, so an entry's index is its column position.
 */
package BrileMex;

public class ProcedureColumnsSchema
{
	/**
	 * Names are upper-case and are the exact strings the entries in columns carry, so code can
	 * refer to a column by constant instead of by literal.
	 */
	public static final String procedureCatColumn       = "PROCEDURE_CAT";
	public static final String procedureSchemColumn     = "PROCEDURE_SCHEM";
	public static final String procedureNameColumn      = "PROCEDURE_NAME";
	public static final String columnNameColumn         = "COLUMN_NAME";
	public static final String columnTypeColumn         = "COLUMN_TYPE";
	public static final String dataTypeColumn           = "DATA_TYPE";
	public static final String typeNameColumn           = "TYPE_NAME";
	public static final String precisionColumn          = "PRECISION";
	public static final String lengthColumn             = "LENGTH";
	public static final String scaleColumn              = "SCALE";
	public static final String radixColumn              = "RADIX";
	public static final String nullableColumn           = "NULLABLE";
	public static final String remarksColumn            = "REMARKS";
	public static final String columnDefColumn          = "COLUMN_DEF";
	public static final String sqlDataTypeColumn        = "SQL_DATA_TYPE";
	public static final String sqlDatetimeSubColumn     = "SQL_DATETIME_SUB";
	public static final String charOctetLengthColumn    = "CHAR_OCTET_LENGTH";
	public static final String ordinalPositionColumn    = "ORDINAL_POSITION";
	public static final String isNullableColumn         = "IS_NULLABLE";
	public static final String specificNameColumn       = "SPECIFIC_NAME";

	/**
	 * Set in the static block below, so it holds the array once the class is initialized; the
	 * field itself is not final.
	 */
	public static ColumnDef columns[] = null;
	
	static
	{
		// The second argument ranges from 5 to 512. The third is 12 for nine entries and 4 for the
		// other eleven. Adding a column means adding both a constant and an entry here at its
		// position.
		columns = new ColumnDef[]
			{
				new ColumnDef(procedureCatColumn,    255, 12),
				new ColumnDef(procedureSchemColumn,  255, 12),
				new ColumnDef(procedureNameColumn,   512, 12),
				new ColumnDef(columnNameColumn,      512, 12),
				new ColumnDef(columnTypeColumn,       12, 4),
				new ColumnDef(dataTypeColumn,         12, 4),
				new ColumnDef(typeNameColumn,         32, 12),
				new ColumnDef(precisionColumn,        12, 4),
				new ColumnDef(lengthColumn,           32, 4),
				new ColumnDef(scaleColumn,             5, 4),
				new ColumnDef(radixColumn,             5, 4),
				new ColumnDef(nullableColumn,          5, 4),
				new ColumnDef(remarksColumn,         512, 12),
				new ColumnDef(columnDefColumn,       255, 12),
				new ColumnDef(sqlDataTypeColumn,      12, 4),
				new ColumnDef(sqlDatetimeSubColumn,   32, 4),
				new ColumnDef(charOctetLengthColumn, 12, 4),
				new ColumnDef(ordinalPositionColumn, 12, 4),
				new ColumnDef(isNullableColumn,       5, 12),
				new ColumnDef(specificNameColumn,   255, 12)
			};
	}
}
