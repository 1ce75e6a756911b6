/*
 * Checks the ASN.1 DER classes by encoding values with them and parsing the bytes with Bouncy
 * Castle or the JDK, and by decoding their own output back. Covered are extended key usage and
 * extension lists, X.500 names, attribute value sets, fixed sequences with a context-tagged part,
 * request and response codecs, tagged text, CMS compressed streams, and the codes raised for wrong
 * item types and malformed input. Each test pairs a structure with the writer class its encode
 * accepts.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;
import org.junit.jupiter.api.Test;

class Asn1Test {

  static byte[] bytes(String text) {
    return ByteUtils.toBytes(text);
  }

  /**
   * Each purpose comes from newComponent but must be added to items by hand; encode writes the
   * SEQUENCE OF OIDs that ExtendedKeyUsage.getInstance parses below.
   */
  static byte[] extKeyUsage(String... oids) {
    ExtKeyUsage eku = new ExtKeyUsage();
    for (String oid : oids) {
      KeyPurposeOid purpose = (KeyPurposeOid) eku.newComponent();
      purpose.oid = oid;
      eku.items.add(purpose);
    }
    StatementWriter writer = new StatementWriter();
    eku.encode(writer);
    return writer.toBytes();
  }

  @Test
  void extKeyUsageAndExtensionsEncodeDer() throws Exception {
    byte[] eku = extKeyUsage("1.3.6.1.5.5.7.3.1", "1.3.6.1.5.5.7.3.2");
    ExtendedKeyUsage parsed = ExtendedKeyUsage.getInstance(ASN1Primitive.fromByteArray(eku));
    assertTrue(parsed.hasKeyPurposeId(KeyPurposeId.id_kp_serverAuth));
    assertTrue(parsed.hasKeyPurposeId(KeyPurposeId.id_kp_clientAuth));

    ExtensionsSequence extensions = new ExtensionsSequence();
    ExtensionItem item = (ExtensionItem) extensions.createItem();
    item.id = "2.5.29.37";
    item.critical = true;
    item.content = eku;
    extensions.items.add(item);
    CipherParams out = new CipherParams();
    extensions.encode(out);
    Extension ext = Extensions.getInstance(ASN1Primitive.fromByteArray(out.toBytes()))
        .getExtension(Extension.extendedKeyUsage);
    assertTrue(ext.isCritical());
    assertArrayEquals(eku, ext.getExtnValue().getOctets());
  }

  @Test
  void rdnSequenceBuilderEncodesAnX500Name() {
    RdnSequenceBuilder name = new RdnSequenceBuilder();
    // The attributes are written in the order C, O, CN; X500Principal.getName prints RDNs last
    // first, so the expected text starts with CN. The umlaut checks that non-ASCII values survive
    // encoding.
    String[][] attributes = {{"2.5.4.6", "DE"}, {"2.5.4.10", "Example Org"}, {"2.5.4.3", "J\u00fcrgen"}};
    for (String[] attribute : attributes) {
      RelativeDistinguishedName rdn = (RelativeDistinguishedName) name.createItem();
      RdnItem item = (RdnItem) rdn.createItem();
      item.type = attribute[0];
      item.value.value = attribute[1];
      rdn.items.add(item);
      name.items.add(rdn);
    }
    CipherParams out = new CipherParams();
    name.encode(out);
    assertEquals("CN=J\u00fcrgen,O=Example Org,C=DE", new X500Principal(out.toBytes()).getName());
  }

  @Test
  void attributeValueSetDecodesPrimitiveAndConstructedValues() throws Exception {
    AttributeValueSet set = new AttributeValueSet();
    AsnElement text = new AsnElement();
    // 0x0c is the UTF8String tag and 0x30 the SEQUENCE tag, and {2, 1, 5} is the INTEGER 5 as
    // content, so the set holds one primitive and one constructed value.
    text.setTagNumber(0x0c);
    text.content = bytes("value");
    AsnElement sequence = new AsnElement();
    sequence.setTagNumber(0x30);
    sequence.content = new byte[] {2, 1, 5};
    set.addValue(text);
    set.addValue(sequence);
    AsnStream out = new AsnStream();
    set.encode(out);
    byte[] encoded = out.toBytes();
    assertEquals(2, ((ASN1Set) ASN1Primitive.fromByteArray(encoded)).size());

    AttributeValueSet decoded = new AttributeValueSet();
    decoded.decode(new AsnStream(encoded));
    assertEquals(2, decoded.values.size());
    AsnElement second = (AsnElement) decoded.values.get(1);
    assertEquals(0x30, second.tag);
    assertArrayEquals(new byte[] {2, 1, 5}, second.content);
    AsnStream again = new AsnStream();
    decoded.encode(again);
    // Re-encoding the decoded set must give identical bytes, showing that tags and content are
    // kept exactly.
    assertArrayEquals(encoded, again.toBytes());
  }

  @Test
  void compositeSequenceRoundTripsWithAContextTaggedThirdPart() {
    CompositeSequence composite = new CompositeSequence();
    composite.firstPart.content = bytes("one");
    composite.secondPart.content = bytes("two");
    composite.thirdPart.content = bytes("three");
    AsnStream out = new AsnStream();
    composite.encode(out);
    byte[] encoded = out.toBytes();
    // Index 2 + 5 + 5 skips the 2-byte SEQUENCE header and two 5-byte parts (tag, length, three
    // bytes); the tag found there, 0x84, is context-specific primitive tag 4.
    assertEquals(0x84, encoded[2 + 5 + 5] & 0xff);

    CompositeSequence decoded = new CompositeSequence();
    decoded.decode(new AsnStream(encoded));
    assertArrayEquals(bytes("one"), decoded.firstPart.content);
    assertArrayEquals(bytes("three"), decoded.thirdPart.content);
  }

  @Test
  void requestAndResponseCodecsRoundTrip() {
    RequestCodec request = new RequestCodec();
    request.headerCodec.content = bytes("header");
    request.bodyCodec.content = bytes("body");
    Asn1Buffer buf = new Asn1Buffer();
    request.encode(buf);
    RequestCodec decodedRequest = new RequestCodec();
    decodedRequest.decode(new Asn1Buffer(buf.toBytes()));
    assertArrayEquals(bytes("body"), decodedRequest.bodyCodec.content);

    // ResponseEncoder writes the same header and body sequence through the other form of the core.
    ResponseEncoder encoder = new ResponseEncoder();
    CipherParams params = new CipherParams();
    request.headerCodec.encode(params);
    request.bodyCodec.encode(params);
    // writeTag(48) wraps what was already written in a SEQUENCE; the assert shows this equals the
    // bytes RequestCodec.encode produced.
    params.writeTag(48);
    assertArrayEquals(buf.toBytes(), params.toBytes());
    byte[] encoded = buf.toBytes();
    // With the last byte cut off, the decoder consumes nothing and stays incomplete; given the
    // full buffer, it returns the number of bytes used.
    assertEquals(0, encoder.decode(Arrays.copyOf(encoded, encoded.length - 1), 0));
    assertFalse(encoder.complete);
    assertEquals(encoded.length, encoder.decode(encoded, 0));
    assertTrue(encoder.complete);
    assertArrayEquals(bytes("header"), encoder.headerCodec.content);

    ResponseCodec response = new ResponseCodec();
    response.primaryCodec.content = bytes("first");
    response.secondaryCodec.content = bytes("second");
    Asn1Buffer responseBuf = new Asn1Buffer();
    response.encode(responseBuf);
    ResponseCodec decodedResponse = new ResponseCodec();
    decodedResponse.decode(new Asn1Buffer(responseBuf.toBytes()));
    assertArrayEquals(bytes("second"), decodedResponse.secondaryCodec.content);
  }

  @Test
  void textPrimitiveKeepsTheTagItReads() {
    TextPrimitive text = new TextPrimitive();
    text.value = "251231235959Z";
    EncoderStream out = new EncoderStream();
    text.encode(out);
    TextPrimitive utf8 = new TextPrimitive();
    // With no tag set, encode uses 0x17 (UTCTime), which decode reports back; the second value
    // sets 0x0c (UTF8String) to carry non-ASCII text.
    utf8.tag = 0x0c;
    utf8.value = "gr\u00fc\u00df";
    utf8.encode(out);

    EncoderStream in = new EncoderStream(out.toBytes());
    TextPrimitive first = new TextPrimitive();
    first.decode(in);
    TextPrimitive second = new TextPrimitive();
    second.decode(in);
    assertEquals("251231235959Z", first.value);
    assertEquals(0x17, first.tag);
    assertEquals("gr\u00fc\u00df", second.value);
    assertEquals(0x0c, second.tag);
  }

  @Test
  void cmsInputStreamGivesCompressedDataOfTheSource() throws Exception {
    byte[] source = new byte[200000];
    for (int i = 0; i < source.length; i++)
      source[i] = (byte) (i * i >> 7);
    CmsInputStream cms = new CmsInputStream(new ByteArrayInputStream(source), "");
    // Reading one byte and then the rest covers both read forms; the asserts after show that
    // single and array reads both return -1 once the stream is drained.
    int first = cms.read();
    byte[] rest = cms.readAllBytes();
    assertEquals(-1, cms.read());
    assertEquals(-1, cms.read(new byte[4], 0, 4));
    byte[] encoded = new byte[rest.length + 1];
    encoded[0] = (byte) first;
    System.arraycopy(rest, 0, encoded, 1, rest.length);
    CMSCompressedData data = new CMSCompressedData(encoded);
    assertArrayEquals(source, data.getContent(new ZlibExpanderProvider()));

    // A password goes into the compressed content before the source.
    CmsInputStream withPassword = new CmsInputStream(new ByteArrayInputStream(bytes("data")), "pw");
    assertArrayEquals(bytes("pwdata"),
        new CMSCompressedData(withPassword.readAllBytes()).getContent(new ZlibExpanderProvider()));
  }

  @Test
  void wrongItemTypesGiveTypeValidationErrors() {
    AttributeValueSet set = new AttributeValueSet();
    set.values.add("text");
    // A String in values is not an encodable element, so encode stops with code 222.
    assertEquals(222, assertThrows(AsnException.class, () -> set.encode(new AsnStream())).getCode());

    ExtKeyUsage eku = new ExtKeyUsage();
    eku.items.add(new IntParamWriter());
    assertEquals(222, assertThrows(SqlException.class, () -> eku.encode(new StatementWriter())).getCode());

    SequenceBase[] sequences = {new ExtensionsSequence(), new RdnSequence(), new RdnSequenceBuilder()};
    for (SequenceBase sequence : sequences) {
      // StoreBase is not an item type that any of these sequences accepts; the zero length
      // afterwards shows that validation happens before any bytes are written.
      sequence.items.add(new StoreBase());
      CipherParams out = new CipherParams();
      KeyringException e = assertThrows(KeyringException.class, () -> sequence.encode(out));
      assertEquals(222, e.getCode());
      assertTrue(e.getMessage().startsWith("Type validation error"));
      assertEquals(0, out.getLength());
    }
  }

  @Test
  void malformedDataIsRefused() {
    AsnStream text = new AsnStream();
    new AsnElement().encode(text);
    // Decoding the bytes of a default AsnElement as a CompositeSequence fails with code 221.
    assertEquals(221, assertThrows(AsnException.class,
        () -> new CompositeSequence().decode(new AsnStream(text.toBytes()))).getCode());

    Asn1Buffer extra = new Asn1Buffer();
    new HeaderCodec().encode(extra);
    new BodyCodec().encode(extra);
    new ElementCodec().encode(extra);
    // The third element inside the SEQUENCE is one more than RequestCodec reads, so decode throws
    // CoreException.
    extra.writeTag(48);
    assertThrows(CoreException.class, () -> new RequestCodec().decode(new Asn1Buffer(extra.toBytes())));

    // The length byte claims 5 bytes of UTCTime but only one byte follows.
    assertThrows(KeyringException.class, () -> new TextPrimitive().decode(new EncoderStream(new byte[] {0x17, 5, 'a'})));
    // An OID string that cannot be parsed is refused when encoding.
    assertThrows(KeyringException.class, () -> new KeyPurposeOid() {{ oid = "not an oid"; }}.encode(new StatementWriter()));
  }
}
