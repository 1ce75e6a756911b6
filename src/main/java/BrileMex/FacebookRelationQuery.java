/*
 * Builds a Graph API list request from context inputs and runs it. execute picks the JSON repeat
 * path and any extra columns from RelationType, then takes the URL input as given or builds one
 * through appendQuery. It adds an access token if the URL lacks one and passes the result to the
 * inherited two-argument execute. appendQuery turns the limit, date, offset, field and extra
 * inputs into query parameters, and getInfoXml describes those inputs. The context is stored in
 * the inherited context field before any other step.
 */
package BrileMex;

public class FacebookRelationQuery extends JsonRestOperation implements CommandHandler {

	public void execute(RequestContext2 javactx) throws ActionException {
		this.context = javactx;
		
		//URL suffix
		if(javactx.get("RelationType").equals("stats")) { //stats are in a single top level object
			this.setRepeatXPath("/json");
		} else if(javactx.get("RelationType").equals("conversions")) {
			this.setRepeatXPath("/json/values");
            this.setRowPrefix("/conversions");
            this.addColumn("/json/values/start_time", "start_time");
            this.addColumn("/json/values/end_time", "end_time");
		} else {
			this.setRepeatXPath("/json/data");
		}
		
		//URL
		String sURL = javactx.get("URL");
		// A non-empty URL input is used unchanged, so every other query input is skipped.
		// Otherwise the base is the versioned host plus Target, or plus me when Target is empty.
		// For example, Version 2.5 with no Target gives a base ending in /v2.5/me/.
		if(StringUtil.isNullOrEmpty(sURL)){
			String sBaseUrl;
			if(!StringUtil.isNullOrEmpty(javactx.get("Target"))){
				sBaseUrl = String.format("https://graph.facebook.com/v%1$s/", javactx.get("Version")) + javactx.get("Target") + "/";
			} else {
				sBaseUrl = String.format("https://graph.facebook.com/v%1$s/me/", javactx.get("Version"));
			}
			
			//append the rest of the query string
			sURL = appendQuery(javactx,sBaseUrl);
		}
		
		//need access token
		if (sURL.indexOf("access_token=") < 0) {
			if (!StringUtil.isNullOrEmpty(javactx.get("AccessToken"))) {
				sURL += "&access_token=" + StringUtil.urlEncode(javactx.get("AccessToken"));
			} 
		}
			
		// The repeat path and columns chosen above are set on this object before the request URL
		// is handed over here.
		this.execute(javactx, sURL);
	}
	
	/**
	 * Returns the base plus RelationType and "?", followed by limit and then each non-empty
	 * optional input in a fixed order: since, until, offset, fields and extra parameters. For
	 * example, a base ending in /v2.5/me/ with RelationType feed and nothing else set gives a URL
	 * ending in /me/feed?&limit=50.
	 */
	public String appendQuery(RequestContext2 javactx, String sBaseUrl) throws ActionException	{

		String sUrl = sBaseUrl + javactx.get("RelationType") + "?";
        // videosuploaded is the one type whose path differs from its name; it maps to
        // videos/uploaded.
        if(javactx.get("RelationType").equals("videosuploaded")) {
            sUrl = sBaseUrl + "videos" + "/" + "uploaded?";
        }

		// Limit defaults to 50, and a value that fails to parse is ignored, leaving 50 in place.
		int iLimit = 50;
		if(!StringUtil.isNullOrEmpty(javactx.get("Limit"))){
			try{
				iLimit = Integer.parseInt(javactx.get("Limit"));
			} catch(Exception ignore){
			}
		}

		// page size is capped at 50
		if(iLimit < 50) {
			sUrl += "&limit=" + iLimit;
		} else {
			sUrl += "&limit=50";
		}
		
		// The date and offset inputs go through encodeParam, while Fields below goes through
		// StringUtil.urlEncode.
		if(!StringUtil.isNullOrEmpty(javactx.get("Fromdatetime"))) {
			sUrl += "&since=" + encodeParam(javactx.get("Fromdatetime"));
		}
	
		if(!StringUtil.isNullOrEmpty(javactx.get("ToDateTime"))) {
			sUrl += "&until=" + encodeParam(javactx.get("ToDateTime"));
		}
                
		if(!StringUtil.isNullOrEmpty(javactx.get("Offset"))) {
			sUrl += "&offset=" + encodeParam(javactx.get("Offset"));
		}
                           
		if(!StringUtil.isNullOrEmpty(javactx.get("Fields"))){
			sUrl += "&fields=" + StringUtil.urlEncode(javactx.get("Fields"));
		}

		// ExtraUrlParameters is appended as given, without encoding. A leading & is added only
		// when the value lacks one, so a=1 and &a=1 both end up as &a=1.
		if(!StringUtil.isNullOrEmpty(javactx.get("ExtraUrlParameters"))){
			if(!javactx.get("ExtraUrlParameters").startsWith("&")){
				sUrl += "&";
			}
			sUrl += javactx.get("ExtraUrlParameters");
		}
			
		return sUrl;
	}
	
	/**
	 * Describes the inputs read by execute and appendQuery. The Limit default of 50 matches
	 * the code.
	 */
	public String getInfoXml() 
	{
		// The search inputs come first, then the baseInputsXml and columnInputsXml strings, then
		// the aggregate, timeout, proxy, firewall, log and certificate inputs, and finally one
		// wildcard output.
		StringBuffer configXml = new StringBuffer();

		configXml.append("<rsb:info                    desc='Performs a generic search on a given type.'>");
		configXml.append("<input name='URL'            desc='Setting a URL will cause the search to ignore all other inputs. A search will be performed exclusively with the passed URL. For example, a url returned as nextpage or prevpage could be used here.' />");
		configXml.append("<input name='RelationType'   desc='The type of relationships to return. For instance: accounts, activities, albums, books, checkins, comments, conversations, events, feed, friends, games, groups, inbox, insights, interests, likes, links, locations, messages, movies, music, notes, notifications, outbox, permissions, photos, posts, statuses, tagged, tags, television, videos, videouploads' required='true' />");
		configXml.append("<input name='Target'         desc='The id or username of the object you are getting a relationship for.' />");
		configXml.append("<input name='Limit'          desc='The maximum number of results to return per page.' default='50' />");
		configXml.append("<input name='Fields'         desc='The fields to request from facebook.' />");
		configXml.append("<input name='Fromdatetime'   desc='A beginning datetime in a unix timestamp. Generally used for paging. Only results after this date will return.' />");
		configXml.append("<input name='ToDateTime'     desc='An ending datetime in a unix timestamp. Generally used for paging. Only results before this date will return.' />");
		configXml.append("<input name='Offset'         desc='An offset for the results. Not commonly used now that since and until are available.' />");
		configXml.append("<input name='ExtraUrlParameters' desc='Any other extra url parameters to include that are not generally available except for very specific relationships.' />");
		configXml.append(baseInputsXml);
		configXml.append(columnInputsXml);
		configXml.append("<input name='RelativeAggregateXPaths#'     desc='A list of relative xpaths to aggregates that should be pushed. These are relative to the actual xpath which is determined by the operation.' />");
		configXml.append("<input name='RelativeAggregateXPathName#'      desc='A list of names to output for the aggregates.' />");
		configXml.append("<input name='AggregateFormat'      desc='The format for aggregate columns.' default='" + "json" + "' />");
		configXml.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
		configXml.append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />");
		configXml.append("<input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />");
		configXml.append("<input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' />");
		configXml.append("<input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' />");
		configXml.append("<input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' />");
		configXml.append("<input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' />");
		configXml.append("<input name='proxy_authtoken'   desc='The proxy authentication token.' />");
		configXml.append("<input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>");
		configXml.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' />");
		configXml.append("<input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' />");
		configXml.append("<input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' />");
		configXml.append("<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />");
		configXml.append("<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
		configXml.append("<input name='logfile'           desc='The connector will log the exchange/transferred data to this file.'/>");
		configXml.append("<input name='sslcert'           desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>");
		configXml.append("<input name='internalconfig#'   desc='Sets a configuration setting on component.'/>");
		configXml.append("");
		configXml.append("<output name='facebook:*'     desc='Output will be dependent upon the search.' />");
		configXml.append("</rsb:info>");
		return configXml.toString();
	}
}
