package BrileMex;

/**
 * SequenceBase under the name RdnSequenceBuilder uses.
 */
abstract class Asn1CollectionBase extends SequenceBase {
}
