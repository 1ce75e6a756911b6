/*
 * Lets the encryption engines read and change key settings on their host, while the input text can
 * only be read.
 */
package BrileMex;

/**
 * The settings and the input that the XML encryption engines take from the component that runs them.
 */
public interface OperationHost {

	String getKeyAlgorithm();

	void setKeyAlgorithm(String value);

	boolean isUseOAEP();

	void setUseOAEP(boolean value);

	String getKeyName();

	void setKeyName(String keyName);

	String getEncryptedKeyXPath();

	void setEncryptedKeyXPath(String value);

	String getInputText();
}
