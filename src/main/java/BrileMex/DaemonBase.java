/*
 * A command-line daemon that must be licensed before it can run. checkLicense must succeed first,
 * since it is the only place the licensed flag is set. After that, start prints a notice and
 * blocks the calling thread until the process is stopped.
 */
package BrileMex;

/**
 * A daemon of the command-line tool. It runs only when licensed, and then keeps running until the
 * process is stopped.
 */
public class DaemonBase {
  protected boolean licensed = false;

  public void start(String name) throws Exception {
    if (!licensed) {
      throw new Exception(name + " is not licensed on this machine.");
    }
    System.out.println(name + " started. Stop the process to end it.");
    // A thread joining itself waits forever, so start returns only if the thread is interrupted.
    Thread.currentThread().join();
  }

  /**
   * Refuses unless the licence type names a valid licence of the product.
   */
  protected void checkLicense(String licenseType, String productName) throws Exception {
    // A missing type or the NONE type is refused, and the message includes this machine's node id.
    if (licenseType == null || LicenseTypes.NONE.equals(licenseType)) {
      throw new Exception("No valid license of " + productName + " is installed on this machine (node id "
          + RuntimeKeyChecker.LIC_GETNODEID() + "). Install one with the -license option.");
    }
    licensed = true;
  }
}
