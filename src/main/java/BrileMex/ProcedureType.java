/*
 * Enumerates three procedure kinds, with a cloned values array and exact-name lookup.
 */
package BrileMex;

enum ProcedureType
  {
	ST_STORED_PROCEDURE, ST_TABLE, ST_VIEW;

	public static final ProcedureType [] copyValues()   { return values().clone(); }

	public static ProcedureType valueOfName(String name)            { return Enum.valueOf(ProcedureType.class, name); }
  }
