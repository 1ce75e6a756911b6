/*
 * Builds Graph API request URLs, choosing the URL shape from the method name: search, lookup by
 * one or more IDs, lookup by user name, or the current user. Every built URL starts from the
 * versioned graph.facebook.com base, using the request's Version property. buildUrl is the entry
 * point. It uses a caller-supplied URL property if one is set, and otherwise dispatches to a
 * builder. It then appends the access token when one is set and not already present, and passes
 * the result to applyUrl. Subclasses supply the endpoint kind, and the object name they set
 * decides the search type and the place options.
 */
package BrileMex;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class FacebookEndpoint extends EndpointBase

{

private String objectName = "";

public abstract String getEndpointKind();

public String getObjectName()

{

return objectName;

}

public void setObjectName(String value)

{

objectName = value;

}

public String buildIdUrl(RequestContext2 c) throws ConnectorException

{

String objId = getInput("ID", c);

String url = String.format("https://graph.facebook.com/v%1$s/", new Object[] {c.getProperty("Version")});

// A comma marks several IDs. These are sent as one encoded ids parameter on the root path, and the
// "/json" path suffix is added.
if (objId.indexOf(",") == -1)

{

url = url + objId + "/?";

}

else

{

url = url + "?ids=" + StringUtil.urlEncode(objId) + "&";

addPathSuffix("/json");

}

// The fields parameter is appended right after the trailing '?' or '&' that the steps above leave
// on the URL.
String flds = getFieldsParam(c);

if (!StringUtil.isNullOrEmpty(flds))

{

url = url + "fields=" + flds;

}

return url;

}

public String buildUserUrl(RequestContext2 c) throws ConnectorException

{

String userName = getInput("UserName", c);

String url = String.format("https://graph.facebook.com/v%1$s/", new Object[] {c.getProperty("Version")});

url = url + userName + "/?";

String flds = getFieldsParam(c);

if (!StringUtil.isNullOrEmpty(flds))

{

url = url + "fields=" + flds;

}

return url;

}

/**
 * Returns the base search URL plus the joined parameters. Hashtable does not keep insertion order,
 * so the order of the parameters can change.
 */
public String buildSearchUrl(RequestContext2 c) throws ConnectorException

{

Hashtable ht = new Hashtable();

addSearchParams(c, ht);

String qstr = toQueryString(ht);

String url = String.format("https://graph.facebook.com/v%1$s/search", new Object[] {c.getProperty("Version")});

url = url + "?" + qstr;

return url;

}

public String buildMeUrl(RequestContext2 c) throws ConnectorException

{

String url = String.format("https://graph.facebook.com/v%1$s/me/?", new Object[] {c.getProperty("Version")});

return url;

}

public void buildUrl(RequestContext2 c, String method) throws ConnectorException

{

// A non-empty URL property skips every builder and is used as it is, apart from the access token
// step.
String url = c.getProperty("URL");

if (StringUtil.isNullOrEmpty(url))

{

// Any method other than SEARCH, GET or GETUSER falls through to the current-user URL.
if (method.equals("SEARCH"))

{

url = buildSearchUrl(c);

}

else if (method.equals("GET"))

{

url = buildIdUrl(c);

}

else if (method.equals("GETUSER"))

{

url = buildUserUrl(c);

}

else

{

url = buildMeUrl(c);

}

}

// The token is added only if the URL does not already contain access_token=, so a token already in
// a supplied URL is kept.
if (url.indexOf("access_token=") < 0 && !StringUtil.isNullOrEmpty(c.getProperty("AccessToken"))) url = url + "&" + "access_token=" + StringUtil.urlEncode(c.getProperty("AccessToken"));

applyUrl(c, url);

}

private void addSearchParams(RequestContext2 c, Hashtable ht) throws ConnectorException

{

// The search term is URL-encoded here; the center and distance values added below are not.
ht.put("q", StringUtil.urlEncode(getInput("searchterms", c)));

String objectName = this.getObjectName().toLowerCase();

// For these five object names, the type is the name without its last letter, so "events" becomes
// type=event. Any other name sends no type.
if (objectName.equals("events") || objectName.equals("groups") || objectName.equals("pages") || objectName.equals("places") ||

objectName.equals("users"))

{

ht.put("type", objectName.substring(0, objectName.length() - 1));

}

if (objectName.equals("places"))

{

// The center is added only when both latitude and longitude are set. Distance is used only
// together with a center.
if (!StringUtil.isNullOrEmpty(c.getProperty("LocationLatitude")) && !StringUtil.isNullOrEmpty(c.getProperty("LocationLongitude")))

{

ht.put("center", c.getProperty("LocationLatitude") + "," + c.getProperty("LocationLongitude"));

if (!StringUtil.isNullOrEmpty(c.getProperty("Distance")))

{

ht.put("distance", c.getProperty("Distance"));

}

}

}

String flds = getFieldsParam(c);

if (!StringUtil.isNullOrEmpty(flds))

{

ht.put("fields", flds);

}

if (!StringUtil.isNullOrEmpty(c.getProperty("Fromdatetime")))

{

ht.put("since", toParamValue(c.getProperty("Fromdatetime")));

}

if (!StringUtil.isNullOrEmpty(c.getProperty("ToDateTime")))

{

ht.put("until", toParamValue(c.getProperty("ToDateTime")));

}

if (!StringUtil.isNullOrEmpty(c.getProperty("Offset")))

{

ht.put("offset", toParamValue(c.getProperty("Offset")));

}

// The limit defaults to 100. A non-numeric Limit is ignored and keeps the default.
int limit = 100;

if (!StringUtil.isNullOrEmpty(c.getProperty("Limit")))

{

try

{

limit = Integer.parseInt(c.getProperty("Limit"));

}

catch (Exception ex)

{

}

}

// Values below 100 are passed through, so 25 gives limit=25 and 0 gives limit=0. Anything 100 or
// above is sent as 100.
if (limit < 100)

ht.put("limit", "" + limit); else

ht.put("limit", "100");

}

/**
 * Returns the URL-encoded Fields property, or an empty string when it is unset.
 */
private String getFieldsParam(RequestContext2 c) throws ConnectorException

{

String flds = "";

if (!StringUtil.isNullOrEmpty(c.getProperty("Fields")))

{

flds = c.getProperty("Fields");

flds = StringUtil.urlEncode(flds);

}

return flds;

}

/**
 * Starts from an empty string, so the skip check in joinParams never drops an entry on this path.
 */
private String toQueryString(Hashtable ht) throws ConnectorException

{

String qstr = "";

qstr = joinParams(qstr, ht);

return qstr;

}

// Joins the parameters as name=value pairs separated by '&', skipping names already present in qstr.

private String joinParams(String qstr, Hashtable queryParams) throws ConnectorException

{

StringBuffer buf = new StringBuffer();

Enumeration en = queryParams.keys();

while (en.hasMoreElements())

{

String propName = (String)en.nextElement();

// Skips any parameter name whose name= text already appears in qstr.
if (qstr.contains(propName + "=")) continue;

buf.append(propName);

buf.append("=");

buf.append(queryParams.get(propName));

buf.append("&");

}

// Removes the trailing '&'. An empty table gives an empty string.
if (buf.length() > 0)

return buf.toString().substring(0, buf.length() - 1);

return "";

}

}
