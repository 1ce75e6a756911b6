/*
 * Registry and evaluator for SQL functions. Scalar functions are looked up by name in a
 * case-insensitive map filled once when the class loads. A fixed set of system functions is
 * matched by upper-cased name and answered from the session object.
 */
package BrileMex;

import java.util.Map;
import java.util.TreeMap;

class SqlFunctions {
	public static String connectionIdFunction = "CONNECTION_ID";
	private static String currentUserFunction = "CURRENT_USER";
	private static String timeDiffFunction = "TIMEDIFF";
	private static String databaseFunction = "DATABASE";
	private static String versionFunction = "VERSION";
	private static String scopeIdentityFunction = "SCOPE_IDENTITY";
	private static String lastInsertIdFunction = "LAST_INSERT_ID";

	/**
	 * CASE_INSENSITIVE_ORDER makes "abs", "Abs" and "ABS" the same key, so one entry serves every
	 * spelling.
	 */
	private static final Map<String, BaseFunction> scalarFunctions = new TreeMap<String, BaseFunction>(String.CASE_INSENSITIVE_ORDER);

	static {
		scalarFunctions.put("ABS", new AbsFunction());
		scalarFunctions.put("ATAN", new AtanFunction());
		scalarFunctions.put("ENDSWITH", new EndsWithFunction());
		scalarFunctions.put("EXPR", new ExprFunction());
		scalarFunctions.put("JSON_COUNT", new JsonCountFunction());
		scalarFunctions.put("TIMEFROMPARTS", new TimeFromPartsFunction());
		scalarFunctions.put("TOSTRING", new ToStringFunction());
	}

	/**
	 * The scalar function of that SQL name, in any case, or null.
	 */
	public static BaseFunction getScalarFunction(String functionName) {
		return scalarFunctions.get(functionName);
	}

	public static boolean isSystemFunction(String functionName) {
		// A null name becomes the empty string, matches none of the seven names and returns false.
		String upFunc = (functionName == null) ? "" : functionName.toUpperCase();

		return upFunc.equals(connectionIdFunction) ||
		upFunc.equals(currentUserFunction) ||
		upFunc.equals(databaseFunction) ||
		upFunc.equals(timeDiffFunction) ||
		upFunc.equals(versionFunction) ||
		upFunc.equals(scopeIdentityFunction) ||
		upFunc.equals(lastInsertIdFunction);
	}

	/**
	 * session must be a SqlSession for every function except TIMEDIFF, or a ClassCastException
	 * is thrown.
	 */
	public static String evaluate(String functionName, Object session) throws QueryException {
		String upFunc = (functionName == null) ? "" : functionName.toUpperCase();

		if (upFunc.equals(connectionIdFunction)) {
			return ((SqlSession) session).getConnectionId();
		} else if (upFunc.equals(currentUserFunction)) {
			SqlUser usr = ((SqlSession) session).getCurrentUser();
			// With no current user the result is an empty string rather than null.
			return (usr == null) ? "" : usr.getName();
		} else if (upFunc.equals(databaseFunction)) {
			String db = ((SqlSession) session).getDatabase();
			// A null or empty database gives the literal text "NULL", not a Java null.
			return (db != null && db.length() > 0) ? db : "NULL";
		} else if (upFunc.equals(timeDiffFunction)) {
			// TIMEDIFF gives the fixed text "00:00:00" and never reads session.
			return "00:00:00";
		} else if (upFunc.equals(versionFunction)) {
			return ((SqlSession) session).getServerInfo().getInfo(InfoKeys.SERVER_VERSION);
		} else if (upFunc.equals(scopeIdentityFunction) || upFunc.equals(lastInsertIdFunction)) {
			// SCOPE_IDENTITY and LAST_INSERT_ID are aliases, and both read the session variable
			// last_insert_id.
			return ((SqlSession) session).getSessionState().getVariable("last_insert_id");
		}

		// Reached for any name outside the seven, null included; the error code is -1 and the
		// message shows the upper-cased name.
		throw new QueryException(-1,
			LocalizedMessages.format("The function '{0}' is not supported.", new Object[] {upFunc}));
	}
}
