package BrileMex;

public class CryptoConstants extends CryptoOperation {
  // The following values determine the type of cryptography we are dealing with
  public static String HASH = "HASH";
  public static String HMAC = "HMAC";
  public static String TLS_PRF = "TLS_PRF";

  /**
   * These are non-final statics, so any code can reassign them for the whole process.
   */
  public static int MODE_NONE    = 0;
  public static int MODE_SIGN    = 1;
  public static int MODE_VERIFY  = 2;
  public static int MODE_ENCRYPT = 3;
  public static int MODE_DECRYPT = 4;
  public static int MODE_WRAP    = 5;

  // The following values are for ECDSA. 
  private static String CURVE_P256 = "ECDSA_P256";
  private static String CURVE_P384 = "ECDSA_P384";
  private static String CURVE_P521 = "ECDSA_P521";

  private static String KEY_STORAGE_PROVIDER = "Microsoft Software Key Storage Provider";

  private static int DEFAULT_KEY_TYPE = 2;
  
  private byte[] masterSecret,clientRandom, serverRandom;

  private int phase = 0;

}
