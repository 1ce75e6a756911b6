/*
 * Supplies SQL text rules: no identifier quotes, varchar(n) types, parameters formatted into a
 * double-quoted "%s" pattern, LIKE built by SqlFormatter, and createDialect returning a fresh
 * instance.
 */
package BrileMex;

class FacebookSqlDialect extends BaseDialect {

	@Override
	public String getIdentifierQuote()
	{
		return "";
	}

	@Override
	public String getVarcharType(int length)
	{
		return "varchar(" + length + ")";
	}
	
    @Override
    public String getParamFormat()
    {
        return "\"%s\"";
    }

    @Override
    public String formatLike(String field, String pattern)
    	throws java.lang.Exception
    {
        return SqlFormatter.formatSql(field, pattern, getFormatOptions());
    }

	@Override
	protected SqlObject createDialect()
	{
	    return(new FacebookSqlDialect());
	}
}
