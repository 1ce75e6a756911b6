package BrileMex;

import java.util.Hashtable;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Finds the EncryptedData and EncryptedKey elements of the host's input. The keys are those the
 * host's EncryptedKeyXPath selects (with the prefixes xenc and ds), or all when it is empty.
 */
class EncryptedElementParser
{
	private OperationHost host;

	/**
	 * The parser reads text, so the charset settings play no part here.
	 */
	public void setSettings(CharsetSettings settings)
	{
	}

	public void setHost(OperationHost host)
	{
		this.host = host;
	}

	public void parse(TableRow dataNodes, TableRow keyNodes)
	{
		dataNodes.clear();
		keyNodes.clear();
		try
		{
			Document doc = XmlUtil.parse(host.getInputText());
			add(doc.getElementsByTagNameNS(EncryptedItem.XENC, "EncryptedData"), dataNodes);
			if (host.getEncryptedKeyXPath().length() == 0)
			{
				add(doc.getElementsByTagNameNS(EncryptedItem.XENC, "EncryptedKey"), keyNodes);
				return;
			}
			Hashtable<String, String> prefixes = new Hashtable<String, String>();
			prefixes.put("xenc", EncryptedItem.XENC);
			prefixes.put("ds", EncryptedItem.DSIG);
			for (Node n : XmlUtil.select(doc, host.getEncryptedKeyXPath(), prefixes))
				keyNodes.addNode(n);
		}
		catch (Exception e)
		{
			throw new CipherException(e, 614, "Cannot parse the input: " + KeyringException.describe(e));
		}
	}

	private static void add(NodeList nodes, TableRow row)
	{
		for (int i = 0; i < nodes.getLength(); i++)
			row.addNode(nodes.item(i));
	}
}
