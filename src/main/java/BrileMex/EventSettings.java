/*
 * Holds the text fields that describe one event, along with a type code and an enabled flag, as
 * plain settable properties. The parameters string is a comma-separated list of name or name=value
 * entries. parseParameters splits it into the public names and values vectors. Those vectors stay
 * null until parseParameters runs, and they are not refreshed when setParameters changes the
 * string. Of all the setters, only setEventType checks its input.
 */
package BrileMex;

import java.util.StringTokenizer;
import java.util.Vector;

public class EventSettings implements Cloneable

{

private String title = "";

private String description = "";

private String location = "";

private String startTime = "";

private String endTime = "";

private String organizer = "";

private String parameters = "";

private String url = "";

private String contact = "";

/**
 * Starts at 0; setEventType keeps it within 0 through 4.
 */
private int eventType = 0;

private boolean enabled = true;

/**
 * Parallel lists: entry i of names pairs with entry i of values. Only parseParameters fills them,
 * and until then both are null.
 */
public Vector names, values;

public EventSettings()

{

this.eventType = 0;

this.enabled = true;

}

public void setEnabled(boolean value) throws ProviderException2

{

this.enabled = value;

}

public void setTitle(String value) throws ProviderException2

{

this.title = value;

}

public void setDescription(String value) throws ProviderException2

{

this.description = value;

}

public void setLocation(String value) throws ProviderException2

{

this.location = value;

}

public void setStartTime(String value) throws ProviderException2

{

this.startTime = value;

}

public void setEndTime(String value) throws ProviderException2

{

this.endTime = value;

}

public void setOrganizer(String value) throws ProviderException2

{

this.organizer = value;

}

public void setParameters(String value) throws ProviderException2

{

this.parameters = value;

}

public void setUrl(String value) throws ProviderException2

{

this.url = value;

}

public void setContact(String value) throws ProviderException2

{

this.contact = value;

}

/**
 * Accepts 0 through 4. Any other value throws code 222 and leaves the current type unchanged.
 */
public void setEventType(int value) throws ProviderException2

{

if (value < 0 || value >= 5) throw new ProviderException2(222, "Invalid EventType enumeration.");

this.eventType = value;

}

public boolean isEnabled() throws ProviderException2

{

return this.enabled;

}

public String getTitle() throws ProviderException2

{

return this.title;

}

public String getDescription() throws ProviderException2

{

return this.description;

}

public String getLocation() throws ProviderException2

{

return this.location;

}

public String getStartTime() throws ProviderException2

{

return this.startTime;

}

public String getEndTime() throws ProviderException2

{

return this.endTime;

}

public String getOrganizer() throws ProviderException2

{

return this.organizer;

}

public String getParameters() throws ProviderException2

{

return this.parameters;

}

public String getUrl() throws ProviderException2

{

return this.url;

}

public String getContact() throws ProviderException2

{

return this.contact;

}

public int getEventType() throws ProviderException2

{

return this.eventType;

}

// Splits the comma-separated parameter list into names and values; a token without '=' gets an empty value.

public void parseParameters() throws ProviderException2

{

// Each call builds new vectors, so earlier results are replaced instead of added to.
this.names = new Vector();

this.values = new Vector();

// StringTokenizer skips empty tokens, so "a,,b" yields two entries. An empty parameters string
// yields none.
StringTokenizer st = new StringTokenizer(this.parameters, ",", false);

while (st.hasMoreTokens())

{

String param = st.nextToken();

// Only the first '=' splits an entry, so "k=a=b" gives the name k and the value a=b.
int eq = param.indexOf("=");

if (eq == -1)

{

this.names.add(param.trim());

this.values.add("");

continue;

}

this.names.add(param.substring(0, eq).trim());

this.values.add(param.substring(eq + 1).trim());

}

}

/**
 * super.clone makes a shallow copy, so a clone shares the names and values vectors with the
 * original.
 */
@Override

public Object clone() throws CloneNotSupportedException

{

return super.clone();

}

}
