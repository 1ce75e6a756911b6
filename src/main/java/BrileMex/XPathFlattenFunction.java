/*
 * Implements a formatter function that runs an XPath expression over an XML string and collects
 * the text of each selected node. getInfoXml returns markup describing the function's name, its
 * inputs and its default separator. formatValue parses the input, evaluates parameters[0] as a
 * node set and hands the collected texts to StringUtil.joinLines together with the separator.
 */
package BrileMex;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XPathFlattenFunction extends FunctionBase
  implements FunctionInterface
{
  public String getInfoXml()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<rsb:info");
    // The displayed name comes from StringUtil.getFunctionName for this instance, so it follows
    // whatever name that helper reports.
    sb.append(" title='[rss:attr | ").append(StringUtil.getFunctionName(this)).append("(xpath[, separator])]'");
    sb.append(" desc='Uses the XPath to flatten an XML string. A comma is used to separate the outputs by default, but this can be changed by specifying the third parameter.'");
    sb.append(">");
    sb.append("<input name='xpath' desc='The XPath used to select the nodes. The value of the nodes selected is output in a token-separated list.' required='true'/>");
    sb.append("<input name='separator' desc='The optional token used to separate the items in the flattened response. Default is a comma (,).' default=','/>");
    sb.append("<output desc='Result of adding the specified parameter value to the attribute value.'/>");
    sb.append("</rsb:info>");
    return sb.toString();
  }

  @Override
  public String formatValue(String xml, String[] parameters) throws ActionException
  {
    Vector line = new Vector();
    // parameters[1] replaces the comma unchanged, even when it is empty.
    String separator = ",";

    // When the XML is null or empty, or no XPath is given, parsing is skipped and an empty line is
    // still passed on to be joined. A null parameters array would throw here.
    if ((!StringUtil.isNullOrEmpty(xml)) && (parameters.length > 0))
    {
      if (parameters.length > 1) {
        separator = parameters[1];
      }
      try
      {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs from the input
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = dbf.newDocumentBuilder();

        Document doc = db.parse(new InputSource(new StringReader(xml)));

        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.compile(parameters[0]).evaluate(doc);

        NodeList nodes = (NodeList)xpath.compile(parameters[0]).evaluate(doc, XPathConstants.NODESET);

        for (int i = 0; i < nodes.getLength(); i++) {
          // Takes each node's text, so <a>x</a> yields "x", <a/> yields "" and a text() node its text.
          line.add(nodes.item(i).getTextContent());
        }

      }
      catch (Exception e)
      {
        // Parse errors and XPath errors both surface as an EvaluationException whose message ends
        // with the offending expression.
        throw new EvaluationException(StringUtil.getExceptionMessage(e) + " For xpath = " + parameters[0]);
      }
    }

    // The node texts form a single inner Vector, so joinLines receives exactly one line. For
    // example, "<r><a>x</a><a>y</a></r>" with "/r/a" collects "x" and then "y", in document order.
    Vector outln = new Vector();
    outln.add(line);

    return StringUtil.joinLines(outln, separator, false);
  }
}
