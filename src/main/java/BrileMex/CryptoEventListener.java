/*
 * Callbacks for errors, log lines, status text and staged progress during XML encryption or
 * decryption.
 */
package BrileMex;

/**
 * Receives the events of an XML encryption or decryption.
 */
public interface CryptoEventListener {

	void onError(int code, String desc);

	void onLog(String type, int level, String message);

	void onStatus(String message);

	/**
	 * amount is the progress in percent, within the stage from start to finish; last[0] tells
	 * whether the stage is the last one.
	 */
	void onProgress(long amount, int start, int finish, boolean[] last);
}
