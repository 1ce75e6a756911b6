/*
 * Completes a Facebook-specific DatabaseMetaData with the JDBC 4 methods the parent lacks. Methods
 * that cannot be answered throw DriverSQLException with a localized message, and the two function
 * catalog queries return empty result sets with fixed column layouts. getSchemas passes straight
 * through to the inherited getSchemasInternal. The connection field inherited from the parent is
 * used both for logging and as the owner of the returned result sets.
 */
package BrileMex;

import cdata.jdbc.facebook.FacebookDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * This class implements DatabaseMetaData methods.
 */
public class FacebookMetaData extends FacebookDatabaseMetaData implements DatabaseMetaData {
	/**
	 * The connection is passed only to the superclass; the connection field used by the methods
	 * below is the inherited one.
	 */
	public FacebookMetaData(ConnectionBase conn) {
		super(conn);
	}
	
	/**
     * Not supported.
     *
     * @exception SQLException always
     */
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throw new DriverSQLException(ErrorFactory.localize("Feature is not supported."));
	}
	
	/**
     * Not supported.
     *
     * @exception SQLException always
     */
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		throw new DriverSQLException(ErrorFactory.localize("Feature is not supported."));
	}

    public ResultSet getSchemas(String catalog, String schema) throws SQLException {
    	// Both arguments go through unchanged, so any pattern matching on catalog or schema is
    	// done by getSchemasInternal; unlike the function methods, this call writes no log entry
    	// here.
    	return getSchemasInternal(catalog, schema);
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, 
    		String functionNamePattern) throws SQLException {
		// Logged at level 5, the same level every logging call in this class uses.
		connection.log("DatabaseMetaData.getFunctions()", 5);
		// The empty String array gives zero rows, so any catalog, schema or name pattern yields
		// the same empty result. All six columns are built with the same descriptor arguments, so
		// FUNCTION_TYPE is declared exactly like the text columns.
		return new ArrayResultSet(new String[0], new ColumnDescriptor[] { new ColumnDescriptor("FUNCTION_CAT", 255, -1), new ColumnDescriptor("FUNCTION_SCHEM", 255, -1), new ColumnDescriptor("FUNCTION_NAME", 255, -1), new ColumnDescriptor("REMARKS", 255, -1), new ColumnDescriptor("FUNCTION_TYPE", 255, -1), new ColumnDescriptor("SPECIFIC_NAME", 255, -1) }, connection);
	}

    /**
     * Returns an empty result set with the standard function column layout.
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern,
                                        String functionNamePattern, String columnNamePattern)
         throws SQLException {
		connection.log("DatabaseMetaData.getFunctionColumns()", 5);
		// Seventeen columns, in the order a caller reading JDBC function columns by index expects,
		// all built with identical descriptor arguments; none of the four pattern arguments is
		// read.
		return new ArrayResultSet(new String[0], new ColumnDescriptor[] { new ColumnDescriptor("FUNCTION_CAT", 255, -1), new ColumnDescriptor("FUNCTION_SCHEM", 255, -1), new ColumnDescriptor("FUNCTION_NAME", 255, -1), new ColumnDescriptor("COLUMN_NAME", 255, -1), new ColumnDescriptor("COLUMN_TYPE", 255, -1), new ColumnDescriptor("DATA_TYPE", 255, -1), new ColumnDescriptor("TYPE_NAME", 255, -1), new ColumnDescriptor("PRECISION", 255, -1), new ColumnDescriptor("LENGTH", 255, -1), new ColumnDescriptor("SCALE", 255, -1), new ColumnDescriptor("RADIX", 255, -1), new ColumnDescriptor("NULLABLE", 255, -1), new ColumnDescriptor("REMARKS", 255, -1), new ColumnDescriptor("CHAR_OCTET_LENGTH", 255, -1), new ColumnDescriptor("ORDINAL_POSITION", 255, -1), new ColumnDescriptor("IS_NULLABLE", 255, -1), new ColumnDescriptor("SPECIFIC_NAME", 255, -1) }, connection);
	}
    
    /**
     * Retrieves whether this database supports invoking user-defined or vendor functions
     * using the stored procedure escape syntax.
     *
     * @return always <code>false</code>
     */
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		// Answers false after logging, without consulting the connection.
		connection.log("DatabaseMetaData.supportsStoredFunctionsUsingCallSyntax()", 5);
		return false;
	}
    
    /**
     * Not supported.
     *
     * @exception SQLException always
     */
	public <T> T unwrap(Class<T> iface) throws SQLException {
        // Never returns a value, so callers cannot unwrap to the implementing class through this
        // object.
        throw new DriverSQLException(ErrorFactory.localize("Feature is not supported."));
    }
    
    /**
     * Not supported.
     *
     * @throws SQLException always
     */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Throws instead of answering false, so code that probes isWrapperFor before calling
		// unwrap gets an SQLException at the probe itself.
		throw new DriverSQLException(ErrorFactory.localize("Feature is not supported."));
    }
}
