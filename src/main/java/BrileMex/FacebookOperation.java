/*
 * Runs one Facebook query operation end to end. execute checks the access token and target, then
 * copies search terms, target, aggregate format, date filters and the selected fields from the
 * query into inputConnection. routeRelation then picks a row source and calls one prepare method
 * per RelationType; that method fills relation-specific inputs or throws when an Id or target is
 * missing. After routing, execute adds pass-through parameters, page authentication, aggregate
 * XPaths and the row limit, then fetches rows through rowSource and emits them. The steps share
 * inherited state (context, connection, query, inputConnection, targetValue, searchTerms,
 * rowSource), so their order matters: the date and field inputs must exist before routing, and
 * rowSource must be set before fetchRows.
 */
package BrileMex;

public class FacebookOperation extends PagedSearchBase implements DesignTimeInfo, SchemaCreator  {
  
  // Returns a simple XML description of the operation.
  public String getDescription() {
    StringBuffer buffer = new StringBuffer();
    // The text is built only from fixed strings, so every call returns the same description
    // whatever the request holds.
    buffer.append("<rsb:info                     desc='Performs a FacebookOps operation.'>");
    buffer.append("<input name='operationname'   desc='The name of the FacebookOps operation being performed.' required='true' />");
    buffer.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    buffer.append("<output name='id'             desc='Id of the returned entity.' />");
    buffer.append("<output name='*'              desc='Entities may be returned with many values.' />");
    buffer.append("</rsb:info>");

    return buffer.toString();
  }
  
  /**
   * The private steps below run in a fixed order because later ones read or overwrite what earlier
   * ones wrote into inputConnection and rowSource.
   */
  public void execute(RequestContext2 connectionContext) 
		  throws ConnectorException 
  {
    // Runs before anything below reads context, connection, query or inputConnection.
    initialize(connectionContext);
    
    applyNextUrl(inputConnection); 
    
    // Read once here and handed to routeRelation, where only the newsfeed branch uses it.
    String authenticateAsPage = connection.get("AuthenticateAsPage");
    
    // Validation comes before any input is written, so a missing token or required target fails
    // without touching inputConnection.
    validateRequiredInputs();
    applySearchAndFormat();
    // Must precede routeRelation, because prepareConversions removes the Fromdatetime and
    // ToDateTime keys written here and prepareAdInsights reads the Fields key set at the end of
    // this step.
    applyDateFilters();
    // Picks rowSource and runs the relation-specific checks; an unknown RelationType leaves the
    // default source with no extra checks.
    routeRelation(authenticateAsPage);
    
    // A fresh property set on each execute, so pass-through parameters from an earlier run do not
    // carry over.
    extraParams = context.newProperties();
    
    // Only the exact value *=* copies the query parameters; any other non-empty value, such as a
    // single *, leaves extraParams empty.
    if (!ClassUtil.isNullOrEmpty(connection.get("PseudoColumns")) 
    		&& connection.get("PseudoColumns").equals("*=*")) 
    { copyQueryParams(extraParams, context);  }
    if (OAuthParams.shouldAuthenticateAsPage(connection)) {
      OAuthParams.applyPageAuthentication(context, connection, inputConnection);
    }
    
    // Runs after routing, so the aggregate XPaths are added on top of whatever inputs the prepare
    // methods set.
    addAggregateXPaths();
    
    loadRowLimit();
    // The limit is written as decimal text, so a rowLimit of 100 becomes the string 100.
    inputConnection.set("Limit", "" + rowLimit);

    try
    {
    	// Execute the Operation.
	      fetchRows();
	      // Reached only when fetchRows returns normally; it hands the fetched rows, the inputs
	      // and this operation to resetResults.
	      resetResults(rowSource, inputConnection, this);
    }
    catch (EvaluationException ex)
    {
    	throw new EvaluationException(ex);
    }
    
    // Runs only after a successful fetch, since an EvaluationException above leaves execute before
    // this line.
    emitRows();
  }
  
  /**
   * Enforces the two preconditions every operation shares: an access token in the connection, and
   * a target when the context flag targetrequired is set.
   */
  private void validateRequiredInputs() throws ConnectorException {
    // Defaults to empty, so a missing flag never requires a target.
    String targetRequired = "";
    if (!ClassUtil.isNullOrEmpty(context.get("targetrequired"))) {
      targetRequired = context.get("targetrequired");
    }
    
    // Checked first, so a request lacking both token and target reports the token error.
    if (ClassUtil.isNullOrEmpty( OAuthParams.getAccessToken(connection)) ) {
      throw ExceptionFactory.formatError("OperationException", 
    		  "The OAuth Access Token must be specified to perform this operation.",
    		  new Object[0]);
    }
    
    // The flag comparison is exact and case-sensitive: true enforces the target, while TRUE or yes
    // do not.
    if (targetRequired.equals("true") && ClassUtil.isNullOrEmpty(targetValue)) {
      throw ExceptionFactory.formatError("OperationException", 
    		  "A target must be specified to perform this operation.",
    		  new Object[0]);
    }
  }
  
  /**
   * Maps three pairs of query filters onto the same two inputs, Fromdatetime and ToDateTime. Later
   * pairs overwrite earlier ones, so created time beats updated time and event time beats both.
   * For example, with FBStartUpdatedTime and FBStartEventTime both set, Fromdatetime ends up
   * holding the event time.
   */
  private void applyDateFilters() throws ConnectorException {
    // A RuntimeException from any lookup stops the remaining filters but keeps the values already
    // set, and is otherwise ignored.
    try {
      if (!ClassUtil.isNullOrEmpty(query.get("FBStartUpdatedTime"))) {
    	  inputConnection.set("Fromdatetime", 
    			  query.get("FBStartUpdatedTime"));
      }
      if (!ClassUtil.isNullOrEmpty(query.get("FBEndUpdatedTime"))) {
    	  inputConnection.set("ToDateTime", 
    			  query.get("FBEndUpdatedTime"));
      }
      if (!ClassUtil.isNullOrEmpty(query.get("FBStartCreatedTime"))) {
    	  inputConnection.set("Fromdatetime", 
    			  query.get("FBStartCreatedTime"));
      }
      if (!ClassUtil.isNullOrEmpty(query.get("FBEndCreatedTime"))) {
    	  inputConnection.set("ToDateTime", 
    			  query.get("FBEndCreatedTime"));
      }
      if (!ClassUtil.isNullOrEmpty(query.get("FBStartEventTime"))) {
    	  inputConnection.set("Fromdatetime", 
    			  query.get("FBStartEventTime"));
      }
      if (!ClassUtil.isNullOrEmpty(query.get("FBEndEventTime"))) {
    	  inputConnection.set("ToDateTime", 
    			  query.get("FBEndEventTime"));
      }
    } catch (RuntimeException e) {
      // Intentional no-op
    }

    // Outside the try, so the field list is written even when a filter lookup failed; it is set
    // even when FBSelect is empty, which prepareAdInsights reads as no selected columns.
    inputConnection.set("Fields", query.get("FBSelect"));
  }
  /**
   * Looks up the column records of the queried table in the connection's schema and forwards, for
   * each column that defines an aggregate XPath, that path and the column's internal name.
   */
  private void addAggregateXPaths() throws ConnectorException {
    // A separate property set names the table and schema for the lookup, so the request's own
    // context is not altered.
    ConnectionProperties connectionProperties = 
    		context.newProperties();
    connectionProperties.set("query:table", 
    		query.get("Table"));
    connectionProperties.set(Request.SCHEMA_KEY, 
    		connection.get(Request.SCHEMA_KEY));
    
    // RowCollector gathers the rows of the column query; an empty array simply adds no XPaths.
    ConnectionProperties[] columns = 
      context.query(
    		  new RowCollector(), 
    		  connectionProperties
    		  );
    
    for (int i = 0; i < columns.length; i++) {
      if (!ClassUtil.isNullOrEmpty(
    		  columns[i].get("other:aggregatexpath"))) {
    	  // Both keys are set in the same iteration, keeping each path next to the internal name
    	  // of its column.
    	  inputConnection.set(
    			  "RelativeAggregateXPaths#", 
    			  columns[i].get("other:aggregatexpath"));
    	  inputConnection.set(
    			  "RelativeAggregateXPathName#",
    			  columns[i].get("other:internalcolumnname"));
        }
      }

  }
  
  private void applySearchAndFormat() throws ConnectorException {
    // Empty search terms or an empty target are not written, so those keys stay absent rather than
    // empty.
    if (!ClassUtil.isNullOrEmpty(searchTerms)) {
      inputConnection.set("SearchTerms", searchTerms);
    }
    
    if (!ClassUtil.isNullOrEmpty(targetValue)) {
      inputConnection.set("Target", targetValue);
    }
    
    // Defaults to xml; a value from the connection is lowercased, so an AggregateFormat of JSON
    // becomes json.
    String aggFormat = "xml";
    
    if (!ClassUtil.isNullOrEmpty(connection.get("AggregateFormat"))) {
      aggFormat = connection.get("AggregateFormat").toLowerCase();
    }
    inputConnection.set("AggregateFormat", aggFormat);
  }
  
  /**
   * Chooses the default row source from the operation name, then lets the prepare method for the
   * RelationType replace it and add inputs. Matching is exact and case-sensitive, and an empty or
   * unknown RelationType runs no prepare method.
   */
  private void routeRelation(String authenticateAsPage) throws ConnectorException {
    String relationType = "";
    if (!ClassUtil.isNullOrEmpty(context.get("RelationType"))) {
      relationType = context.get("RelationType");
    }
    
    // Only the operation name facebookSearch uses an object query by default; every other name
    // starts from a relation query.
    if (!ClassUtil.isNullOrEmpty( context.get("operationname")) 
    		&& context.get("operationname").equals("facebookSearch")) {
      rowSource = new FacebookObjectQuery();
    }
    else
    {
    	rowSource = new FacebookRelationQuery();
    }
    
    if (relationType.equals("adaccounts")) {
      prepareAdAccounts();
    } else if (relationType.equals("adreportruns")) {
      prepareAdReportRuns();
    } else if (relationType.equals("adreportschedules")) {
      prepareAdReportSchedules();
    } else if (relationType.equals("ads")) {
      prepareAds();
    } else if (relationType.equals("adsets")) {
      prepareAdSets();
    } else if (relationType.equals("campaigns")) {
      prepareCampaigns();
    } else if (relationType.equals("comments")) {
      prepareComments();
    } else if (relationType.equals("conversions")) {
      prepareConversions();
    } else if (relationType.equals("events")) {
      prepareEvents();
    } else if (relationType.equals("feed")) {
      prepareFeed();
    } else if (relationType.equals("groups")) {
      prepareGroups();
    } else if (relationType.equals("inbox")) {
      prepareInbox();
    } else if (relationType.equals("insights")) {
      // The insights relation splits by table: a table named adinsights in any letter case goes to
      // the ad insights builder, and every other table goes to the general insights path.
      if (query.get("Table")
    		  .toLowerCase().equals("adinsights")) {
    	  prepareAdInsights();
      } else {
    	  prepareInsights();
      }
    } else if (relationType.equals("likes")) {
      prepareLikes();
    } else if (relationType.equals("messages")) {
      prepareMessages();
    } else if (relationType.equals("newsfeed")) {
      // newsfeed is the one branch that takes the AuthenticateAsPage value read in execute.
      applyNewsFeed(authenticateAsPage);
    } else if (relationType.equals("outbox")) {
      prepareOutbox();
    } else if (relationType.equals("pages")) {
      preparePages();
    } else if (relationType.equals("photos")) {
      preparePhotos();
    } else if (relationType.equals("places")) {
      preparePlaces();
    } else if (relationType.equals("posts")) {
      preparePosts();
    } else if (relationType.equals("stats")) {
      prepareStats();
    } else if (relationType.equals("users")) {
      prepareUsers();
    }
  }
  
  /**
   * An ID switches to a single-object query; without one the default source is kept and no target
   * is demanded.
   */
  private void prepareAdAccounts() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) { rowSource = new FacebookObjectQuery(); }
  }
  
  /**
   * An ID selects a single-object query; without one a target is mandatory, the same rule ads,
   * campaigns, comments and messages follow.
   */
  private void prepareAdSets() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      rowSource = new FacebookObjectQuery();
    } else {
      if (ClassUtil.isNullOrEmpty(targetValue)) {
        throw ExceptionFactory.formatError("OperationException", "Either an Id or a target must be specified to retrieve {0}.", new Object[] { "adsets" });
      }
    }
  }
  
  /**
   * Sources are tried in the priority order ID, then scheduledreportid, then the existing target.
   * A scheduledreportid replaces targetValue, so with scheduledreportid 123 and target 456 the
   * lower-case target input becomes 123.
   */
  private void prepareAdReportRuns() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      rowSource = new FacebookObjectQuery();
    }
    else if (!ClassUtil.isNullOrEmpty(context.get("scheduledreportid"))) {
      targetValue = context.get("scheduledreportid");
      
      inputConnection.set("target", targetValue);
    }
    else if (ClassUtil.isNullOrEmpty(targetValue)) {
      throw ExceptionFactory.formatError("OperationException", "You must specify a ScheduledReportId to retrieve scheduled report runs.", new Object[0]);
    }
    else {
      inputConnection.set("target", targetValue);
    }
    
  }
  
  /**
   * Same priority as report runs, with adaccountid as the middle source; giving neither an ID, an
   * adaccountid nor a target throws.
   */
  private void prepareAdReportSchedules() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      rowSource = new FacebookObjectQuery();
    }
    else if (!ClassUtil.isNullOrEmpty(context.get("adaccountid"))) {
      targetValue = context.get("adaccountid");
      
      inputConnection.set("target", targetValue);
    }
    else if (ClassUtil.isNullOrEmpty(targetValue)) {
      throw ExceptionFactory.formatError("OperationException", "You must specify an AdAccountId to retrieve scheduled reports.", new Object[0]);
    }
    else {
      inputConnection.set("target", targetValue);
    }
    
  }
  
  /**
   * Shares the ID-or-target rule; the error names ads through the {0} placeholder.
   */
  private void prepareAds() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      rowSource = new FacebookObjectQuery();
    } else {
      if (ClassUtil.isNullOrEmpty(targetValue)) {
        throw ExceptionFactory.formatError("OperationException", "Either an Id or a target must be specified to retrieve {0}.", new Object[] { "ads" });
      }
    }
    
  }
  
  /**
   * Needs a target. It switches to the insights URL builder and turns the selected Fields into a
   * Breakdowns list, then checks which breakdowns may combine, sets the time range and copies
   * order, filter, time increment and level.
   */
  private void prepareAdInsights() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(targetValue)) {
      rowSource = new InsightsUrlBuilder();
      
      // Fields is lowercased before matching, so Age and age both count; a missing value is
      // treated as an empty list.
      String fields = ClassUtil.isNullOrEmpty(inputConnection.get("Fields")) ? "" : inputConnection.get("Fields").toLowerCase();
      final String[] selectColumns = ClassUtil.split(fields, true, ",");
      boolean ageColumn = false;
      boolean countryColumn = false;
      boolean genderColumn = false;
      boolean placementColumn = false;
      boolean impressionDeviceColumn = false;
      boolean regionColumn = false;
      boolean productIdColumn = false;
      boolean hstatsAdvTZColumn = false;
      boolean hstatsAudTZColumn = false;
      String breakDowns = "";
      // Each recognized name is appended in the order it appears in Fields, comma-separated
      // without a leading comma. Fields age,spend,gender gives age,gender, and a name listed twice
      // is appended twice.
      for(int i = 0; i < selectColumns.length; i++){
        if(selectColumns[i].equals("age")){
          ageColumn = true;
          breakDowns += (breakDowns.isEmpty() ? "" : ",") + "age";
        }
        if(selectColumns[i].equals("gender")){
          genderColumn = true;
          breakDowns += (breakDowns.isEmpty() ? "" : ",") + "gender";
        }
        if(selectColumns[i].equals("country")){
          countryColumn = true;
          breakDowns += (breakDowns.isEmpty() ? "" : ",") + "country";
        }
        if(selectColumns[i].equals("placement")){
          placementColumn = true;
          breakDowns += (breakDowns.isEmpty() ? "" : ",") + "placement";
        }
        if(selectColumns[i].equals("impression_device")){
          impressionDeviceColumn = true;
          breakDowns += (breakDowns.isEmpty() ? "" : ",") + "impression_device";
        }
        if(selectColumns[i].equals("region")){
          regionColumn = true;
          breakDowns += (breakDowns.isEmpty() ? "" : ",") + "region";
        }
        if(selectColumns[i].equals("product_id")){
          productIdColumn = true;
          breakDowns += (breakDowns.isEmpty() ? "" : ",") + "product_id";
        }
        if(selectColumns[i].equals("hourly_stats_aggregated_by_advertizer_time_zone")){
          hstatsAdvTZColumn = true;
          breakDowns += (breakDowns.isEmpty() ? "" : ",") + "hourly_stats_aggregated_by_advertizer_time_zone";
        }
        if(selectColumns[i].equals("hourly_stats_aggregated_by_audience_time_zone")){
          hstatsAudTZColumn = true;
          breakDowns += (breakDowns.isEmpty() ? "" : ",") + "hourly_stats_aggregated_by_audience_time_zone";
        }
      }
      
      // The chain allows no breakdown, any one breakdown except impression_device, age with
      // gender, or placement with impression_device. For example, age,gender passes every check,
      // placement,region fails at the placement test, and impression_device alone reaches the last
      // test and fails because placement is missing.
      if(ageColumn && (countryColumn || placementColumn || impressionDeviceColumn || regionColumn || productIdColumn || hstatsAdvTZColumn || hstatsAudTZColumn)){
        throw ExceptionFactory.formatError("OperationException", "In most cases you may only select one breakdown column at a time. Select either Age, Country, Gender, Placement, ImpressionDevice, Region, ProductId, HStatsByAdvertiserTZ, or HStatsByAudienceTZ. " +
            "You may select both Age and Gender together. If you select ImpressionDevice, you must also select Placement.", new Object[0]);
      } else if (genderColumn && (countryColumn || placementColumn || impressionDeviceColumn || regionColumn || productIdColumn || hstatsAdvTZColumn || hstatsAudTZColumn)){
        throw ExceptionFactory.formatError("OperationException", "In most cases you may only select one breakdown column at a time. Select either Age, Country, Gender, Placement, ImpressionDevice, Region, ProductId, HStatsByAdvertiserTZ, or HStatsByAudienceTZ. " +
            "You may select both Age and Gender together. If you select ImpressionDevice, you must also select Placement.", new Object[0]);
      } else if (countryColumn && (placementColumn || impressionDeviceColumn || regionColumn || productIdColumn || hstatsAdvTZColumn || hstatsAudTZColumn)){
        throw ExceptionFactory.formatError("OperationException", "In most cases you may only select one breakdown column at a time. Select either Age, Country, Gender, Placement, ImpressionDevice, Region, ProductId, HStatsByAdvertiserTZ, or HStatsByAudienceTZ. " +
            "You may select both Age and Gender together. If you select ImpressionDevice, you must also select Placement.", new Object[0]);
      } else if (placementColumn && (regionColumn || productIdColumn || hstatsAdvTZColumn || hstatsAudTZColumn)){
        throw ExceptionFactory.formatError("OperationException", "In most cases you may only select one breakdown column at a time. Select either Age, Country, Gender, Placement, ImpressionDevice, Region, ProductId, HStatsByAdvertiserTZ, or HStatsByAudienceTZ. " +
            "You may select both Age and Gender together. If you select ImpressionDevice, you must also select Placement.", new Object[0]);
      } else if (regionColumn && (productIdColumn || hstatsAdvTZColumn || hstatsAudTZColumn)){
        throw ExceptionFactory.formatError("OperationException", "In most cases you may only select one breakdown column at a time. Select either Age, Country, Gender, Placement, ImpressionDevice, Region, ProductId, HStatsByAdvertiserTZ, or HStatsByAudienceTZ. " +
            "You may select both Age and Gender together. If you select ImpressionDevice, you must also select Placement.", new Object[0]);
      } else if (productIdColumn && (hstatsAdvTZColumn || hstatsAudTZColumn)){
        throw ExceptionFactory.formatError("OperationException", "In most cases you may only select one breakdown column at a time. Select either Age, Country, Gender, Placement, ImpressionDevice, Region, ProductId, HStatsByAdvertiserTZ, or HStatsByAudienceTZ. " +
            "You may select both Age and Gender together. If you select ImpressionDevice, you must also select Placement.", new Object[0]);
      } else if (hstatsAdvTZColumn  && hstatsAudTZColumn){
        throw ExceptionFactory.formatError("OperationException", "In most cases you may only select one breakdown column at a time. Select either Age, Country, Gender, Placement, ImpressionDevice, Region, ProductId, HStatsByAdvertiserTZ, or HStatsByAudienceTZ. " +
            "You may select both Age and Gender together. If you select ImpressionDevice, you must also select Placement.", new Object[0]);
      } else if(impressionDeviceColumn && !placementColumn){
        throw ExceptionFactory.formatError("OperationException", "You must select both Placement and ImpressionDevice when selecting the ImpressionDevice column.", new Object[0]);
      }
      
      //date start/end or datepreset filter
      if(!ClassUtil.isNullOrEmpty(context.get("datestart")) && !ClassUtil.isNullOrEmpty(context.get("dateend"))){
        try{
          final DateTimeValue parser = new DateTimeValue();
          final DateTimeValue datestart = parser.parse(context.get("datestart"));
          final DateTimeValue dateend = parser.parse(context.get("dateend"));
          // Both ends are reduced to the yyyy-MM-dd date, dropping any time of day, and placed in
          // a single-quoted since/until object.
          final String timeInterval = "{'since':'" + datestart.format("yyyy-MM-dd") + "', 'until':'" + dateend.format("yyyy-MM-dd") + "'}";
          inputConnection.set("TimeInterval", timeInterval);
        }
        catch (Exception e){
          // Any parse or format failure is rethrown as an EvaluationException carrying only the
          // message text.
          throw new EvaluationException(ClassUtil.getMessage(e));
        }
      } else if(!ClassUtil.isNullOrEmpty(context.get("datepreset"))){
        inputConnection.set("DatePreset", context.get("datepreset"));
      }
      
      final String order = StringUtil.isNullOrEmpty(query.get("FBReportOrderBy")) ? "" : query.get("FBReportOrderBy");
      // Order text is placed directly before filter text with no separator: order X and filter Y
      // give XY, and when both are absent the result is an empty string.
      final String filter = order + (StringUtil.isNullOrEmpty(query.get("FBReportFilter")) ? "" : query.get("FBReportFilter"));
      // Written even when empty, so a request with no breakdown columns sends an empty Breakdowns
      // value.
      inputConnection.set("Breakdowns", breakDowns);
      inputConnection.set("ExtraUrlParameters", filter);
      // Copied as they stand, even when the context has no value for them.
      inputConnection.set("TimeIncrement", context.get("timeincrement"));
      inputConnection.set("Level", context.get("level"));
    } else {// a target wasn't specified throw an exception
      throw ExceptionFactory.formatError("OperationException", "A target must be specified to perform this operation.", new Object[] { "reportstats" });
    }
  }
  
  private void prepareCampaigns() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      rowSource = new FacebookObjectQuery();
    } else {
      if (ClassUtil.isNullOrEmpty(targetValue)) {
        throw ExceptionFactory.formatError("OperationException", "Either an Id or a target must be specified to retrieve {0}.", new Object[] { "campaigns" });
      }
    }
    
  }
  
  /**
   * Same ID-or-target rule; an ID routes to a single-object query.
   */
  private void prepareComments() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      rowSource = new FacebookObjectQuery();
    } else {
      if (ClassUtil.isNullOrEmpty(targetValue)) {
        throw ExceptionFactory.formatError("OperationException", "Either an Id or a target must be specified to retrieve {0}.", new Object[] { "comments" });
      }
      
    }
    
  }
  
  /**
   * Builds an extra query string from optional start, end and aggregation inputs, with each piece
   * starting with &; AggregateDays 7 alone gives &aggregate_days=7.
   */
  private void prepareConversions() throws ConnectorException {
    String str = "";
    if (!ClassUtil.isNullOrEmpty(context.get("StartTime"))) {
      // Start and end are parsed and converted with toTimestamp before being appended.
      str = str + "&start_time=" + ClassUtil.parseDateTime(context.get("StartTime"), null).toTimestamp();
    }
    
    if (!ClassUtil.isNullOrEmpty(context.get("EndTime"))) {
      str = str + "&end_time=" + ClassUtil.parseDateTime(context.get("EndTime"), null).toTimestamp();
    }
    
    if (!ClassUtil.isNullOrEmpty(context.get("AggregateDays"))) {
      str = str + "&aggregate_days=" + context.get("AggregateDays");
    }
    
    if (ClassUtil.isNullOrEmpty(targetValue)) {
      throw ExceptionFactory.formatError("OperationException", "A target must be specified to perform this operation.", new Object[] { "conversionstatistics" });
    }
    
    inputConnection.set("ExtraUrlParameters", str);
    
    // Clears the date filters applyDateFilters wrote, so only the start_time and end_time
    // parameters carry a time range for this relation.
    inputConnection.remove("Fromdatetime");
    inputConnection.remove("ToDateTime");
  }
  
  /**
   * With neither an ID nor search terms, the request reads a user's events and the Target input
   * defaults to me; an ID or search terms instead switch to an object query of type events.
   */
  private void prepareEvents() throws ConnectorException {
    if (ClassUtil.isNullOrEmpty(context.get("ID")) && ClassUtil.isNullOrEmpty(searchTerms)) {
      if (ClassUtil.isNullOrEmpty(targetValue)) {
        
        if (ClassUtil.isNullOrEmpty( OAuthParams.getAccessToken(connection)) ) {
          throw ExceptionFactory.formatError("OperationException", "Either an Id, Target, or SearchTerms must be specified or an access token must be set in the connection string to retrieve {0}.", new Object[] { "events" });
        }
        // Only the Target input is set; targetValue stays empty.
        inputConnection.set("Target", "me");
      }
    }
    else {
      inputConnection.set("Type", "events");
      rowSource = new FacebookObjectQuery();
    }
  }
  
  /**
   * Without a target, the Target input defaults to me when a token is present; an existing target
   * is left as applySearchAndFormat wrote it.
   */
  private void prepareFeed() throws ConnectorException {
    if (ClassUtil.isNullOrEmpty(targetValue)) {
      
      if (ClassUtil.isNullOrEmpty( OAuthParams.getAccessToken(connection)) ) {
        throw ExceptionFactory.formatError("OperationException", "Either a target must be specified or an access token must be set in the connection string to retrieve {0}.", new Object[0]);
      }
      inputConnection.set("Target", "me");
    }
    
  }
  
  /**
   * Mirrors events, with type groups.
   */
  private void prepareGroups() throws ConnectorException {
    if (ClassUtil.isNullOrEmpty(context.get("ID")) && ClassUtil.isNullOrEmpty(searchTerms)) {
      if (ClassUtil.isNullOrEmpty(targetValue)) {
        if (ClassUtil.isNullOrEmpty( OAuthParams.getAccessToken(connection)) ) {
          throw ExceptionFactory.formatError("OperationException", "Either an Id, Target, or SearchTerms must be specified or an access token must be set in the connection string to retrieve {0}.", new Object[] { "groups" });
        }
        inputConnection.set("Target", "me");
      }
    }
    else {
      inputConnection.set("Type", "groups");
      rowSource = new FacebookObjectQuery();
    }
    
  }
  
  /**
   * Only an ID changes anything, switching to a single-object query.
   */
  private void prepareInbox() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) { rowSource = new FacebookObjectQuery(); }
  }
  
  /**
   * An ID selects SchemaDataSource rather than an object query; without an ID a target is
   * required.
   */
  private void prepareInsights() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      rowSource = new SchemaDataSource();
    } else if (ClassUtil.isNullOrEmpty(targetValue)) {
      throw ExceptionFactory.formatError("OperationException", "Either an Id or a target must be specified to retrieve {0}.", new Object[] { "insights" });
    }
    
  }
  
  /**
   * Same default-to-me rule as feed.
   */
  private void prepareLikes() throws ConnectorException {
    if (ClassUtil.isNullOrEmpty(targetValue)) {
      if (ClassUtil.isNullOrEmpty( OAuthParams.getAccessToken(connection)) ) {
        throw ExceptionFactory.formatError("OperationException", "Either a target must be specified or an access token must be set in the connection string to retrieve {0}.", new Object[0]);
      }
      inputConnection.set("Target", "me");
    }
  }
  
  private void prepareMessages() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      rowSource = new FacebookObjectQuery();
    } else {
      if (ClassUtil.isNullOrEmpty(targetValue)) {
        throw ExceptionFactory.formatError("OperationException", "Either an Id or a target must be specified to retrieve {0}.", new Object[] { "messages" });
      }
      
    }
    
  }
  
  /**
   * When the connection sets AuthenticateAsPage, the relation sent becomes feed; otherwise
   * inputConnection is left unchanged here.
   */
  private void applyNewsFeed(String authenticateAsPage) throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(authenticateAsPage))
    {
      inputConnection.set("RelationType", "feed");
    }
  }
  
  private void prepareOutbox() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) { rowSource = new FacebookObjectQuery(); }
  }
  
  /**
   * Type pages is always set. A parentid without an ID reads that page's brand children through a
   * relation query. With no ID, parentid or search terms, the ID input falls back to facebook.
   * When parentid and ID are both given, the ID wins and neither branch runs.
   */
  private void preparePages() throws ConnectorException {
    inputConnection.set("Type", "pages");
    if (!ClassUtil.isNullOrEmpty(context.get("parentid")) && ClassUtil.isNullOrEmpty(context.get("ID"))) {
      inputConnection.set("Target", context.get("parentid"));
      inputConnection.set("RelationType", "global_brand_children");
      rowSource = new FacebookRelationQuery();
    } else if (ClassUtil.isNullOrEmpty(context.get("ID")) && ClassUtil.isNullOrEmpty(searchTerms)) {
      inputConnection.set("ID", "facebook");
    }
    

  }
  
  /**
   * Always a relation query, even when the operation is facebookSearch. With a target it reads
   * that target's photos; otherwise it reads photos/uploaded, with no Target input set here.
   */
  private void preparePhotos() throws ConnectorException {
    rowSource = new FacebookRelationQuery();
    if (!ClassUtil.isNullOrEmpty(targetValue)) {
      inputConnection.set("Target", targetValue);
      inputConnection.set("RelationType", "photos");
    } else {
      inputConnection.set("RelationType", "photos/uploaded");
    }
  }
  
  /**
   * Without an ID or search terms, the ID input falls back to a fixed value.
   */
  private void preparePlaces() throws ConnectorException {
    inputConnection.set("Type", "places");

    if (ClassUtil.isNullOrEmpty(context.get("ID")) && ClassUtil.isNullOrEmpty(searchTerms)) {
      inputConnection.set("ID", "166793820034304");
    }

  }
  
  /**
   * Same ID-or-target rule; an ID routes to a single-object query.
   */
  private void prepareStats() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      rowSource = new FacebookObjectQuery();
    } else if 
    (ClassUtil.isNullOrEmpty(targetValue)) {
        throw ExceptionFactory.formatError("OperationException", "Either an Id or a target must be specified to retrieve {0}.", new Object[] { "stats" });
      }

  }
  
  /**
   * An ID selects an object query with type users; otherwise the Target input defaults to me when
   * a token is present.
   */
  private void preparePosts() throws ConnectorException {
    if (!ClassUtil.isNullOrEmpty(context.get("ID"))) {
      inputConnection.set("Type", "users");
      rowSource = new FacebookObjectQuery();
    } else {
      if (ClassUtil.isNullOrEmpty(targetValue)) {
        if (ClassUtil.isNullOrEmpty( OAuthParams.getAccessToken(connection)) ) {
          throw ExceptionFactory.formatError("OperationException", "Either an Id, Target, or SearchTerms must be specified or an access token must be set in the connection string to retrieve {0}.", new Object[] { "users" });
        }
        inputConnection.set("Target", "me");
      }
      
    }
    
  }
  
  /**
   * Without an ID or search terms the ID input becomes me; otherwise only type users is set, and
   * rowSource keeps the default from routeRelation.
   */
  private void prepareUsers() throws ConnectorException {
    if (ClassUtil.isNullOrEmpty(context.get("ID")) && ClassUtil.isNullOrEmpty(searchTerms)) {
      if (ClassUtil.isNullOrEmpty( OAuthParams.getAccessToken(connection)) ) {
        throw ExceptionFactory.formatError("OperationException", "Either an Id or SearchTerms must be specified or an access token must be set in the connection string to retrieve {0}.", new Object[] { "users" });
      }
      
      inputConnection.set("ID", "me");
    }
    else {
      inputConnection.set("Type", "users");
    }
    
  }
  
  /**
   * Rows are appended in arrival order.
   */
  public void addRow(ResultRow row) throws ActionException {
    // Add to our results.
    results.add(row.toRecord());
  }
}
