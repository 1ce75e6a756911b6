/*
 * Lets callers append a whole array as one tagged ASN.1 element, with the value given before the
 * tag.
 */
package BrileMex;

/**
 * The ASN.1 core's buffer in the StatementWriter form.
 */
class StatementWriter extends CipherParams {
  /**
   * Appends one element with the given content and tag.
   */
  void write(byte[] value, int tag) {
    appendElement(tag, value, 0, value.length);
  }
}
