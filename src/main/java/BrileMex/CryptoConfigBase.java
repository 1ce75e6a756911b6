/*
 * Holds constants shared by the crypto components, two process-wide flags (platform security API
 * and FIPS mode), and per-instance charset settings and error state. The constructor demands a
 * non-null lock object, which setError and throwPendingErrors synchronize on. getProperty reads or
 * writes a fixed set of named options, and getPropertyValue is its public entry point; subclasses
 * override it to add names. The on... methods are empty hooks for subclasses to fill.
 */
package BrileMex;

import java.io.File;
import java.util.Locale;

/**
 * Base class with shared constants and configuration handling.
 */
public class CryptoConfigBase{
  
  /** Byte array representing an empty array of bytes */
  public static final byte[] EMPTY_BYTES = new byte[0];

  /** Character array representing an empty array of characters */
  public static final char[] EMPTY_CHARS  = new char[0];

  /** Byte array the single carriage return */
  public static final byte[] CR_BYTE = new byte[1];

  /** Byte array the single line feed */
  public static final byte[] LF_BYTE = new byte[1];

  /** Byte array the single carriage return single line feed */
  public static final byte[] CRLF_BYTES = new byte[2];

  /** Byte array for two CR LF */
  public static final byte[] DOUBLE_CRLF_BYTES = new byte[4];

  /**
   * When the system property is unset, the separator defaults to CR LF.
   */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");

  public static final byte[] LINE_SEPARATOR_BYTES = ByteUtils.toBytes(LINE_SEPARATOR);  

  public static final String FILE_SEPARATOR = File.separator;
  
  /**
   * Static, so one value is shared by every instance. The static block clears it on a Dalvik VM,
   * and both the UsePlatformSecurityAPI and UseManagedSecurityAPI options write it.
   */
  public static boolean standardJvm = true;

  
  public static boolean fipsMode = false;
		  
  public boolean  autoClose = false;
  
  static{
      // The final arrays are created empty and filled here: CR is 13 and LF is 10, so
      // DOUBLE_CRLF_BYTES becomes 13, 10, 13, 10.
      CR_BYTE[0] = 13;
      LF_BYTE[0] = 10;
      CRLF_BYTES[0] = 13;
      CRLF_BYTES[1] = 10;
      
      DOUBLE_CRLF_BYTES[0] = CR_BYTE[0];
      DOUBLE_CRLF_BYTES[1] = LF_BYTE[0];
      DOUBLE_CRLF_BYTES[2] = CR_BYTE[0];
      DOUBLE_CRLF_BYTES[3] = LF_BYTE[0];

      // Check to see if we are on a Java or an Android VM.
      String vmname = System.getProperty("java.vm.name");
      // The VM name is compared without regard to case; when the property is missing, the flag
      // stays true.
      if (vmname != null && vmname.equalsIgnoreCase("Dalvik")) standardJvm = false;
  }

  protected CharsetSettings charsetSettings         = new CharsetSettings(false);
  protected CipherException error           = null;
  protected CipherException pendingError    = null;
  protected boolean started                 = false;
  
  protected Object syncLock                 = null;
  
  /**
   * The lock is checked first, so a null lock throws code 202 before the charset mode is chosen
   * from the default locale.
   */
  protected CryptoConfigBase(Object lock) {
    setSyncLock(lock);
    setCharsetMode(detectCharsetMode());
  }
  
  /**
   * The hook receives true only on the first call, while started is still false, and false on
   * every later call; finally marks the object as started even if the hook throws.
   */
  public void startOnce() {
    try {
      onStateChanged(started == false);
    } finally {
      started = true;
    }
}
  
  public void onStateChanged(boolean entering){

  }
  
  public void setSyncLock(Object lock) {
    if (lock==null) throw new CipherException(202, "Synchronization object cannot be null.");
    this.syncLock = lock;
  }
  
  /**
   * Returns 1 only for a default locale equal to ja_JP or to plain Japanese; every other locale
   * gives mode 0.
   */
  protected int detectCharsetMode(){
      Locale locale = Locale.getDefault();
      if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE))
      return 1;
      
      return 0;
  }
  
  public void onEnabledChanged(boolean enabled)  throws CipherException {
      
  }
  
  public boolean supportsAsync(){
      return false;
  }
  
  public void setCharsetMode(int mode){
      charsetSettings.setCharsetMode(mode);
  }
  
  public int getCharsetMode(){
      return charsetSettings.getCharsetMode();
  }

  public void setCharset(String value){
      charsetSettings.setCharset(value);
  }
  
  public String getCharset(){
      return charsetSettings.getCharset();
  }
  
  /**
   * The first error wins: once an error is stored, later ones are dropped until a null argument or
   * throwPendingErrors clears it. Other exception types are wrapped in a CipherException.
   */
  public void setError(Exception e){
      synchronized (syncLock) {      
      if (e == null) {
          error = null; 
      } else {
          if(error == null){
              error = (e instanceof CipherException) 
                    ? (CipherException)e : new CipherException(e);
          }
      }
      }
  }
  
  /**
   * Each stored error is thrown once and cleared in finally. If both are set, the throw of error
   * leaves the method, so pendingError waits for the next call.
   */
  protected void throwPendingErrors() throws CipherException{
      synchronized (syncLock) {          
      if(error != null) {
          try {
              throw error;
          } finally {
              error = null;
          }
      }
      
      if(pendingError != null) {
          try {
              throw pendingError;
          } finally {
              pendingError = null;
          }
      }
      }
  }
  
  /**
   * Each branch returns the current value for a get and applies the value for a set; sets fall
   * through to return "".
   */
  protected String getProperty(Option prop)  throws CipherException {
      if(prop.isNamed("UsePlatformSecurityAPI")){
          
          if (prop.isGet()){
              return "" + standardJvm;
          } else {
              // Both API options are views of the one static flag, so setting
              // UseManagedSecurityAPI to true makes UsePlatformSecurityAPI read false for all
              // instances.
              standardJvm = prop.getBoolean();
          }
          
      } else if(prop.isNamed("UseManagedSecurityAPI")){
          
          if (prop.isGet()){
              return "" + (!standardJvm);
          } else {
              standardJvm = !prop.getBoolean();
          }
          
      } else if(prop.isNamed("UseFIPSCompliantAPI")){
          
          if (prop.isGet()) {
              return "" + fipsMode;
          } else {
              fipsMode = prop.getBoolean();
              // The new FIPS flag is also pushed to CryptoProviders, so the change reaches the
              // provider layer as well as this flag.
              CryptoProviders.setFipsMode(fipsMode);
          }
          
      } else if(prop.isNamed("CryptoProvider")){
          
          if (prop.isGet()) {
              return CryptoProviders.getProvider().getName();
          }
        
          CryptoProviders.setProvider(prop.getValue());
          
      } else if(prop.isNamed("charset") || prop.isNamed("encoding")){
          
          if (prop.isGet())               
              return getCharset();
        
          setCharset(prop.getValue());
          
      } else if(prop.isNamed("charsetmode")){
          
          if (prop.isGet())               
              return "" + getCharsetMode();
        
          setCharsetMode(prop.getIntValue());
          
      } else {
          // Any name not matched above fails with code 202 and quotes the name.
          throw new CipherException(202, "Unknown config property name \"" + prop.getName() + "\".");
      }
      return "";
  }

  
  /**
   * Routes through the overridable getProperty, so a subclass's extra option names are reachable
   * here too.
   */
  public String getPropertyValue(String name)  throws CipherException {
    return getProperty(new Option(name));
  }  
  
  /**
   * A null exception is reported as code 0 with the message "OK".
   */
  public void reportError(CipherException e) {
      if (e != null)
          onError(e.getCode(), e.getMessage());
      else
          onError(0, "OK");
  }
  
  public void onError(int errorCode, String desc){
      
  }
  
  public int lengthOf(String value){
      return value.length();
  }
  
  public int compareStrings(String a, String b){
      return a.compareTo(b);
  }

}
