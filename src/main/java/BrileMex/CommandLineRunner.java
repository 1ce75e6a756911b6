/*
 * Turns the arguments into a CommandLine and starts a daemon. The option constants are lower-case
 * names, in the form that hasOption compares.
 */
package BrileMex;

/**
 * Parses the command line of the driver's tool and starts its daemon.
 */
public class CommandLineRunner {
  public static final String NODE_ID_OPTION = "nodeid";
  public static final String VERSION_OPTION = "version";
  public static final String LICENSE_OPTION = "license";

  /**
   * Options are written "-name" (or "/name"); anything else is refused.
   */
  public static CommandLine parse(String[] args) throws Exception {
    CommandLine state = new CommandLine();
    for (String arg : args) {
      // Each argument needs at least two characters and a leading - or /. The prefix is dropped,
      // so "-Version" and "/version" both record version.
      if (arg.length() < 2 || (arg.charAt(0) != '-' && arg.charAt(0) != '/')) {
        throw new Exception("Unknown argument: " + arg);
      }
      state.addOption(arg.substring(1));
    }
    return state;
  }

  public static void run(DaemonBase daemon, CommandLine state, String title) throws Exception {
    // start receives only the title; the options in state are not passed to it.
    daemon.start(title);
  }
}
