/*
 * Splits a JID string into local part, domain and resource, taking a missing domain or resource
 * from the defaults, and builds the bare and full forms. Equality and hashing use only the bare
 * form and ignore case.
 */
package BrileMex;

/**
 * Represents an XMPP JID.
 */

class Jid
{
  String bareJid = "";
  String fullJid = "";
  String localPart = "";
  String domain = "";
  String resource = "";

  /**
   * Creates a JID object.
   */

  Jid(String jid)
  {
    this(jid, "", "");
  }

  Jid(String jid, String defaultDomain)
  {
    this(jid, defaultDomain, "");
  }

  Jid(String jid, String defaultDomain, String defaultResource)
  {
    parse(jid, defaultDomain, defaultResource);
  }

  public void reset()
  {
    resource = "";
    domain = "";
    localPart = "";
    fullJid = "";
    bareJid = "";
  }

  /**
   * Parses a full JID.
   */

  public void parse(String jid, String defDomain, String defResource)
  {
    reset();

    // The slash is found before the @, so an @ after the slash stays in the resource: "a@b/c@d"
    // gives local a, domain b and resource c@d.
    int slash = jid.indexOf("/");
    if (slash >= 0)
      {
        resource = jid.substring(slash + 1);
        localPart = jid.substring(0, slash);
      }
    else
      {
        resource = defResource;
        localPart = jid;
      }

    int at = localPart.indexOf("@");
    if (at >= 0)
      {
        domain = localPart.substring(at + 1);
        localPart = localPart.substring(0, at);
      }
    else
      {
        domain = defDomain;
      }

    // With no local part the bare JID is just the domain; "x" with default domain "d" gives "x@d".
    if (localPart.length() == 0)
      bareJid = domain;
    else if (domain.length() == 0)
      bareJid = localPart;
    else
      bareJid = localPart + "@" + domain;

    if (resource.length() == 0)
      fullJid = bareJid;
    else
      fullJid = bareJid + "/" + resource;
  }

  public boolean equals(Object o)
  {
    // A Jid also equals a plain String holding the same bare JID; one parsed from "User@Host/r"
    // equals "user@host".
    if (o instanceof Jid)
      return bareJid.equalsIgnoreCase(((Jid)o).bareJid);
    else if (o instanceof String)
      return bareJid.equalsIgnoreCase((String)o);
    else
      return false;
  }

  public int hashCode()
  {
    return bareJid.toLowerCase().hashCode();
  }
}
