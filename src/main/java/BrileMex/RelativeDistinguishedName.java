package BrileMex;

/**
 * An X.501 RelativeDistinguishedName: a SET OF AttributeTypeAndValue, as RdnSequence encodes it.
 */
class RelativeDistinguishedName extends RdnSequence {
}
