/*
 * Prompts on standard output for a name, an email and a product key, reading each answer as one
 * line from the reader set by setResponseReader, which must be called before install. install
 * always ends by throwing.
 */
package cdata.jdbc.facebook;

import BrileMex.RuntimeKeyChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Installs a licence from the answers read on a reader: name, email and product key. No product
 * key is valid for this build, so every key is refused and nothing is written.
 */
public class facebook2015LicenseInstaller {
  private BufferedReader reader;

  public void setResponseReader(Reader reader) {
    this.reader = new BufferedReader(reader);
  }

  public void install() throws Exception {
    ask("Name: ");
    ask("Email: ");
    String key = ask("Product Key: ");
    // A null key means the reader ended before a third line; a key of only whitespace also counts
    // as missing.
    if (key == null || key.trim().length() == 0) {
      throw new Exception("No product key was given.");
    }
    throw new Exception("The product key " + key.trim() + " is not valid for node " + RuntimeKeyChecker.LIC_GETNODEID() + ".");
  }

  private String ask(String prompt) throws IOException {
    System.out.print(prompt);
    System.out.flush();
    return reader.readLine();
  }
}
