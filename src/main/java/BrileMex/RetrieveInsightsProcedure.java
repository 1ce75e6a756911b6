package BrileMex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs an Insights query in one of three modes and turns each collected record into a numbered
 * output row.
 */
public class RetrieveInsightsProcedure extends PagedSearchBase implements Executable, CommandHandler
{
	public static final String valuesElement = "Values";
	public static final String valueElement = "Value";
	
	public static final String endTimeElement = "EndTime";

	public static final String dataPointElement = "DataPoint";
	public static final String rowNumberElement = "RowNumber";
	public static final String timeElement = "Time";
	
	public static final String valuesAttribute = "values";

	/**
	 * MODE_NONE is used for any table other than Insights. MODE_AGGREGATE means a target was given
	 * without an ID, and MODE_ID means an ID was given.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_AGGREGATE = 1;
	private static final int MODE_ID = 2;
	
	public String getInfoXml()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("<rsb:info                     desc='Performs a FacebookOps operation.'>");
		buf.append("<input name='*'               desc='Inputs may vary for various operations.' />");
		buf.append("<input name='ID'        desc='An Id representing insight to retrieve.' />");
		buf.append("<input name='Target'          desc='An Id representing the target you would like to retrieve insights for. This must be the Id of a Domain, an Application, or a Post made by a Page.' />");
		buf.append("<input name='Period'    desc='Length of the period during which the insights were collected.'/> ");
		buf.append("<input name='Fromdatetime'    desc='The earliest time for insight data to have been collected.' />");
		buf.append("<input name='ToDateTime'      desc='The latest time for insight data to have been collected.' />");
				
		buf.append("<output name='ID'            desc='The unique identifier of the insight.' other:appwizard='true' /> ");
		buf.append("<output name='Target'              desc='An Id representing the target you would like to retrieve insights for. This must be the Id of a Domain, an Application, or a Post made by a Page.' />");
		buf.append("<output name='Name'          desc='The name of the metric.'/> ");
		buf.append("<output name='Period'        desc='Length of the period during which the insights were collected.'/> ");
		buf.append("<output name='Description'   desc='Full description of the metric.'/> ");
		buf.append("<output name='Values'         desc='Individual data points for the insight returned in an XML aggregate. Only returned when not specifying an Id.'    columnsize='5000'/> ");
		buf.append("<output name='EndTime'        desc='The end time associated with the specific value for the insight. Only returned when specifying an Id.'/>");
		buf.append("<output name='RowNumber'      desc='The row number of the result.'/>");
		buf.append("<output name='Value'          desc='The value valid for the given time.'/>");
		buf.append("<output name='Time'           desc='The most recent date this insight data is relevant for.'/>");
		buf.append("<output name='*'              desc='Entities may be returned with many values.' />");
		buf.append("</rsb:info>");
		return buf.toString();
	}	
		
	/**
	 * The order matters. The mode must be known before the request is set up and the row source is
	 * chosen. resetResults must fill results through addRow before buildRows reads them.
	 */
	public void execute(RequestContext2 request) throws ActionException
	{
		initialize(request);
		loadRowLimit();
		
		// If this is an app, validate AppId & AppSecret are correct
		checkAppCredentials(context, connection);

		extraParams = context.getParameters();
		
		// Query parameters are copied only when PseudoColumns contains '*'.
		if (!StringUtil.isNullOrEmpty(request.getProperty("PseudoColumns")) && request.getProperty("PseudoColumns").indexOf('*') != -1)
		{
			copyQueryParams(extraParams, context);
		}
		
		// figure out what type of query is being performed.
		int mode = determineMode(query, context);

		// set up our HTTP request object, given the type of query
		setupRequest(mode, connection, inputConnection);

		// create the correct provider for the query type
		createProvider(mode);

		// Add parameters to the outgoing request and ask base to call our
		// row-by-row method.
		try
		{
			resetResults(rowSource, inputConnection, this);
		}
		catch (EvaluationException ex)
		{
			throw new EvaluationException(ex);
		}

		buildRows(mode);
	}
	
	/**
	 * Applies only when IsApp is true. In that case the connection must carry both OAuthClientId
	 * and OAuthClientSecret.
	 */
	private void checkAppCredentials(RequestContext2 context, ResultRow connection) throws ActionException
	{
		// we only allow app insight data pulling if the user is legitimately an app
		if (!StringUtil.isNullOrEmpty(context.getProperty("IsApp")) && StringUtil.toBoolean(context.getProperty("IsApp"), false))
		{
			if (StringUtil.isNullOrEmpty(connection.getValue("OAuthClientId")) || StringUtil.isNullOrEmpty(connection.getValue("OAuthClientSecret")))
			{
				// throw appropriate exception
				throw LocalizedMessages.formatError("RetrieveInsightsException", "You must be using your own Facebook App to create and retrieve App Insights. Specify the OAuthClientId and OAuthClientSecret connection properties.",
						new Object[0]);
			}
		}
	}

	/**
	 * For the Insights table this throws when neither an ID nor a target is set. The Table value
	 * must not be null.
	 */
	private int determineMode(ResultRow query, RequestContext2 context) throws ActionException
	{
		int mode = MODE_NONE;
		String tableName = query.getValue("Table");

		if (tableName.equalsIgnoreCase("Insights"))
		{
			if (!StringUtil.isNullOrEmpty(context.getProperty("ID")))
			{
				// we're requesting a specific insight and its most recent values
				mode = MODE_ID;
			}
			else
			{
				// we're requesting all the valid insights on a given target. If target is not provided, we need to complain
				if (StringUtil.isNullOrEmpty(targetValue))
				{
					throw LocalizedMessages.formatError("RetrieveInsightsException", "Either an Id or a target must be specified to retrieve Insights.",
							new Object[0]);
				}

				mode = MODE_AGGREGATE;
			}
		}
	
		return mode;
	}
	
	/**
	 * The aggregate format defaults to "xml" and is otherwise lowercased. In MODE_NONE only the
	 * target is set, as the connection's empty Target replaced the script's when they merged.
	 */
	private void setupRequest(int mode, ResultRow connection, ResultRow inputConnection) throws ActionException
	{
		// we're getting a single or a list of insights, with a specific target 
		inputConnection.setValue("Target", targetValue); 

		if (mode == MODE_ID || mode == MODE_AGGREGATE)
		{
			inputConnection.setValue("IsApp", "false");
			
			if (mode == MODE_AGGREGATE)
			{
				// default to XML output format
				String outputFormat = "xml";

				if (!StringUtil.isNullOrEmpty(connection.getValue("AggregateFormat")))
				{
					outputFormat = connection.getValue("AggregateFormat").toLowerCase();
				}

				// needs to be added into each request
				inputConnection.setValue("RelationType", "insights");

				// need to set aggregate format on each subsequent statement
				inputConnection.setValue("AggregateFormat", outputFormat);

				// and xpaths for each attribute in the request so the provider parses the them properly.
				inputConnection.setValue("RelativeAggregateXPaths#", "values");
				inputConnection.setValue("RelativeAggregateXPathName#", "Values"); // request an aggregate named Values.

			}
		}
	}
	
	/**
	 * MODE_ID and MODE_NONE use QueryRequest, and MODE_AGGREGATE uses FacebookRelationQuery.
	 */
	private void createProvider(int mode) throws ActionException
	{
		if (mode == MODE_ID || mode == MODE_NONE)
		{
			rowSource = new QueryRequest();
		}
		else if (mode == MODE_AGGREGATE)
		{
			rowSource = new FacebookRelationQuery();
		}
		else
		{
			if (rowSource == null)
				rowSource = new QueryRequest();
		}
	}

	/**
	 * Emits one row per collected record, numbered from 1, and stops at rowLimit when it is
	 * positive.
	 */
	private void buildRows(int mode) throws ActionException
	{

		int currentRow = 0;
		Hashtable vNames = new Hashtable();
		int dataPointIx = 0;

		for (int i = 0; i < results.size(); i++)
		{
			DataRecord rs = (DataRecord)results.get(i);
			// Extra parameters are set first on each row, so record fields set below override ones
			// with the same name.
			String[] ps = extraParams.getNames();
			for (int j=0; j<ps.length; ++j)
				context.setField(ps[j], extraParams.getValue(ps[j]));
		
			if (!StringUtil.isNullOrEmpty(targetValue))
			{
				context.setField("Target", targetValue);
			}
			if (!StringUtil.isNullOrEmpty(rs.getValue("end_time")))
			{
				context.setField("EndTime", rs.getValue("end_time"));
			}

			if (mode == MODE_ID || mode == MODE_NONE)
			{
				Vector values = rs.getMatching("value_*");
				if (values.size() > 0)
				{
					for (int j = 0; j < values.size(); j++)
					{
						String columnName = "";
						// In MODE_ID each distinct value_* name gets a DataPoint column numbered
						// in first-seen order across all rows. Example: value_a then value_b
						// become DataPoint1 and DataPoint2.
						if (mode == MODE_ID)
						{		
							// if a specific insight is requested, pseudocolumn names need to be being cleaned up a bit
							if (vNames.containsKey((String)values.elementAt(j)))
							{
								columnName = (String)vNames.get((String)values.elementAt(j));
							}
							else
							{
								dataPointIx++;
								columnName = "DataPoint" + dataPointIx;
								vNames.put((String)values.elementAt(j), columnName);
							}				
						}
						else
						{
							// otherwise the column name is the value name without its "value_" prefix
							columnName = ((String)values.elementAt(j)).substring(6);
						}
						// Outside MODE_ID, substring(6) strips "value_", so value_total becomes
						// the column total.
						context.setField(columnName, rs.getValue((String)values.elementAt(j)));
					}
				}
				else
				{
					// With no value_* fields, a single "value" field still becomes DataPoint1.
					if (mode == MODE_ID && rs.getCount("value") == 1)
					{
						context.setField("DataPoint1", rs.getValue("value"));
					}
				}

				if (mode == MODE_NONE)
				{
					// if return is not being done by an Id or by name, we know this is just a direct call on the table
					// and thus can make assumptions on how to handle values
					if (rs.getCount("time") == 1)
					{
						context.setField("Time", rs.getValue("time"));
					}

					if (rs.getCount("value") == 1)
					{
							context.setField("Value", rs.getValue("value"));
					}
				}
			}
			else if (mode == MODE_AGGREGATE && rs.getCount("values") == 1)
			{
				// the aggregate of data points is returned as the single "Values" column
				context.setField("Values", rs.getValue("values"));
			}
			
			if (mode == MODE_AGGREGATE || mode == MODE_ID)
			{
				// we're pulling in enumerated values and thus need to know which insight we're dealing with
				if (rs.getCount("id") == 1)
				{
					context.setField("ID", rs.getValue("ID"));
				}

				if (rs.getCount("Name") == 1)
				{
					context.setField("Name", rs.getValue("Name"));
				}

				if (rs.getCount("Period") == 1)
				{
					context.setField("Period", rs.getValue("Period"));
				}

				if (rs.getCount("Description") == 1)
				{
					context.setField("Description", rs.getValue("Description"));
				}
			}
			currentRow += 1;

			context.setField("RowNumber", "" + currentRow);
			context.nextRow();

			// The check runs after the row is emitted, so a rowLimit of 3 gives exactly three
			// rows. A rowLimit of 0 or less means no limit.
			if (currentRow >= rowLimit && rowLimit > 0)
				break;
		}
	}

	@Override
	public void addRow(ResultRow row) throws ActionException
	{
		// Called by the base while results load; records are kept in arrival order.
		results.add(row.getRecord());
	}
	
}
