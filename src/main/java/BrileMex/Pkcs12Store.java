package BrileMex;

/**
 * The PKCS #12 store (types 2 and 3); JksStore opens it by its type number.
 */
class Pkcs12Store extends JksStore
{
}
