/*
 * Builds DER encodings from the inside out and reads them one element at a time. When writing, the
 * bytes sit in data between pos and end, and a pending header waits in prefix until fold merges it
 * before the next change. writeTag only computes prefix, so each nesting level costs one copy. A
 * child buffer is filled first, then appended to its parent, which moves the child's split offset
 * into the parent's terms. Reading moves pos over the window and copies each element's content
 * into a fresh buffer.
 */
package BrileMex;

import java.io.IOException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * The buffer of the ASN.1 core (DER). Writing: encoded elements are appended, then writeTag makes all
 * that the buffer holds the content of one more element. Reading: the buffer is a window over encoded
 * bytes, from which elements are taken in turn. AsnStream, Asn1Buffer, StatementWriter and EncoderStream
 * are the same buffer under the names their callers use.
 * <p>
 * An element that holds the split (the place where streamed content goes, see ContentInfo.encodeSplit)
 * gets an indefinite length and end-of-contents octets, since its length is not known.
 */
class CipherParams {
  /**
   * Backing array, which can be longer than what the buffer holds.
   */
  byte[] data;
  /** The window over data that the buffer holds. */
  int pos;
  int end;
  /** The header that the last writeTag put in front of the window; it joins the window on the next write. */
  byte[] prefix = new byte[0];
  /** Where streamed content goes, counted from the start of toBytes(); -1 if nowhere. */
  int split = -1;
  /** The identifier of the element whose content the buffer holds, when it was read. */
  int tag;

  /**
   * An empty writing buffer with room for 64 bytes before it grows.
   */
  CipherParams() {
    data = new byte[64];
  }

  /**
   * A buffer for reading the given encoding.
   */
  CipherParams(byte[] encoded) {
    // Wraps the caller's array without copying it; readElement copies content out, so reading
    // never writes to it.
    data = encoded;
    end = encoded.length;
  }

  void append(byte[] bytes) {
    append(bytes, 0, bytes.length);
  }

  void append(byte[] bytes, int offset, int length) {
    // fold first, so a header left by writeTag lands before the new bytes and not after them.
    fold();
    if (end + length > data.length) {
      // Growth moves the window to the start of a new array of at least twice the needed size.
      // Example: 10 held bytes plus 60 new gives max(140, 64) = 140.
      data = Arrays.copyOfRange(data, pos, pos + Math.max(2 * (end - pos + length), 64));
      end -= pos;
      pos = 0;
    }
    System.arraycopy(bytes, offset, data, end, length);
    end += length;
  }

  /**
   * Appends the encoding that child holds, keeping its split.
   */
  void append(CipherParams child) {
    fold();
    // at is the child's start in this buffer, taken after fold so that it counts the merged
    // header. The child's split counts from the start of its own toBytes, prefix included.
    // Example: 5 held bytes and a child split of 3 give 8.
    int at = end - pos;
    append(child.toBytes());
    if (child.split >= 0)
      split = at + child.split;
  }

  /**
   * Appends one element: tag, DER length and length bytes of data from offset.
   */
  void appendElement(int tag, byte[] data, int offset, int length) {
    append(header(tag, length));
    append(data, offset, length);
  }

  /**
   * Appends an OBJECT IDENTIFIER given in dotted form.
   */
  void appendOid(String oid) {
    try {
      append(new ASN1ObjectIdentifier(oid).getEncoded());
    } catch (IOException | IllegalArgumentException e) {
      throw new KeyringException(e, 221, "Invalid object identifier \"" + oid + "\".");
    }
  }

  /**
   * Marks the end of what is written so far as the place of the streamed content.
   */
  void markSplit() {
    // Like split, it counts from pos, which is the start of toBytes while no prefix is pending.
    fold();
    split = end - pos;
  }

  /**
   * Makes all that the buffer holds the content of one element with the given tag.
   */
  void writeTag(int tag) {
    fold();
    // With a known length only the header is computed. Example: 200 content bytes with tag 0x30
    // give 0x30 0x81 0xC8.
    if (split < 0) {
      prefix = header(tag, end - pos);
    } else {
      // Two zero bytes close the element as end-of-contents, 0x80 marks the length as indefinite,
      // and split moves by the 2 bytes of the new header.
      append(new byte[2]);
      prefix = new byte[] {(byte) tag, (byte) 0x80};
      split += 2;
    }
  }

  byte[] toBytes() {
    // A fresh array of prefix followed by the window; the buffer itself is left unchanged.
    byte[] bytes = new byte[prefix.length + end - pos];
    System.arraycopy(prefix, 0, bytes, 0, prefix.length);
    System.arraycopy(data, pos, bytes, prefix.length, end - pos);
    return bytes;
  }

  int getOffset() {
    return pos;
  }

  int getLength() {
    return end - pos;
  }

  /**
   * Takes the next element off the window: into then holds its content (a copy) and its tag.
   */
  <T extends CipherParams> T readElement(T into) {
    // h is {identifier, content start, content end}. On a truncated element the 221 error leaves
    // pos where it was.
    int[] h = readHeader(data, pos, end);
    if (h == null)
      throw new KeyringException(221, "The ASN.1 data ends inside an element.");
    into.data = ByteUtils.copyRange(data, h[1], h[2] - h[1]);
    into.pos = 0;
    into.end = into.data.length;
    into.tag = h[0];
    // pos moves past the whole element, ready for the next one.
    pos = h[2];
    return into;
  }

  /**
   * Merges the pending header into data so that pos..end holds the whole element; without a
   * pending header it does nothing.
   */
  private void fold() {
    if (prefix.length > 0) {
      byte[] bytes = toBytes();
      prefix = new byte[0];
      data = bytes;
      pos = 0;
      end = bytes.length;
    }
  }

  /**
   * The identifier octet and DER length of an element with length content bytes.
   */
  static byte[] header(int tag, int length) {
    // The short form covers lengths 0 to 127. Longer ones use 0x80 plus the count of length bytes,
    // then the length big-endian. Example: 300 gives 0x82 0x01 0x2C.
    if (length < 0x80)
      return new byte[] {(byte) tag, (byte) length};
    int count = 0;
    for (int l = length; l != 0; l >>>= 8)
      count++;
    byte[] h = new byte[2 + count];
    h[0] = (byte) tag;
    h[1] = (byte) (0x80 | count);
    for (int i = 0; i < count; i++)
      h[2 + i] = (byte) (length >>> (8 * (count - 1 - i)));
    return h;
  }

  /**
   * Reads the header of the element at index: {identifier, start of content, end of content}, or null
   * where the element does not lie wholly before limit.
   */
  static int[] readHeader(byte[] data, int index, int limit) {
    // Needs at least the identifier and the first length byte.
    if (index + 2 > limit)
      return null;
    int identifier = data[index] & 0xff;
    int length = data[index + 1] & 0xff;
    int start = index + 2;
    // A long form with one to four length bytes is read big-endian. 0x80 (indefinite) and 0x85 or
    // more are refused with code 221.
    if (length > 0x80 && length <= 0x84) {
      int count = length & 0x7f;
      if (start + count > limit)
        return null;
      length = 0;
      for (int i = 0; i < count; i++)
        length = (length << 8) | (data[start++] & 0xff);
    } else if (length >= 0x80) {
      throw new KeyringException(221, "Unsupported ASN.1 length at offset " + index + ".");
    }
    // length < 0 catches four length bytes whose top bit is set, which overflow int.
    if (length < 0 || start + length > limit)
      return null;
    return new int[] {identifier, start, start + length};
  }
}
