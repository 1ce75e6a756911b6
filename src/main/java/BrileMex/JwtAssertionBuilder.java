/*
 * Builds a signed JWT assertion from connection settings. buildAssertion makes a builder and calls
 * createAssertion, which checks the key store settings and builds JSON header and claim texts by
 * hand. It base64url-encodes both, signs "header.claims" with SHA-256 RSA using a key from a
 * certificate store, and joins header, claims and signature with dots. Only RS256 is accepted;
 * issuer, scope and audience claims are required.
 */
package BrileMex;

/**
 * Helper class to build a JWT assertion signed with RS256.
 */
public class JwtAssertionBuilder {
  private ConnectionSettings settings;

  private JwtAssertionBuilder(ConnectionSettings settings) {
    this.settings = settings;
  }

  public static String buildAssertion(ConnectionSettings settings) throws ConnectorException {
    JwtAssertionBuilder builder = new JwtAssertionBuilder(settings);
    return builder.createAssertion();
  }

  /**
   * Generates a signature from the input data using RSA
   *
   * @param dataToSign Data to sign
   * @return Signature
   * @throws ConnectorException on failure
   */
  private byte[] signWithRsa(String dataToSign, int storeType, String storePath, String storePassword, String subjectName) throws ConnectorException {
    SignatureOperation signer = new SignatureOperation();
    // SHA-256 is fixed here no matter which algorithm name the settings hold; createAssertion only
    // calls this for RS256.
    signer.setMode(DigestWrapper.ALGORITHM_SHA256);
    signer.setCertificate(storeType, storePath, storePassword, subjectName);
    signer.setInputText(dataToSign);
    signer.sign();
    return signer.getOutputBytes();
  }

  private String buildHeader() throws ConnectorException {
    StringBuilder result = new StringBuilder();
    openObject(result);
    appendClaim(result, "typ", "JWT");
    appendClaim(result, "alg", settings.getJwtAlgorithm());
    closeObject(result);
    return result.toString();
  }

  /**
   * Generates the claim set.
   *
   * @return claim set
   * @throws ConnectorException When required fields are not specified
   */
  private String buildClaims() throws ConnectorException {
    StringBuilder result = new StringBuilder();
    openObject(result);
    int validPeriod = settings.getJwtValidity();
    // JWT times are seconds since the epoch, so milliseconds are divided by 1000.
    long currentTime = ClassUtil.now().getTime() / 1000;

    // Issuer, scope and audience must all be non-empty; a missing subject is allowed and simply
    // left out.
    if(ClassUtil.isNullOrEmpty(settings.getJwtIssuer()) || ClassUtil.isNullOrEmpty(settings.getJwtScope()) || ClassUtil.isNullOrEmpty(settings.getJwtAudience())) {
      throw ConnectorErrors.create("OAuthException", "The OAuth JWT Issuer, OAuth JWT Scope, OAuth JWT Audience properties must be specified.");
    }

    appendClaim(result, "iss", settings.getJwtIssuer());
    appendClaim(result, "scope", settings.getJwtScope());
    appendClaim(result, "aud", settings.getJwtAudience());

    appendClaim(result, "iat", currentTime);
    // The validity is added directly as seconds, e.g. an iat of 1000 with a validity of 3600 gives
    // an exp of 4600.
    appendClaim(result, "exp", currentTime + validPeriod);
    appendClaim(result, "sub", settings.getJwtSubject());
    closeObject(result);
    return result.toString();
  }

  private void openObject(StringBuilder sb){
    sb.append("{");
  }
  /**
   * Skips null values and empty strings, so an unset subject writes no "sub" claim. Strings are
   * quoted and numbers such as iat are written bare; every claim ends with a comma that
   * closeObject trims.
   */
  private void appendClaim(StringBuilder sb, String field, Object val) {
    if (val!=null && !(val instanceof String && ClassUtil.isNullOrEmpty(val.toString()))) {
      sb.append("\"" + field + "\":");
      if(val instanceof String){
        sb.append("\"");
      }
      sb.append(ClassUtil.escapeJson(val.toString(), false));
      if(val instanceof String){
        sb.append("\"");
      }
      sb.append(",");
    }
  }

  private String closeObject(StringBuilder sb) {
    // Trim trailing comma
    if (sb.substring(sb.length() - 1).equals(",")) {
      sb.delete(sb.length() - 1, sb.length());
    }
    if (!sb.substring(sb.length() - 1).equals("}")) {
      sb.append("}");
    }
    return sb.toString();
  }

  /**
   * Generates an assertion JWT based on the provided settings
   *
   * @return JWT-encoded assertion
   * @throws ConnectorException if one of the required JWT properties are missing
   */
  private String createAssertion() throws ConnectorException {
    int storeType = settings.getJwtStoreType();
    String storePath = settings.getJwtStorePath();
    String storePassword = settings.getJwtStorePassword();
    String subjectName = settings.getJwtCertSubject();
    String signatureAlgorithm = settings.getJwtAlgorithm();
    // The store settings are checked before anything is built, so they fail ahead of the claim
    // checks; a store type of zero or less counts as missing.
    if(ClassUtil.isNullOrEmpty(storePath) || ClassUtil.isNullOrEmpty(storePassword) || ClassUtil.isNullOrEmpty(subjectName) || storeType <= 0) throw ConnectorErrors.create("OAuthException", "The OAuth JWT Store Path, OAuth JWT Store Password, OAuth JWT Scope properties must be specified.");
    String jwsHeader = ClassUtil.encodeBase64Url(buildHeader());
    String claimsSet = ClassUtil.encodeBase64Url(buildClaims());

    String result;
    // The algorithm is checked only after header and claims are built, so a missing claim is
    // reported before an unknown algorithm.
    if(!ClassUtil.isNullOrEmpty(signatureAlgorithm) && signatureAlgorithm.equals("RS256")){
      String dataToSign = jwsHeader + "."+claimsSet;
      byte[] signature = signWithRsa(dataToSign, storeType, storePath, storePassword, subjectName);
      // result = jwsHeader.claimsSet.signature
      result = jwsHeader + "." +claimsSet + "."+ClassUtil.encodeBase64UrlBytes(signature);
    } else {
      throw ConnectorErrors.create("OAuthException", "Unknown JWT signature algorithm.");
    }
    return result;
  }
}
