package BrileMex;

/**
 * A part of CompositeSequence. The tree does not show what the part holds, so it keeps its content octets
 * as they are, as an OCTET STRING.
 */
class FirstPartType extends AsnElement {
}
