/*
 * Before the base class start, start runs a runtime key check; a positive count in tmp marks the
 * daemon licensed, otherwise checkLicense receives the machine key's license type, and super.start
 * follows unless something throws.
 */
package cdata.jdbc.facebook;

import BrileMex.LicenseTypes;
import BrileMex.RuntimeKeyChecker;
import BrileMex.DaemonBase;

public class facebook2015Daemon extends DaemonBase {
  @Override
  public void start(String name) throws java.lang.Exception {
    int[] tmp = new int[1];
    RuntimeKeyChecker.checkRuntimeKey(13, this.getClass(), (String) null, tmp);
    String type = LicenseTypes.LIC_TYPE_OF_LICENSE(RuntimeKeyChecker.GetMachineKey());
    if (tmp[0] > 0) {
      licensed = true;
    }
    else {
      checkLicense(type, "Acme JDBC Driver For Facebook 2015");
    }

    super.start(name);
  }
}
