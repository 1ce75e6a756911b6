package BrileMex;

/**
 * The third part of CompositeSequence, which gives it the context-specific class. The tree does not show
 * what the part holds, so it keeps its content octets as they are.
 */
class ThirdPartType extends AsnElement {
}
