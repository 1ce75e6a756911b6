/*
 * Builds a query row from the caller's parameters, drops URL and sets ID and Fields so that
 * FacebookObjectQuery returns the page's access_token. The one-slot array lets the callback hand
 * out the value; a missing or empty token becomes an OAuthException error naming the page.
 */
package BrileMex;

/**
 * The access token of a page, asked of the Graph API with the user's token
 * (GET /{page}?fields=access_token).
 */
public class PageTokenProvider {
  public String getPageToken(RequestContext2 ctx, ResultRow requestParams, String page) throws ActionException {
    ResultRow input = new ResultRow(requestParams);
    input.remove("URL");
    input.set("ID", page);
    input.set("Fields", "access_token");
    final String[] token = new String[1];
    ctx.execute(new FacebookObjectQuery(), input, row -> token[0] = row.get("access_token"));
    if (StringUtil.isEmpty(token[0])) {
      throw LocalizedMessages.formatError("OAuthException", LocalizedMessages.unauthorizedFormat, page);
    }
    return token[0];
  }
}
