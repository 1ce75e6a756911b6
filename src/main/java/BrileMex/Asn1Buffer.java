/*
 * Exposes the inherited tag and data to the Asn1Buffer-form decoders, which take elements with
 * readNested and call verifyConsumed once they expect to have read all of one element.
 */
package BrileMex;

/**
 * The ASN.1 core's buffer in the Asn1Buffer form: a tag is set, then the content and the tag are appended
 * to another buffer as one element; readNested takes the next element off as a buffer of its own.
 */
class Asn1Buffer extends CipherParams {
  Asn1Buffer() {
  }

  Asn1Buffer(byte[] encoded) {
    super(encoded);
  }

  void setTag(int tag) {
    this.tag = tag;
  }

  int getTag() {
    return tag;
  }

  byte[] getData() {
    return data;
  }

  Asn1Buffer readNested() {
    return readElement(new Asn1Buffer());
  }

  void verifyConsumed() throws CoreException {
    if (pos < end)
      throw new CoreException(221, "ASN.1 content left over in the element with tag " + tag + ".");
  }
}
