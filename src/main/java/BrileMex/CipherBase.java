/*
 * Subclass of CipherBaseClass that adds no members or behavior of its own.
 */
package BrileMex;

class CipherBase extends CipherBaseClass {

}
