package BrileMex;

/**
 * The CBC IV of the RC2 parameters, an OCTET STRING: the content is the IV.
 */
class CbcState extends StoreBase {
}
