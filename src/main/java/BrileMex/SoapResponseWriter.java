/*
 * Collects records during processing and writes them as one SOAP 1.1 envelope when writeResponse
 * is called. addItem stores a copy of each record. setFault stores an error; if one is set, a
 * soap:Fault replaces all records in the body. The whole envelope is built in one buffer and sent
 * in a single write, so nothing reaches the stream before writeResponse.
 */
package BrileMex;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

class SoapResponseWriter implements ResponseFormatter

{

static final String ENVELOPE_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";

private ConnectorException fault;

private Vector recs = new Vector();

/**
 * Never cleared, so a second writeResponse call would send the earlier envelope again, followed by
 * a new one.
 */
private StringBuffer sb = new StringBuffer();

private XmlEncoder xe = new XmlEncoder();

private Hashtable namespaces = new Hashtable();

private void startElement(String name)

{

// Each operation element declares the fixed default namespace, so child elements such as Item fall
// under it.
sb.append('<'); sb.append(name).append(" xmlns='").append("http://www.formats.example/ns?RsbOps/v2/anonymous/").append("'"); sb.append('>');

}

private void writeHeader(ProcessingContext c)

{

sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

sb.append("<soap:Envelope xmlns:soap='").append(ENVELOPE_NAMESPACE).append("'>");

sb.append("<soap:Body>");

}

private void endElement(String name)

{

sb.append("</").append(name).append(">");

}

private void endEnvelope()

{

sb.append("</soap:Body></soap:Envelope>");

}

public void addItem(ProcessingContext c, DataRecord r) throws ConnectorException

{

// Stores a copy instead of the caller's record, so later changes the caller makes to r do not
// appear in the output.
recs.add(DataRecord.copy(r, false));

}

public void writeResponse(ProcessingContext c) throws ConnectorException

{

writeHeader(c);

if (this.fault == null)

{

// For an operation named GetItems, the wrapper element becomes GetItemsResponse.
String elName = OperationInfo.currentName() + "Response";

startElement(elName);

for (int i = 0; i < recs.size(); i++)

{

writeItem((DataRecord)recs.get(i));

}

endElement(elName);

}

else

{

writeFault();

}

endEnvelope();

sendResponse(c);

}

private void sendResponse(ProcessingContext c) throws ConnectorException

{

try

{

byte[] responseBytes = ByteUtils.toBytes(sb.toString());

OutputStream os = c.outputStream;

// With no output stream on the context, the envelope is built but not written, and no error is
// raised.
if (os != null)

{

os.write(responseBytes);

os.flush();

}

}

catch (Exception e)

{

throw new ConnectorException("rsb:soap_repsonse", "Unable to write SOAP to the response." +

"The write failed because of the following error." + CoreException.describe(e));

}

}

public void setFault(ProcessingContext c, ConnectorException ex) throws ConnectorException

{

fault = ex;

}

private void writeItem(DataRecord r) throws ConnectorException

{

sb.append("<Item>");

Vector fields = r.getAttributeNames("*");

for (int i = 0; i < fields.size(); i++)

{

sb.append("<Attr>").append("<Name");

String fname = (String)fields.get(i);

int p = fname.indexOf(':');

// Only a colon after at least one character counts as a prefix, so dc:title declares the dc prefix
// while ":x" declares nothing.
if (p > 0)

{

String prefix = fname.substring(0, p);

String ns = r.getNamespace(prefix);

if (ns == null)

{

// A prefix the record does not know is bound to the fixed RSS namespace instead of being left
// undeclared.
ns = "http://backend.userland.com/rss2";

}

sb.append(" xmlns:").append(prefix).append("='").append(ns).append("'");

}

sb.append(">").append(fname).append("</Name>");

// Values are numbered from 1 to valueCount, and each is escaped and written as its own Value
// element.
for (int j = 1; j <= r.valueCount(fname); j++)

{

String fval = r.getValue(fname, j);

fval = TextUtil.escapeXml(fval);

sb.append("<Value>").append(fval).append("</Value>");

}

sb.append("</Attr>");

}

sb.append("</Item>");

}

private void writeFault()

{

// The message and the details are joined by CRLF and escaped as one faultstring.
String faultText = fault.getMessage() + "\r\n" + TextUtil.detailsOf(fault);

sb.append("<soap:Fault>");

sb.append("<faultcode>soap:Server</faultcode>");

sb.append("<faultstring>").append(TextUtil.escapeXml(faultText)).append("</faultstring>");

sb.append("</soap:Fault>");

}

public void finish(ProcessingContext c) throws ConnectorException

{

}

}
