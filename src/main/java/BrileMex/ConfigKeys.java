/*
 * Holds shared string constants for property keys, service keys, file suffixes and a prefix, so
 * every caller uses the same spelling. Each value is a compile-time constant, and Java inlines
 * such constants into the classes that reference them. Changing a value therefore only reaches
 * code that is recompiled along with this class.
 */
package BrileMex;

public class ConfigKeys

{

public static final String BASE_URL = "base_url";

public static final String BIN_DIR = "bin_dir";

public static final String CSIZE = "csize";

public static final String CTABLE = "ctable";

public static final String CACHE_INFO = "cache_info";

public static final String GEN_GUID = "gen_guid";

public static final String FILENAME = "filename";

public static final String EX_NON_RSS = "ex_non_rss";

public static final String ADDPAREN = "addparen";

public static final String FMTOPTIONS = "fmtoptions";

public static final String GLOBAL_NAME_SCOPE = "global_name_scope";

public static final String GLOBAL_PROFILE = "global_profile";

public static final String HTTP_METHOD = "http_method";

/**
 * The eight proxy keys from here down to PROXY_AUTO all use the value prefix proxy_ and the same
 * underscore style.
 */
public static final String PROXY_PASSWORD = "proxy_password";

public static final String PROXY_PORT = "proxy_port";

public static final String PROXY_SERVER = "proxy_server";

public static final String PROXY_TYPE = "proxy_type";

public static final String PROXY_USER = "proxy_user";

public static final String PROXY_AUTHSCHEME = "proxy_authscheme";

public static final String PROXY_SSL = "proxy_ssl";

public static final String PROXY_AUTO = "proxy_auto";

public static final String INFO = "info";

/**
 * INFOCON and INFOXML have no separator between their two words, unlike most keys here.
 */
public static final String INFOCON = "infocon";

public static final String INFOXML = "infoxml";

public static final String LOCAL_NAME_SCOPE = "local_name_scope";

/**
 * The value is logoperation with no underscore, even though the constant name has one, so a key
 * built from the constant name would not match it.
 */
public static final String LOG_OPERATION = "logoperation";

public static final String MAIN_TYPE_FINDER = "main_type_finder";

public static final String OUTPUT_FORMAT = "output_format";

public static final String OUTPUT_TYPE = "output_type";

public static final String PATH_STACK = "path_stack";

public static final String PRODUCING_OPERATION = "producing_operation";

public static final String QUERY_STRING = "query_string";

public static final String RAW_RESPONSE_BYTES = "raw_response_bytes";

public static final String ROOT_DIR = "root_dir";

public static final String SCRIPT_NAME = "script_name";

public static final String SERIAL_NUMBER = "serial_number";

public static final String SERVED_FROM_CACHE = "served_from_cache";

public static final String SET_CONTENT_TYPE = "set_content_type";

/**
 * The five service keys use a dot as separator, not the underscore used by the property keys
 * above.
 */
public static final String FILE_SERVICE = "file.service";

public static final String LANGUAGE_SERVICE = "language.service";

public static final String HTTP_SERVICE = "http.service";

public static final String LOG_SERVICE = "log.service";

public static final String EVENT_SERVICE = "event.service";

public static final String USE_NATIVE_JAVA_CALLER = "use_native_java_caller";

public static final String PLATFORM = "platform";

public static final String GOOGLE_APP_ENGINE = "google_app_engine";

public static final String EDM_KEY_ATTRIBUTE = "edm_key_attribute";

public static final String EDM_KEY_VALUES = "edm_key_values";

public static final String ODATA = "odata";

public static final String ODATA_ACTION = "odata_action";

public static final String ODATA_ACTION_JSON = "odata_action_json";

public static final String DSMETADATA = "dsmetadata";

public static final String DSDEFAULT = "dsdefault";

public static final String ODATA_JSON = "odata_json";

public static final String DSDEFAULT_JSON = "dsdefault_json";

public static final String PHONE = "phone";

/**
 * The value is phoneinfo with no underscore, unlike the constant name.
 */
public static final String PHONE_INFO = "phoneinfo";

/**
 * This is the four-letter text null, which is a different thing from a Java null reference.
 */
public static final String NULL_STRING = "null";

public static final String SCRIPT_INFO = "script_info";

/**
 * Both file suffixes include the leading dot, so they can be appended to a base name or tested
 * with endsWith as they are.
 */
public static final String RSD_SUFFIX = ".rsd";

public static final String RSC_SUFFIX = ".rsc";

/**
 * Includes the trailing colon, so a startsWith test against it needs no separate separator check.
 */
public static final String DATA_PREFIX = "data:";

/**
 * RSS_BUS_DB and FORMAT_AS_ENTRY have mixed-case values, and String.equals matching against them
 * is case-sensitive.
 */
public static final String RSS_BUS_DB = "RSSBusDB";

public static final String FORMAT_AS_ENTRY = "FormatAsEntry";

/**
 * HASH_SEMANTIC and LICENSE_ERROR use a hyphen, not an underscore, as separator.
 */
public static final String HASH_SEMANTIC = "hash-semantic";

public static final String LICENSE = "license";

public static final String LICENSE_ERROR = "license-error";

/**
 * MASTER_SUFFIX and ODATA_SUFFIX start with an underscore, so they can be appended straight to a
 * name.
 */
public static final String MASTER_SUFFIX = "_master";

public static final String CONTENT = "content";

public static final String ODATA_SUFFIX = "_odata";

public static final String SHAREPOINT = "sharepoint";

}
