package BrileMex;

/**
 * Exception carrying an error code and a message.
 */
class ProviderException extends KeyringException {
	/**
	 * The code and message pass unchanged to KeyringException.
	 */
	ProviderException(int code, String message) {
		super(code, message);
	}
	
	ProviderException(Throwable cause, int code, String message) {
		super(cause, code, message);
	}
}
