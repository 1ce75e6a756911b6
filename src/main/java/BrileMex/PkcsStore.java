package BrileMex;

/**
 * The store of types 6 and above. The JDK's KeyStore opens none of them, so it refuses them as JksStore
 * does (271).
 */
class PkcsStore extends JksStore
{
}
