/*
 * Gathers the settings a request needs for OAuth. mergeOAuthParams copies the connection settings
 * into the request row, then renames or fills in the keys the OAuth flow reads, and falls back to
 * built-in app credentials when the client id and secret are both blank or the id is the
 * placeholder. The getters pick search terms, target and access token by preferring one source
 * over another. The freshness methods compare persisted expiry values with the clock and answer
 * new or old, and page authentication swaps the request's AccessToken for a page token.
 */
package BrileMex;

import java.util.Date;

/**
 * Static helpers for merging the OAuth connection settings into the request parameters
 * and for reading the access token and its freshness.
 */
public class OAuthParams {

    // private so that we cannot instantiate
    private OAuthParams() {
    }

    /**
     * Setting names read from the connection settings; some are written into the request params
     * under the same name, others are renamed there.
     */
    public static final String accessTokenKey = "OAuthAccessToken";
    public static final String callbackUrlKey = "OAuthCallbackURL";
    public static final String clientIdKey = "OAuthClientId";
    public static final String clientSecretKey = "OAuthClientSecret";
    public static final String managedSecurityKey = "UseManagedSecurityAPI";
    public static final String versionKey = "Version";
    public static final String targetKey = "Target";
    public static final String searchTermsKey = "SearchTerms";
    public static final String locationKey = "Location";
    public static final String authenticateAsPageKey = "AuthenticateAsPage";
    public static final String defaultLimitKey = "DefaultLimit";
    public static final String pseudoColumnsKey = "PseudoColumns";
    public static final String aggregateFormatKey = "AggregateFormat";
    public static final String permissionsKey = "Permissions";

    /**
     * Keys under which the page token and its expiry are persisted; getPageTokenFreshness reads
     * the expiry key.
     */
    public static final String persistPageAccessTokenKey = "_persist_page_access_token";
    public static final String persistPageAccessTokenExpiresKey = "_persist_page_access_token_expires";

    /**
     * Comma-separated scope lists with no spaces between entries.
     */
    public static final String userPermissionsList = 
    		  "user_events,user_status,user_birthday,user_photos,user_videos,"
            + "user_likes,user_about_me,user_education_history,user_hometown,user_location,"
            + "user_relationships,user_relationship_details,user_religion_politics,user_website,user_work_history,"
            + "user_tagged_places,read_insights,publish_actions,manage_pages,read_page_mailboxes,"
            + "ads_read,user_posts,publish_pages";

    public static final String publicPermissionsList = "public_profile,email,user_friends,manage_pages,publish_actions,read_insights";

    /**
     * Used by getDefaultLimit when DefaultLimit is blank.
     */
    public static final int defaultPageLimit = 200;

    /**
     * Order matters: the bulk copy runs first so the explicit sets below overwrite copied values,
     * and the credential fallback runs after the client id and secret are set so it can replace
     * them.
     */
    public static void mergeOAuthParams(RequestContext2 ctxt, ResultRow connSettings, ResultRow requestParams, boolean loadSecretFile) throws ActionException {
        StringUtil.copyAll(requestParams, connSettings); //Copy over connsettings into the request params
        if (!StringUtil.isEmpty(connSettings.get(managedSecurityKey))) {
            requestParams.set(managedSecurityKey, connSettings.get(managedSecurityKey));
        }
        if (!StringUtil.isEmpty(connSettings.get(versionKey))) {
            requestParams.set(versionKey, connSettings.get(versionKey));
        }

        // The token is exposed under the name AccessToken, which applyPageAuthentication may later
        // overwrite with a page token.
        if (!StringUtil.isEmpty(connSettings.get(accessTokenKey))) {
            requestParams.set("AccessToken", connSettings.get(accessTokenKey));
        }

        //Only populate the callback if the one in the request params is empty
        if (!StringUtil.isEmpty(connSettings.get(callbackUrlKey))
                && StringUtil.isEmpty(requestParams.get("callback_url"))) {
            requestParams.set("callback_url", connSettings.get(callbackUrlKey));
        }

    	// The stored secret is decrypted with a key name built from the byte array below. A
    	// failure in either step is rethrown as an ActionException with an empty tag. That ends
    	// the merge after the settings above are already written but before any client credentials
    	// are set.
    	String encryptedSecret = "kE57D41omvVLk9+TPdDjw1YRdcS3kFzPREG8k3saizrlYJxGvB2F3picm2hVvapN";
    	
    	byte[] theName = {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
    	String nameStr;
    	try {
			 nameStr = StringUtil.bytesToString(theName);
		} catch (Exception e) {
			throw new ActionException("", StringUtil.errorMessage(e));
		}
    	
    	// The same placeholder serves as the fallback client id and as the configured id value
    	// that forces the fallback.
    	String defaultApiKey = "YOUR_APP_ID";
    	
        String appId = defaultApiKey; 
        String appKey = null;
		// Decryption runs on every call, even when configured credentials leave its result unused.
		try {
			appKey = StringUtil.bytesToString(SecretCipher.decrypt(nameStr, encryptedSecret));
		} catch (Exception e) {
			throw new ActionException("", StringUtil.errorMessage(e));
		}

        if(!StringUtil.isEmpty(connSettings.get(clientIdKey))) {
        	requestParams.set("client_id", connSettings.get(clientIdKey));
        }
        if(!StringUtil.isEmpty(connSettings.get(clientSecretKey))) {
        	requestParams.set("client_secret", connSettings.get(clientSecretKey));
        }
        
        if (!StringUtil.isEmpty(connSettings.get("OAuthLaunchBrowserCmd"))) {
            requestParams.set("launch_browser_cmd", connSettings.get("OAuthLaunchBrowserCmd"));
        }        
        
        // Fall back to the built-in app credentials when none are configured
        if((StringUtil.isEmpty(connSettings.get(clientIdKey)) &&
            StringUtil.isEmpty(connSettings.get(clientSecretKey))) ||
            defaultApiKey.equals(connSettings.get(clientIdKey))) {
            // The fallback fires when both id and secret are blank, or when the id is the
            // placeholder even if a secret was given; a lone id or a lone secret stays as
            // configured.
            requestParams.set("client_id", appId);
            requestParams.set("client_secret", appKey);
         }      	
        
        if(!StringUtil.isEmpty(connSettings.get(targetKey))) {
            requestParams.set(targetKey, connSettings.get(targetKey));
        }

        if(!StringUtil.isEmpty(connSettings.get(searchTermsKey))) {
            requestParams.set(searchTermsKey, connSettings.get(searchTermsKey));
        }
        
        // The test-file setting is passed on under a double-underscore name.
        if(!StringUtil.isEmpty(connSettings.get("httptestfile"))) {
            requestParams.set("__httptestfile", connSettings.get("httptestfile"));
        }
    }

    /**
     * The context value wins over the request param; when both are blank the result is an empty
     * string.
     */
    public static String getSearchTerms(RequestContext2 ctxt, ResultRow requestParams) throws ActionException {
        String rtn = "";
        if (!StringUtil.isEmpty(ctxt.get(searchTermsKey))) {
            rtn = ctxt.get(searchTermsKey);
        } else if (!StringUtil.isEmpty(requestParams.get(searchTermsKey))) {
            rtn = requestParams.get(searchTermsKey);
        }

        return rtn;
    }


    /**
     * Same precedence as getSearchTerms: context first, then request params, else an empty string.
     */
    public static String getTarget(RequestContext2 ctxt, ResultRow requestParams) throws ActionException {
        String rtn = "";
        if (!StringUtil.isEmpty(ctxt.get(targetKey))) {
            rtn = ctxt.get(targetKey);
        } else if (!StringUtil.isEmpty(requestParams.get(targetKey))) {
            rtn = requestParams.get(targetKey);
        }

        return rtn;
    }


    /**
     * First try and get the access token from the passed up request params.
     * If that is not set, then use the persisted access token.
     *
     * @throws ActionException
     */
    public static String getAccessToken(ResultRow requestParams) throws ActionException {
        String rtn = "";

        if (!StringUtil.isEmpty(requestParams.get(accessTokenKey))) {
            rtn = requestParams.get(accessTokenKey);
        } else if (!StringUtil.isEmpty(requestParams.get("_persist_oauthaccesstoken"))) {
        	rtn = requestParams.get("_persist_oauthaccesstoken");
        }

        // Empty string when neither token is set.
        return rtn;
    }


    /**
     * Clear the persisted access token.
     *
     * @throws ActionException
     */
    public static void clearPersistedAccessToken(ResultRow requestParams) throws ActionException {
        // Blanks the key rather than removing it, which getAccessToken then treats as unset.
        requestParams.set("_persist_oauthaccesstoken", "");
    }

    /**
     * Returns na when no expiry is stored, otherwise new only when more than 30 minutes remain. An
     * expiry 45 minutes ahead gives expiresFrom 45 and new, while one exactly 30 minutes ahead or
     * in the past gives old. A non-numeric value makes parseLong throw NumberFormatException.
     */
    public static String getUserTokenFreshness(ResultRow requestParams) throws ActionException {
        String rtn = "na";

        if (!StringUtil.isEmpty(requestParams.get("_persist_oauthexpiresin"))) {
            //Both values are in milliseconds; compare them in minutes.
            long expiresIn = Long.parseLong(requestParams.get("_persist_oauthexpiresin")) / 1000 / 60;
            // Integer division truncates both values to whole minutes before they are subtracted.
            long now = ((new Date()).getTime() / 1000) / 60;

            long expiresFrom = expiresIn - now;

            if (expiresFrom > 30) {
                rtn = "new";
            } else {
                rtn = "old";
            }
        }

        return rtn;
    }

    /**
     * Unlike the user check, this returns old when no expiry is stored, and its cutoff is 5
     * minutes. A stored value 10 minutes past now gives new; one 5 minutes past now gives old.
     */
    public static String getPageTokenFreshness(ResultRow requestParams) throws ActionException {
        String rtn = "old";

        if (!StringUtil.isEmpty(requestParams.get(persistPageAccessTokenExpiresKey))) {
            //The stored expiry is compared against the current time in minutes.
            long expiresIn = Long.parseLong(requestParams.get(persistPageAccessTokenExpiresKey));
            long now = ((new Date()).getTime() / 1000) / 60;

            long expiresFrom = expiresIn - now;

            if (expiresFrom > 5) {
                rtn = "new";
            } else {
                rtn = "old";
            }
        }

        return rtn;
    }

    /**
     * Any non-empty AuthenticateAsPage value returns true without its content being inspected; rtn
     * only supplies the false result.
     */
    protected static boolean shouldAuthenticateAsPage(ResultRow connSettings) throws ActionException {
        boolean rtn = false;

        if (!StringUtil.isEmpty(connSettings.get(authenticateAsPageKey))) {
            return true;
        }
        
        return rtn;
    }

    /**
     * Reads the page from the connection settings and writes the page token into requestParams as
     * "AccessToken", replacing any token already there.
     */
    protected static void applyPageAuthentication(RequestContext2 ctxt, ResultRow connSettings, ResultRow requestParams) throws ActionException {
        String page = connSettings.get(authenticateAsPageKey);
        // A new provider is created on each call and is given the request params along with the
        // page setting.
        PageTokenProvider tokens = new PageTokenProvider();
        String pageToken = tokens.getPageToken(ctxt, requestParams, page);
        requestParams.set("AccessToken", pageToken);
    }

    /**
     * Falls back to defaultPageLimit, 200, when DefaultLimit is blank; otherwise StringUtil.toInt
     * parses the setting, and its handling of non-numeric text decides the result.
     */
    protected static int getDefaultLimit(ResultRow connSettings) throws ActionException {
        int limit = defaultPageLimit;
        if (!StringUtil.isEmpty(connSettings.get(defaultLimitKey))) {
            limit = StringUtil.toInt(connSettings.get(defaultLimitKey));
        }
        return limit;
    }
}
