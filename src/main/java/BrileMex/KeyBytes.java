/*
 * Holds symmetric key bytes as a private copy, using an empty array in place of null.
 */
package BrileMex;

/**
 * The bytes of a symmetric key; empty when none is set.
 */
public class KeyBytes {
	private byte[] bytes = new byte[0];

	public byte[] getBytes() {
		// Returns the held array itself, so a caller's change to it alters the key.
		return bytes;
	}

	/**
	 * null leaves the key empty.
	 */
	public void setBytes(byte[] value) {
		// Cloning keeps later changes to the caller's array out of the key.
		bytes = value == null ? new byte[0] : value.clone();
	}

	public void clear() {
		bytes = new byte[0];
	}
}
