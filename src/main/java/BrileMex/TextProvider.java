package BrileMex;

/**
 * Marks a value node that holds text; it declares nothing.
 **/
interface TextProvider {
}
