/*
 * Command-line entry point that parses the arguments and runs exactly one action, checked in
 * order: print a node id, print a version banner, install a license interactively, or otherwise
 * run the daemon. Any exception prints Error: with its message and exits with status -1.
 */
package cdata.jdbc.facebook;

import BrileMex.CommandLine;
import BrileMex.CommandLineRunner;
import BrileMex.RuntimeKeyChecker;

import java.io.InputStreamReader;

public class FacebookDriverMain {
  public static void main(String[] args) {
    try {
      CommandLine state = CommandLineRunner.parse(args);
      if (state.hasOption(CommandLineRunner.NODE_ID_OPTION)) {
        System.out.println(RuntimeKeyChecker.LIC_GETNODEID());
      }
      else if (state.hasOption(CommandLineRunner.VERSION_OPTION)) {
        System.out.println("\r\nAcme JDBC Driver for Facebook 2015 (Build: 15.0.5816.0)\r\nCopyright (c) 2015 Acme Corp. - All rights reserved.");
      }
      else if (state.hasOption(CommandLineRunner.LICENSE_OPTION)) {
        facebook2015LicenseInstaller installer = new facebook2015LicenseInstaller();
        // The installer reads its answers from standard input, so this mode needs an interactive
        // console.
        installer.setResponseReader(new InputStreamReader(System.in));
        installer.install();
      }
      else {
        CommandLineRunner.run(new facebook2015Daemon(), state, "Acme JDBC Driver For Facebook 2015");
      }
    }
    catch (java.lang.Exception e) {
      System.out.println("Error: " + e.getMessage());
      System.exit(-1);
    }
  }
}
