package BrileMex;

import java.io.InputStream;

/**
 * Wraps a HashComponent and registers itself as its callback. Each KeyringException from a setter
 * or action is rethrown as an unchecked WrappedException.
 */
public class DigestWrapper implements EngineCallback
{
	// Constants
	/**
	  The SHA-1 algorithm (160 bits).
	 */
	public static final int ALGORITHM_SHA1 = 0;
	/**
	  The SHA-224 algorithm.
	 */
	public static final int ALGORITHM_SHA224 = 1;
	/**
	  The SHA-256 algorithm.
	 */
	public static final int ALGORITHM_SHA256 = 2;
	/**
	  The SHA-384 algorithm.
	 */
	public static final int ALGORITHM_SHA384 = 3;
	/**
	  The SHA-512 algorithm.
	 */
	public static final int ALGORITHM_SHA512 = 4;
	/**
	  The MD2 algorithm.
	 */
	public static final int ALGORITHM_MD2 = 5;
	/**
	  The MD4 algorithm.
	 */
	public static final int ALGORITHM_MD4 = 6;
	/**
	  The MD5 algorithm.
	 */
	public static final int ALGORITHM_MD5 = 7;
	/**
	  The RIPEMD-160 algorithm.
	 */
	public static final int ALGORITHM_RIPEMD160 = 8;
	/**
	  The MD5 and SHA1 together as one (288 bits).
	 */
	public static final int ALGORITHM_MD5SHA1 = 9;
	/**
	  The HMAC-MD5 algorithm.
	 */
	public static final int ALGORITHM_HMACMD5 = 10;
	/**
	  The HMAC-SHA1 algorithm.
	 */
	public static final int ALGORITHM_HMACSHA1 = 11;
	/**
	  The HMAC-SHA224 algorithm.
	 */
	public static final int ALGORITHM_HMACSHA224 = 12;
	/**
	  The HMAC-SHA256 algorithm.
	 */
	public static final int ALGORITHM_HMACSHA256 = 13;
	/**
	  The HMAC-SHA384 algorithm.
	 */
	public static final int ALGORITHM_HMACSHA384 = 14;
	/**
	  The HMAC-SHA512 algorithm.
	 */
	public static final int ALGORITHM_HMACSHA512 = 15;
	/**
	  The HMAC-RIPEMD-160 algorithm.
	 */
	public static final int ALGORITHM_HMACRIPEMD160 = 16;
	/**
	  The Keccak/SHA3 224 algorithm.
	 */
	public static final int ALGORITHM_SHA3_224 = 17;
	/**
	  The Keccak/SHA3 256 algorithm.
	 */
	public static final int ALGORITHM_SHA3_256 = 18;
	/**
	  The Keccak/SHA3 384 algorithm.
	 */
	public static final int ALGORITHM_SHA3_384 = 19;
	/**
	  The Keccak/SHA3 512 algorithm.
	 */
	public static final int ALGORITHM_SHA3_512 = 20;
	
	
	
	private HashComponent engine = null;
    /**
     * May be null. Engine notifications are then dropped.
     */
    private DigestListener listener = null;

	

    //
    // Constructors
    //

    /**
     * DigestWrapper constructor.
     */
    public DigestWrapper() {
    	this(null);
    }

    public DigestWrapper(DigestListener listener) {
    	this.listener = listener;
    	
        //Initialize the engine.
		try {
			engine = new HashComponent(this,this);
			// initializing stays true while the defaults are applied: algorithm 0 (SHA1), enabled,
			// empty IV string, and empty key and IV arrays.
			engine.initializing = true;
			engine.setStreaming(false);
			engine.setAlgorithmId(ALGORITHM_SHA1);
			engine.setEnabled(true);
			engine.setIvString("");
			engine.setKey(new byte[0]);
			engine.setIv(new byte[0]);
			}
		catch(KeyringException ex) {
		}
		engine.initializing = false;
    	
	}

    //
    // Public methods
    //
    
    public void setListener(DigestListener listener) {
    	this.listener = listener;
    }

	/**
	  Gets the cryptographic algorithm to use.
	  
	  Type: int
	 */
	public int getAlgorithmId() 
	{
		return engine.getAlgorithmId();
	}

	/**
	  Gets the cryptographic algorithm to use.
	  
	  Type: String
	 */
	public String getAlgorithmName() {
		try {
			int enumValue = getAlgorithmId();
			// The ids match the ALGORITHM_ constants above. An unknown id throws a wrapped
			// KeyringException.
			switch (enumValue) {
				case ALGORITHM_SHA1:
					return "SHA1";
				case ALGORITHM_SHA224:
					return "SHA224";
				case ALGORITHM_SHA256:
					return "SHA256";
				case ALGORITHM_SHA384:
					return "SHA384";
				case ALGORITHM_SHA512:
					return "SHA512";
				case ALGORITHM_MD2:
					return "MD2";
				case ALGORITHM_MD4:
					return "MD4";
				case ALGORITHM_MD5:
					return "MD5";
				case ALGORITHM_RIPEMD160:
					return "RIPEMD160";
				case ALGORITHM_MD5SHA1:
					return "MD5SHA1";
				case ALGORITHM_HMACMD5:
					return "HMACMD5";
				case ALGORITHM_HMACSHA1:
					return "HMACSHA1";
				case ALGORITHM_HMACSHA224:
					return "HMACSHA224";
				case ALGORITHM_HMACSHA256:
					return "HMACSHA256";
				case ALGORITHM_HMACSHA384:
					return "HMACSHA384";
				case ALGORITHM_HMACSHA512:
					return "HMACSHA512";
				case ALGORITHM_HMACRIPEMD160:
					return "HMACRIPEMD160";
				case ALGORITHM_SHA3_224:
					return "SHA3_224";
				case ALGORITHM_SHA3_256:
					return "SHA3_256";
				case ALGORITHM_SHA3_384:
					return "SHA3_384";
				case ALGORITHM_SHA3_512:
					return "SHA3_512";
				default:
					throw new KeyringException("The Enum value '" + enumValue + "' is invalid.");
			}
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Sets the cryptographic algorithm to use.
	  
	  Type: int
	 */
	public void setAlgorithmId(int value) {
		try {
			engine.setAlgorithmId(value);
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Sets the cryptographic algorithm to use.
	  
	  Type: String
	 */
	public void setAlgorithmName(String value) {
		try {
			// Null is rejected. Matching ignores case, e.g. "sha256" selects id 2.
			if (value == null) {
				throw new KeyringException("The Enum string value can't be null.");
			}
			if (value.equalsIgnoreCase("SHA1")) {
				setAlgorithmId(ALGORITHM_SHA1);
			}
			else if (value.equalsIgnoreCase("SHA224")) {
				setAlgorithmId(ALGORITHM_SHA224);
			}
			else if (value.equalsIgnoreCase("SHA256")) {
				setAlgorithmId(ALGORITHM_SHA256);
			}
			else if (value.equalsIgnoreCase("SHA384")) {
				setAlgorithmId(ALGORITHM_SHA384);
			}
			else if (value.equalsIgnoreCase("SHA512")) {
				setAlgorithmId(ALGORITHM_SHA512);
			}
			else if (value.equalsIgnoreCase("MD2")) {
				setAlgorithmId(ALGORITHM_MD2);
			}
			else if (value.equalsIgnoreCase("MD4")) {
				setAlgorithmId(ALGORITHM_MD4);
			}
			else if (value.equalsIgnoreCase("MD5")) {
				setAlgorithmId(ALGORITHM_MD5);
			}
			else if (value.equalsIgnoreCase("RIPEMD160")) {
				setAlgorithmId(ALGORITHM_RIPEMD160);
			}
			else if (value.equalsIgnoreCase("MD5SHA1")) {
				setAlgorithmId(ALGORITHM_MD5SHA1);
			}
			else if (value.equalsIgnoreCase("HMACMD5")) {
				setAlgorithmId(ALGORITHM_HMACMD5);
			}
			else if (value.equalsIgnoreCase("HMACSHA1")) {
				setAlgorithmId(ALGORITHM_HMACSHA1);
			}
			else if (value.equalsIgnoreCase("HMACSHA224")) {
				setAlgorithmId(ALGORITHM_HMACSHA224);
			}
			else if (value.equalsIgnoreCase("HMACSHA256")) {
				setAlgorithmId(ALGORITHM_HMACSHA256);
			}
			else if (value.equalsIgnoreCase("HMACSHA384")) {
				setAlgorithmId(ALGORITHM_HMACSHA384);
			}
			else if (value.equalsIgnoreCase("HMACSHA512")) {
				setAlgorithmId(ALGORITHM_HMACSHA512);
			}
			else if (value.equalsIgnoreCase("HMACRIPEMD160")) {
				setAlgorithmId(ALGORITHM_HMACRIPEMD160);
			}
			else if (value.equalsIgnoreCase("SHA3_224")) {
				setAlgorithmId(ALGORITHM_SHA3_224);
			}
			else if (value.equalsIgnoreCase("SHA3_256")) {
				setAlgorithmId(ALGORITHM_SHA3_256);
			}
			else if (value.equalsIgnoreCase("SHA3_384")) {
				setAlgorithmId(ALGORITHM_SHA3_384);
			}
			else if (value.equalsIgnoreCase("SHA3_512")) {
				setAlgorithmId(ALGORITHM_SHA3_512);
			}
			else {
				throw new KeyringException("The Enum string value '" + value + "' is invalid.");
			}
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Determines whether object is enabled.
	  
	  Type: boolean
	 */
	public boolean isEnabled() 
	{
		return engine.isEnabled();
	}

	/**
	  Determines whether object is enabled.
	  
	  Type: boolean
	 */
	public void setEnabled(boolean value) {
		try {
			engine.setEnabled(value);
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Returns the Hmac Key
	  
	  Type: byte[]
	 */
	public byte[] getKey() 
	{
		return engine.getKey();
	}

	/**
	  The text to digest.
	  
	  Type: String
	 */
	public String getText() 
	{
		return engine.getText();
	}

	/**
	  The IV to initialize the hasher with.
	  
	  Type: String
	 */
	public void setIvString(String value) {
		try {
			engine.setIvString(value);
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Returns the digest bytes.
	  
	  Type: byte[]
	 */
	public byte[] getDigestBytes() 
	{
		return engine.getDigestBytes();
	}

	/**
	  The Hmac Key.
	  
	  Type: byte[]
	 */
	public void setKey(byte[] value) {
		try {
			// The engine gets a clone, so later changes to the caller's array don't reach it. Null
			// is passed through.
			engine.setKey(value == null ? null : value.clone());
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Sets the Hmac Key from a range of the given bytes.
	  
	  Type: N/A
	 */
	public void updateRange(byte[] value,int offset,int length) {
		try {
			// Only the given slice becomes the key, e.g. offset 2 and length 4 take bytes 2 to 5.
			engine.setKey(ByteUtils.copyRange(value, offset, length));
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Sets the Hmac Key from the bytes of the given String.
	  
	  Type: N/A
	 */
	public void updateText(String value) {
		try {
			// getBytes uses the platform default charset, so the same text can give different key
			// bytes on different platforms.
			engine.setKey(value.getBytes());
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  This returns the Hmac specific key.
	  
	  Type: byte[]
	 */
	public byte[] getHmacKey() 
	{
		return engine.getHmacKey();
	}

	/**
	  The IV to initialize the hasher with.
	  
	  Type: byte[]
	 */
	public void setIv(byte[] value) {
		try {
			engine.setIv(value == null ? null : value.clone());
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Sets the IV from a range of the given bytes.
	  
	  Type: N/A
	 */
	public void updateIvRange(byte[] value,int offset,int length) {
		try {
			engine.setIv(ByteUtils.copyRange(value, offset, length));
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Sets the IV from the bytes of the given String.
	  
	  Type: String
	 */
	public void setKeyString(String value) {
		try {
			// The bytes of the string go to setIv, in the platform default charset.
			engine.setIv(value.getBytes());
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  This will reset the algorithm. It is used to start a new instance of the algorithm and make sure the setting are correct.
	  
	  Type: N/A
	 */
	public void reset() {
		try {
			engine.reset();
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Returns the hash represented as a string. 
	  
	  Type: N/A
	 */
	public String encodeString(String value) {
		try {
			return engine.encodeString(value);
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Returns the final portion of the digest. 
	  
	  Type: N/A
	 */
	public byte[] finish(byte[] buffer,boolean isLast) {
		try {
			// The buffer and flag are passed to the engine unchanged. The result is whatever it
			// returns.
			return engine.finish(buffer, isLast);
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Finished the hash and determines the value. 
	  
	  Type: N/A
	 */
	public void finishHash() {
		try {
			engine.finishHash();
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Allows the component to stream in bytes. 
	  
	  Type: N/A
	 */
	public void updateStream(InputStream stream) {
		try {
			engine.updateStream(stream);
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	 Closes the component.
	 
	 Type: N/A
	 */
	public void close() 
	{
		try {
			// Close tolerates an engine that was never created.
			if (engine != null) {
				engine.close();
			}
		}
		catch (KeyringException ex) {
			throw new WrappedException(ex);
		}
	}

	/**
	  Implementation of EngineCallback.
	 */
    public void notifyMessage(int messageType, String message) {
        // Messages are forwarded only when a listener is set.
        if (listener != null) {
            listener.onMessage(messageType, message);
        }
    }

    /**
     * Implementation of EngineCallback.
     */
    public void notifyProgress(long bytesSoFar, int bytesLastStep) {
        if (listener != null) {
            // Both values reach the listener unchanged and in the same order.
            listener.onProgress(bytesSoFar, bytesLastStep);
        }
    }

}
