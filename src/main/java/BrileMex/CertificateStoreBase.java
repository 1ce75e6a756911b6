/*
 * Package-private subclass of StoreBase that adds no members of its own.
 */
package BrileMex;

class CertificateStoreBase extends StoreBase
{
}
