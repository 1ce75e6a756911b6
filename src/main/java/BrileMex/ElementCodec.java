package BrileMex;

/**
 * A part of RequestCodec, ResponseCodec and ResponseEncoder. The tree does not show what the part holds,
 * so it keeps its content octets as they are, as an OCTET STRING.
 */
class ElementCodec extends Asn1Type {
}
