/*
 * Handles a command that builds a Graph API insights URL from named context inputs and runs the
 * request through the inherited search code. execute stores the context and sets the result XPath
 * to /json/data plus any comma-separated extras. It then takes the URL input as it is, or builds
 * one from Version, Target and the insights filters. An access token is appended when one is given
 * and the URL has none, and runRequest makes the call. getInfoXml describes the accepted inputs
 * and the output.
 */
package BrileMex;

/**
 * Builds and runs the insights request for a target.
 **/
public class InsightsUrlBuilder extends GraphSearchBase implements CommandHandler {
	public void execute(RequestContext2 context) throws ActionException {
        requestContext = context;
        // The base XPath is set first and each ExtraXPaths entry is added after it, so results are
        // drawn from /json/data and every extra path.
        setXPath("/json/data");
        
		if(!StringUtil.isNullOrEmpty(context.getInput("ExtraXPaths"))) {
			String allXPath = context.getInput("ExtraXPaths");
			// ExtraXPaths is split on commas, e.g. "/json/paging,/json/summary" adds two paths.
			String[] extraXPaths = StringUtil.split(allXPath, true, ",");

			for(String xpath : extraXPaths) {
				addXPath(xpath);
			}
		}
		
		String url = context.getInput("URL");

		// A non-empty URL input bypasses every URL-building input, including Version, Target and
		// all filters.
		if(StringUtil.isNullOrEmpty(url)) {
			String baseUrl = String.format("https://graph.facebook.com/v%1$s/", context.getInput("Version"));
			baseUrl += context.getInput("Target") + "/";
			url = buildInsightsUrl(context, baseUrl);
		}

		// The token is added only when "access_token=" appears nowhere in the URL, so a paging URL
		// that already carries one does not get a second; it is URL-encoded and joined with a
		// leading &.
		if(url.indexOf("access_token=") < 0 && !StringUtil.isNullOrEmpty(context.getInput("AccessToken"))) {
			url += "&access_token=" + StringUtil.urlEncode(context.getInput("AccessToken"));
		}

		runRequest(context, url);
	}

	public String buildInsightsUrl(RequestContext2 context, String url) throws ActionException {
	    // Every parameter added below starts with &, so the query reads "insights?&limit=50&..."
	    // with an empty first pair.
	    url += "insights?";
	    // Limit defaults to 50 and is capped at 50: "20" gives &limit=20, "200" gives &limit=50,
	    // and a value that fails to parse is swallowed by the empty catch and leaves 50.
	    int limit = 50;
	    if (!StringUtil.isNullOrEmpty(context.getInput("Limit"))) {
	    	try {
	    		limit = Integer.parseInt(context.getInput("Limit"));
	    	} catch (Exception exc) {
	    	}	    
	    }    
	    if (limit < 50) {
	      url += "&limit=" + limit;
	    } else {
	      url += "&limit=50";
	    }
	    // Breakdowns and Level are appended as given, without URL encoding, so their values must
	    // already be fit for a URL.
	    if (!StringUtil.isNullOrEmpty(context.getInput("Breakdowns"))) {
	      url += "&breakdowns=" + context.getInput("Breakdowns");
	    }
	    if (!StringUtil.isNullOrEmpty(context.getInput("Level"))) {
	      url += "&level=" + context.getInput("Level");
	    }
	    if (!StringUtil.isNullOrEmpty(context.getInput("Fromdatetime"))) {
	      // since, until and offset pass through the inherited toUrlValue rather than urlEncode.
	      url += "&since=" + toUrlValue(context.getInput("Fromdatetime"));
	    }
	    if (!StringUtil.isNullOrEmpty(context.getInput("ToDateTime"))) {
	      url += "&until=" + toUrlValue(context.getInput("ToDateTime"));
	    }
	    if (!StringUtil.isNullOrEmpty(context.getInput("Offset"))) {
	      url += "&offset=" + toUrlValue(context.getInput("Offset"));
	    }
	    if (!StringUtil.isNullOrEmpty(context.getInput("Fields"))) {
	      // Fields and the three time inputs are URL-encoded, so commas, braces and quotes in them
	      // reach the server as part of one value.
	      url += "&fields=" + StringUtil.urlEncode(context.getInput("Fields"));
	    }
	    if(!StringUtil.isNullOrEmpty(context.getInput("TimeInterval"))) {
	      url += "&time_range=" + StringUtil.urlEncode(context.getInput("TimeInterval"));
	    }
	    if(!StringUtil.isNullOrEmpty(context.getInput("TimeIncrement"))) {
	      url += "&time_increment=" + StringUtil.urlEncode(context.getInput("TimeIncrement"));
	    }
	    if(!StringUtil.isNullOrEmpty(context.getInput("DatePreset"))) {
	      url += "&date_preset=" + StringUtil.urlEncode(context.getInput("DatePreset"));
	    }
	    if (!StringUtil.isNullOrEmpty(context.getInput("ExtraUrlParameters"))) {
	      // Extra parameters are appended raw, with a leading & added when it is missing, so "a=1"
	      // and "&a=1" both end the URL with "&a=1".
	      if (!context.getInput("ExtraUrlParameters").startsWith("&")) {
	        url += "&";
	      }
	      url += context.getInput("ExtraUrlParameters");
	    }
	  return url;
	}
	
	/**
	 * Builds the description from fixed markup, with the inherited baseInputInfo and
	 * extraInputInfo fragments placed between the filter inputs and the aggregate inputs.
	 */
	public String getInfoXml() {
		StringBuffer sb = new StringBuffer();

		sb.append("<rsb:info");
		sb.append("                    desc='Performs a generic search on a given type.'>");
		// The markup says this input overrides all the others, which matches the check in execute.
		sb.append("<input name='URL'            desc='Setting a URL will cause the search to ignore all other "
				+ "inputs. A search will be performed exclusively with the passed URL. "
				+ "For example, a url returned as nextpage or prevpage could be used here.' />");	
		sb.append("<input name='RelationType'   desc='The type of relationships to return. "
				+ "For instance: accounts, activities, albums, books, "
				+ "checkins, comments, conversations, events, feed, friends, "
				+ "games, groups, inbox, insights, interests, likes, links, "
				+ "locations, messages, movies, music, notes, notifications, "
				+ "outbox, permissions, photos, posts, statuses, tagged, "
				+ "tags, television, videos, videouploads' required='true' />");
		sb.append("<input name='Target'         desc='The id or username of the object you are getting a "
			+ "relationship for.' required='true'/>");	
		sb.append("<input name='Limit'          desc='The maximum number of results to return per page.' "
				+ "default='50' />");
		sb.append("<input name='ReportRunId'  desc='The report run use when retrieve data. "
			+ "This acts as an override for other inputs since all filters and response columns "
			+ "will already be specified when the report is run.' />");
		sb.append("<input name='Fields'         desc='The fields to request from facebook.' />");
		sb.append("<input name='Fromdatetime'   desc='A beginning datetime in a unix timestamp. "
				+ "Generally used for paging. Only results after this date will return.' />");
		sb.append("<input name='ToDateTime'     desc='An ending datetime in a unix timestamp. "
				+ "Generally used for paging. Only results before this date will return.' />");
		sb.append("<input name='Offset'         desc='An offset for the results. Not commonly used now "
				+ "that since and until are available.' />");
		sb.append("<input name='ExtraUrlParameters' desc='Any other extra url parameters "
				+ "to include that are not generally available except for very specific relationships.' />");
		sb.append("<input name='TimeInterval'   desc='A timestamp object in the format {time_start, time_stop} "
			+ "or date object {day_start, day_stop}.' />");
		sb.append("<input name='TimeIncrement'  desc='The number of days of data aggregation. "
			+ "An int (1-90) or one of monthly or all_days. Defaults to 1 if not set.' />");
		sb.append("<input name='ExtraXPaths'    desc='Extra xpaths to specify in the event that there are "
			+ "sibling values to the standard XPath we also need to specify.' />");
		sb.append("<input name='DatePreset'     desc='An alternative to specifying the DateStart and DateEnd. "
			+ "A date range will automatically be calculated based on the specified preset "
			+ "value.'  values='today,yesterday,this_week,last_week,last_7_days,last_14_days,last_28_days,"
			+ "last_30_days,last_90_days,this_month,last_month,last_3_months'/>");
		sb.append("<input name='Breakdowns'     desc='The breakdowns to use for further breaking down the response "
			+ "data. Available values are age, country, gender, impression_device, placement, region, "
			+ "product_id, hourly_stats_aggregated_by_advertiser_time_zone, "
			+ "hourly_stats_aggregated_by_audience_time_zone.'/>");
		sb.append("<input name='Level'          desc='The level to represent the results at.' "
			+ "values='ad,adset,campaign,account'/>");
		sb.append(baseInputInfo);
		sb.append(extraInputInfo);
		
		sb.append("<input name='RelativeAggregateXPaths#'     desc='A list of relative xpaths to aggregates "
				+ "that should be pushed. These are relative to the actual xpath which is determined by the "
				+ "operation.' /><input name='RelativeAggregateXPathName#'      desc='A list of names to output "
				+ "for the aggregates.' /><input name='AggregateFormat'      desc='The format for aggregate "
				+ "columns.' default='json' />");
		sb.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
		sb.append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The proxy server's authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The proxy server's SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>");
		sb.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
		sb.append("<input name='logfile'           desc='The connector will log the exchange/transferred data to this file.'/>");
		sb.append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>");
		sb.append("<input name=internalconfig#     desc='Sets a configuration setting on component.'/>");
		
		sb.append("");

		// The output name uses the facebook: prefix with a wildcard because the columns depend on
		// the search.
		sb.append("<output name='facebook:*'     desc='Output will be dependent upon the search.' />");

		sb.append("</rsb:info>");

		return sb.toString();
	}
}
