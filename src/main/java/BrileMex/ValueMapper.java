package BrileMex;

/**
 * What value nodes belong to; it declares nothing.
 **/
interface ValueMapper {
}
