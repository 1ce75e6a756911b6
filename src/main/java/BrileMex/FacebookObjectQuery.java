/*
 * Chooses how a Graph object is looked up from the inputs, sets the object type and the row path,
 * then builds the request URL for that kind of lookup. The inputs are read through the context
 * field, so execute must store the request context before anything asks for the lookup kind.
 */
package BrileMex;

/**
 * Object lookups of the Graph API: by ID (or a comma list of IDs), by UserName, a search of
 * SearchTerms in objects of the Type, or the user of the token (me).
 */
public class FacebookObjectQuery extends FacebookEndpoint {
  /**
   * How the inputs ask for the object: GET, GETUSER, SEARCH or ME.
   */
  public String getEndpointKind() {
    // The inputs are tested in a fixed order: ID first, then UserName, then SearchTerms. An ID
    // given with SearchTerms still gives GET, and no input at all gives ME.
    if (!StringUtil.isNullOrEmpty(context.get("ID"))) {
      return "GET";
    }
    if (!StringUtil.isNullOrEmpty(context.get("UserName"))) {
      return "GETUSER";
    }
    return StringUtil.isNullOrEmpty(context.get("SearchTerms")) ? "ME" : "SEARCH";
  }

  public void execute(RequestContext2 ctx) throws ConnectorException {
    // Must come first, because getEndpointKind reads the inputs through this field.
    context = ctx;
    setObjectName(getInput("Type", ctx));
    String kind = getEndpointKind();
    // A search returns its objects inside a data array, so each element there is a row; the other
    // kinds treat the whole answer as the row.
    setRepeatXPath(kind.equals("SEARCH") ? "/json/data" : "/json");
    buildUrl(ctx, kind);
  }

  public String getInfoXml() {
    return "<rsb:info desc='Gets Graph objects by ID, by user name, by a search or the user of the token.'>"
        + "<input name='ID' desc='The ID of the object, or a comma list of IDs.' />"
        + "<input name='UserName' desc='The user name of the object.' />"
        + "<input name='SearchTerms' desc='The text to search for.' />"
        + "<input name='Type' desc='The kind of object: events, groups, pages, places or users.' />"
        + "<input name='Fields' desc='The fields to request.' />"
        + baseInputsXml + columnInputsXml
        + "<output name='*' desc='The fields of the objects.' /></rsb:info>";
  }
}
