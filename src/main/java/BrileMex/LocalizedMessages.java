/*
 * Supplies user-facing message texts and translates them into Japanese on request. The public
 * constants hold the English texts, and the constructor fills a map keyed by those exact English
 * strings. localize returns the mapped text only when the category equals
 * MessageFormatter.japaneseLanguage and an entry exists; otherwise it returns the input unchanged.
 * The static format and formatError helpers hand their work to MessageFormatter, passing the
 * shared instance as the translator.
 */
package BrileMex;

import java.util.Hashtable;

/**
 * Serves as the MessageTranslator that format and formatError give to MessageFormatter. Its only
 * lookup state is the translations map filled at construction.
 */
public class LocalizedMessages implements MessageTranslator {
  /**
   * Built once when the class initializes; format and formatError both pass this object on, so its
   * map is the one every static call consults.
   */
  public static LocalizedMessages instance = new LocalizedMessages();

  /**
   * Each constant must stay character-for-character equal to its key in the constructor, because
   * localize matches by String equality; editing only one side makes localize return the English
   * text.
   */
  public static final String jsonConversionError = "Unable to process JSON response: conversion from byte to string failed.";
  public static final String invalidResponse = "Invalid response.";
  public static final String responseParseError = "Error parsing response data.";
  public static final String distanceNotIntError = "The distance could not be converted into an int.";
  /**
   * Texts containing {0} or {1} are patterns to be filled with arguments. Their map keys keep the
   * braces, so only the unfilled pattern finds a translation; a string whose values are already
   * inserted comes back unchanged.
   */
  public static final String inputRequiredFormat = "The input {0} is required for this operation.";
  public static final String deleteIdErrorFormat = "Error attempting to delete Id {0}. {1}";
  public static final String unlikeTargetErrorFormat = "Error attempting to unlike the target {0}. {1}";
  public static final String insightsIdOrUrlRequired = "To retrieve an insights, the Id or the URL is required. Or, you can specify the target, insight name, or period, from which the URL can be generated.";
  public static final String invalidInsertError = "An invalid insert was attempted. Make sure that at least one writable field is specified in the insert.";
  public static final String privacyTypeErrorFormat = "Unable to understand privacy_type {0}. Enter OPEN, CLOSED, or SECRET.";
  public static final String likeIdErrorFormat = "Error attempting to like the Id {0}. {1}";
  public static final String postLinkOrMessageRequired = "Either a link or a message must be specified when inserting a Post.";
  public static final String updateEventErrorFormat = "Error attempting to update the event Id {0}. {1}";
  public static final String ownAppRequiredError = "You must be using your own Facebook App to create and retrieve App Insights. Specify the OAuthClientId and OAuthClientSecret connection properties.";
  public static final String accessTokenRequired = "The OAuth Access Token must be specified to perform this operation.";
  public static final String locationPropertyRequired = "You must specify the Location connection string property to indicate where the schema file will be saved.";
  public static final String unauthorizedFormat = "Unable to authenticate as {0}. It is not authorized for use by the current account or Facebook app.";
  public static final String targetRequired = "A target must be specified to perform this operation.";
  public static final String idOrTargetRequiredFormat = "Either an Id or a target must be specified to retrieve {0}.";
  public static final String targetOrTokenRequiredFormat = "Either a target must be specified or an access token must be set in the connection string to retrieve {0}.";
  public static final String idOrSearchTermsRequiredFormat = "Either an Id or SearchTerms must be specified or an access token must be set in the connection string to retrieve {0}.";
  public static final String idTargetSearchTermsRequiredFormat = "Either an Id, Target, or SearchTerms must be specified or an access token must be set in the connection string to retrieve {0}.";
  public static final String insightsIdOrTargetRequired = "Either an Id or a target must be specified to retrieve Insights.";
  public static final String authFailedFormat = "Could not authenticate to Facebook: {0}.";
  public static final String authFailedHelp = "Could not authenticate to Facebook. Refer to the help documentation for instructions on authenticating to Facebook.";
  /**
   * This constant and the five after it have no entry in the translations map, so localize returns
   * them in English even for the Japanese category.
   */
  public static final String breakdownColumnsError = "In most cases you may only select one breakdown column at a time. Select either Age, Country, Gender, Placement, ImpressionDevice, Region, ProductId, HStatsByAdvertiserTZ, or HStatsByAudienceTZ. You may select both Age and Gender together. If you select ImpressionDevice, you must also select Placement.";
  public static final String placementImpressionDeviceError = "You must select both Placement and ImpressionDevice when selecting the ImpressionDevice column.";
  public static final String orderByColumnError = "You may only specify at most one column to order a report by.";
  public static final String adAccountIdScheduleRequired = "You must specify an AdAccountId to schedule a report.";
  public static final String adAccountIdRetrieveRequired = "You must specify an AdAccountId to retrieve scheduled reports.";
  public static final String scheduledReportIdRequired = "You must specify a ScheduledReportId to retrieve scheduled report runs.";

  // Japanese translations, keyed by the English message
  private Hashtable<String, String> translations = null;

  /**
   * Protected, so subclasses can be created. Each instance builds its own map of twenty-five
   * entries.
   */
  protected LocalizedMessages() {
    // Hashtable rejects null keys and values, so every entry must be a non-null string. A second
    // put with the same English key would replace the earlier translation.
    translations = new Hashtable<String, String>();
    translations.put("Unable to process JSON response: conversion from byte to string failed.", "JSON応答を処理できません。バイトから文字列への変換に失敗しました。");
    translations.put("Invalid response.", "無効な応答です。");
    translations.put("Error parsing response data.", "応答データの解析でエラーがありました。");
    translations.put("The distance could not be converted into an int.", "距離を整数に変換できませんでした。");
    translations.put("The input {0} is required for this operation.", "この操作には入力{0}が必要です。");
    translations.put("Error attempting to delete Id {0}. {1}", "ID{0}の削除でエラーがありました。{1}");
    translations.put("Error attempting to unlike the target {0}. {1}", "ターゲット{0}のいいね！の取り消しでエラーがありました。{1}");
    translations.put("To retrieve an insights, the Id or the URL is required. Or, you can specify the target, insight name, or period, from which the URL can be generated.", "インサイトを取得するには、IDまたはURLが必要です。または、URLの生成が可能なターゲット、インサイト名、または期間を指定できます。");
    translations.put("An invalid insert was attempted. Make sure that at least one writable field is specified in the insert.", "無効な挿入が試行されました。少なくとも1つの書き込み可能なフィールドが挿入に指定されていることを確認してください。");
    translations.put("Unable to understand privacy_type {0}. Enter OPEN, CLOSED, or SECRET.", "privacy_type{0}を解釈できません。OPEN、CLOSED、またはSECRETを入力してください。");
    translations.put("Error attempting to like the Id {0}. {1}", "ID{0}のいいね！でエラーがありました。{1}");
    translations.put("Either a link or a message must be specified when inserting a Post.", "投稿の挿入時には、リンクまたはメッセージのいずれかを指定する必要があります。");
    translations.put("Error attempting to update the event Id {0}. {1}", "イベントID{0}の更新でエラーがありました。{1}");
    translations.put("You must be using your own Facebook App to create and retrieve App Insights. Specify the OAuthClientId and OAuthClientSecret connection properties.", "アプリインサイトを作成および取得するには、独自のFacebookアプリを使用する必要があります。OAuthClientIdおよびOAuthClientSecret接続プロパティを指定してください。");
    translations.put("The OAuth Access Token must be specified to perform this operation.", "この操作を実行するには、OAuthアクセストークンを指定する必要があります。");
    translations.put("You must specify the Location connection string property to indicate where the schema file will be saved.", "Location接続文字列プロパティを指定して、スキーマファイルの保存場所を示す必要があります。");
    translations.put("Unable to authenticate as {0}. It is not authorized for use by the current account or Facebook app.", "{0}として認証できません。現在のアカウントまたはFacebookアプリでの使用は承認されていません。");
    translations.put("A target must be specified to perform this operation.", "この操作を実行するには、ターゲットを指定する必要があります。");
    translations.put("Either an Id or a target must be specified to retrieve {0}.", "{0}を取得するには、IDまたはターゲットのいずれかを指定する必要があります。");
    translations.put("Either a target must be specified or an access token must be set in the connection string to retrieve {0}.", "{0}を取得するには、ターゲットを指定するか、接続文字列でアクセストークンを指定する必要があります。");
    translations.put("Either an Id or SearchTerms must be specified or an access token must be set in the connection string to retrieve {0}.", "{0}を取得するには、IDまたはSearchTermsを指定するか、接続文字列でアクセストークンを指定する必要があります。");
    translations.put("Either an Id, Target, or SearchTerms must be specified or an access token must be set in the connection string to retrieve {0}.", "{0}を取得するには、ID、Target、またはSearchTermsを指定するか、接続文字列でアクセストークンを指定する必要があります。");
    translations.put("Either an Id or a target must be specified to retrieve Insights.", "インサイトを取得するには、IDまたはターゲットのいずれかを指定する必要があります。");
    translations.put("Could not authenticate to Facebook: {0}.", "Facebookに対して認証できませんでした：{0}。");
    translations.put("Could not authenticate to Facebook. Refer to the help documentation for instructions on authenticating to Facebook.", "Facebookに対して認証できませんでした。Facebookに対する認証方法については、ヘルプドキュメントを参照してください。");
  }

  /**
   * Translates only when the category is Japanese and an exact entry exists; every other
   * combination, including an unknown English string, yields text itself. For example,
   * localize(japaneseLanguage, invalidResponse) returns the mapped Japanese text, while any other
   * category returns "Invalid response." unchanged.
   */
  public String localize(String category, String text) {
    String result = text;
    // category must not be null, because equals is called on it, and the comparison is
    // case-sensitive.
    if (category.equals(MessageFormatter.japaneseLanguage)) {
      // Hashtable.get throws NullPointerException for a null key, so only the Japanese path
      // requires non-null text; other categories return null as it came.
      String translated = translations.get(text);
      // On a miss, result still holds the original English, so untranslated messages remain
      // readable.
      if (translated != null) {
        result = translated;
      }
    }
    return result;
  }

  /**
   * Delegates to MessageFormatter.format with the shared instance as the MessageTranslator and
   * passes args on as one varargs array.
   */
  public static String format(String pattern, Object... args) {
    return MessageFormatter.format(instance, pattern, args);
  }

  /**
   * Returns the ActionException built by MessageFormatter.createError rather than throwing it, so
   * callers must write the throw themselves. detail is passed separately from the pattern's args.
   */
  public static ActionException formatError(String pattern, String detail, Object... args) {
    return MessageFormatter.createError(instance, pattern, detail, args);
  }

}
