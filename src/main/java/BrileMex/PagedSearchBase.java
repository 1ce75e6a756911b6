/*
 * Base for paged searches. setup takes the connection and query rows from the "language.service"
 * container, folds the request parameters into inputConnection, and works out the search terms and
 * target. fetchRows loads the column description rows. resetResults clears results and runs a row
 * source whose callback, addRow, collects the rows. emitRows then filters those rows by date
 * range, converts date and time columns, and commits each row. It also keeps a "next|count" paging
 * marker in the context. setup must run before the others, and loadRowLimit and fetchRows before
 * emitRows.
 */
package BrileMex;

import java.util.Vector;

public abstract class PagedSearchBase implements ResultCallback {

	protected static final String internalColumnNameKey = "other:internalcolumnname";
	protected static final String selectNameKey = "other:selectname";
	protected static final String aggregateXpathKey = "other:aggregatexpath";
    /**
     * copyQueryParams copies each of these names from the context into a row when the context
     * value is not empty.
     */
    protected final static String[] targetFieldNames = new String[] { "Target", "Period", "FromDateTime", "ToDateTime", "offset", "Mailbox", "Distance", "TaggedUser", "LocationUser" };
	protected static final String targetRequiredKey = "targetrequired";
	
	protected Vector results = new Vector();
	protected ResultRow[] rows = new ResultRow[0];
	
	protected RequestContext2 context = null;
	protected ResultRow inputConnection = null;
	protected ResultRow connection = null;
	protected ResultRow query = null;
	protected ResultRow extraParams = null;
    protected SchemaCreator rowSource = null;
	
	protected String targetValue = "";
	protected String searchTerms = "";

	/**
	 * Zero means no limit, since every limit check in emitRows first requires rowLimit > 0.
	 */
	protected int rowLimit = 0;
	
	protected void initialize(RequestContext2 context) throws ActionException {
		setup(context, true);
	}

	protected void setup(RequestContext2 context, boolean overwriteConnection) throws ActionException {
		
		//  set member variables
		this.context = context;
		
		ServiceContainer services = (ServiceContainer)this.context.getService("language.service");
		this.connection = services.get("_connection");
		this.query = services.get("_query");
		
		// The row is created only once, so later setup calls apply parameters onto the same row.
		if (this.inputConnection == null) this.inputConnection = this.context.createRow();
		StringUtil.applyParams(this.context.getParams(), this.inputConnection, false);
		
        // initialize passes true for overwriteConnection.
        OAuthParams.mergeOAuthParams(this.context, this.connection, this.inputConnection, overwriteConnection);
		
		this.searchTerms = OAuthParams.getSearchTerms(this.context, this.connection);
		this.targetValue = OAuthParams.getTarget(this.context, this.connection);
		
	}
	
	protected void applyNextUrl(ResultRow inputParams) throws ActionException {
		
		// rows@next holds "nextUrl|rowCount". For "page2|25", URL becomes "page2".
		if (!StringUtil.isEmpty(this.context.get("rows@next"))) {
			//  handle paging - offset
			String[] barSplit = StringUtil.split(this.context.get("rows@next"), "|");
			inputParams.set("URL", barSplit[0]);
		}
		
	}
	
    protected void resetResults(SchemaCreator source, ResultRow input, ResultCallback callback) throws ActionException {

		if (results == null) {
			results = new Vector();
		} else {
			results.clear();
		}
		
		// With no context, results are still cleared but nothing runs.
		if (context != null) context.execute(source, input, callback);
		
    }

    /**
     * Keeps each row that the row source gives in results; FacebookOperation and
     * RetrieveInsightsProcedure keep their own form of it.
     */
    public void addRow(ResultRow row) throws ActionException {
        results.add(row);
    }

    protected void loadRowLimit() throws ActionException {

        this.rowLimit = OAuthParams.getDefaultLimit(this.connection);
		// A non-empty Limit on the query overrides the connection default. For example, Limit "10"
		// gives rowLimit 10.
		if (!StringUtil.isEmpty(this.query.get("Limit")) ) this.rowLimit = StringUtil.toInt(this.query.get("Limit"));
        
    }

    public void fetchRows() throws ActionException {

    	//  get the column rows
        inputConnection.set(InternalConnection.CONNECTION_KEY, this.connection.get(InternalConnection.CONNECTION_KEY));
        inputConnection.set("query:table", this.query.get("Table"));
        // The result is copied into a fresh array, so rows is replaced on each call.
        ResultRow[] allRows = this.context.query(new RowCollector(), inputConnection);
        this.rows = new ResultRow[allRows.length];
        for (int i = 0; i < allRows.length; i++) {
        	this.rows[i] = allRows[i];
        }

    }

    protected void copyFieldValues() throws ActionException {
    	
    	for (int i = 0; i < rows.length; i++) {
    		ResultRow row = rows[i];
    		// Read-only columns, the target, accountid and id columns, and columns with no input
    		// value are skipped.
    		if (StringUtil.toBoolean(row.get("IsReadOnly"), false)) continue;
    		if (row.get("ColumnName").toLowerCase().equals("target")) continue;
    		if (row.get("ColumnName").toLowerCase().equals("accountid")) continue;
    		if (row.get("ColumnName").toLowerCase().equals("id")) continue;
    		if (inputConnection.get(row.get("ColumnName")) == null) continue;
    		// Each remaining column writes its internal name, data type and input value under the
    		// same three keys.
    		inputConnection.set("FieldName#", row.get(internalColumnNameKey));
    		inputConnection.set("FieldType#", row.get("DataType"));
    		inputConnection.set("Fieldvalue#", inputConnection.get(row.get("ColumnName")));
    	}
    	
    }

    public void emitRows() throws ActionException {
    	
    	int rowCount = 0;
		//	handle paging
		if (!StringUtil.isEmpty(this.context.get("rows@next"))) {
			//  handle paging - offset
			String[] barSplit = StringUtil.split(this.context.get("rows@next"), "|");
			// The count continues from the previous page. "page2|25" starts at 25, so the limit
			// counts rows across pages.
			rowCount = Integer.parseInt(barSplit[1]);
		}
		
		DateTimeValue dt = new DateTimeValue();
		// A value set on the context takes precedence over the one on the input connection.
		String fromDateTime = this.context.get("fromdatetime") == null ? this.inputConnection.get("fromdatetime") : this.context.get("fromdatetime");
		String toDateTime = this.context.get("todatetime") == null ? this.inputConnection.get("todatetime") : this.context.get("todatetime");

		DateTimeValue from = null, to = null;
		if (!StringUtil.isEmpty(fromDateTime)) from = dt.parse(fromDateTime);
		if (!StringUtil.isEmpty(toDateTime)) to = dt.parse(toDateTime);
		
		String[] keys = new String[] {""};
		if (this.extraParams != null) keys = this.extraParams.keys();
		
		for (int i = 0; i < this.results.size(); i++) {
			DataRow tempRow =	(DataRow) this.results.get(i);
			String value = tempRow.getValue("created_time");
			if (StringUtil.isEmpty(value)) value = tempRow.getValue("updated_time");
			if (!StringUtil.isEmpty(value)) {
	            // A row is kept when from <= time < to, and a missing bound is not checked. Rows
	            // with neither created_time nor updated_time are never filtered.
	            if ( (from == null || value == null || (from.compareTo(dt.parse(value)) <= 0)) && 
	            	 (to == null || value == null || (to.compareTo(dt.parse(value)) > 0)) ) {
	            } else {
	            	//  filter out the row if it is outside the date/time range specified
	            	continue;
	            }
			}
			for (int j = 0; j < rows.length; j++) {
				ResultRow r = rows[j];
				String colName = r.get(internalColumnNameKey);
				if (StringUtil.isEmpty(colName)) continue;
				value = tempRow.getValue(colName);
				String type = r.get("DataType").toLowerCase();
				// Date and datetime columns that hold a timestamp become "date time", and time
				// columns become HH:mm:ss. The value is then stored under the visible column name.
				if ((type.equals("datetime") || type.equals("date")) && !StringUtil.isEmpty(value) && StringUtil.isTimestamp(value)) {
					DateTimeValue d = DateTimeValue.fromMillis(StringUtil.toLong(value, 0L));
					value = d.getDatePart() + " " + d.getTimePart();
				} else if (type.equals("time")) {
					value = DateTimeValue.fromMillis(StringUtil.toLong(value, 0L)).format("HH:mm:ss");
				}
				tempRow.setValue(r.get("ColumnName"), value);
			}

			if (this.extraParams != null) {
				for (int j = 0; j < keys.length; j++) {
					this.context.set(keys[j], this.extraParams.get(keys[j]));
				}
			}

			if (!StringUtil.isEmpty(this.targetValue)) tempRow.setValue("target", this.targetValue);
			if (!StringUtil.isEmpty(this.searchTerms)) tempRow.setValue("searchterms", this.searchTerms);
			
			DataRow newRow = this.context.getConnection().newRow();
			newRow.setValues(tempRow.getValues());
			++rowCount;

			// A paging marker is set unless the limit has just been reached. With rowLimit 10 and
			// rowCount 10, no marker is written.
			if (!StringUtil.isEmpty(newRow.getValueOrDefault("Nextpage", 1))) {
				//  if we are on the last row because of limiting the number of rows, don't set up
				//  paging
				boolean setUpPaging = true;
				if (this.rowLimit > 0 && this.rowLimit - rowCount <= 0) setUpPaging = false;

				if (setUpPaging) this.context.set("rows@next", newRow.getValueOrDefault("Nextpage", 1) + "|" + rowCount);
			}
			
			// Each row is committed on its own before the limit check.
			this.context.commit();
			
			//  bail out of the loop when we reach the limit specified on the query
			if (rowCount >= this.rowLimit && this.rowLimit > 0) break;
			
		}

    }
    
    public static void copyQueryParams(ResultRow r, RequestContext2 c) throws ActionException {
		
		for (int i = 0; i < PagedSearchBase.targetFieldNames.length; i++) {
			if (!StringUtil.isEmpty(c.get(PagedSearchBase.targetFieldNames[i]))) r.set(PagedSearchBase.targetFieldNames[i], c.get(PagedSearchBase.targetFieldNames[i]));
		}
		return;
		
	}
	
}
