/*
 * Static helpers for booleans, integers and property strings, value quoting, name searches in
 * expression trees and column lists, short expression names, type-name mapping and per-user data
 * folders. The methods share no state, and each works only from its arguments and system
 * properties or environment. Type mapping runs in two steps: toJavaClass turns a type name into a
 * class, and toSqlTypeName turns a class back into a coarse name.
 */
package BrileMex;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class DataUtils
{
 	public static boolean parseBoolean(String value)
	{
		String tempValue;
		// Null, empty or unrecognised text gives false; only 1, y, yes and true give true, in any
		// case and with surrounding spaces trimmed.
		if (value != null && value.length() > 0)
		{
			tempValue = value.trim().toLowerCase();
			if (tempValue.equals("1") || tempValue.equals("y") || tempValue.equals("yes") || tempValue.equals("true"))
				return true;
			else if (tempValue.equals("0") || tempValue.equals("n") || tempValue.equals("no") || tempValue.equals("false"))
				return false;
			else
				return false;
		}
		else
			return false;
	}
	
	public static Hashtable parseProperties(String properties) throws Exception
	{
		Hashtable table = new Hashtable();
		PropertyReader reader = new PropertyReader(properties);
		PropertyEntry entry;
		// Reads entries until next() returns null. For a repeated name the first value wins, and a
		// null value is stored as an empty string because Hashtable rejects null values.
		for (;;)
		{
			entry = reader.next();
			if (entry != null)
			{
				if (!table.containsKey(entry.name))
					table.put(entry.name, entry.value == null ? "" : entry.value);
			}
			else
			{
				break;
			}
		}
		return table;
	}
	
	public static String quoteValue(String value)
	{
		// Only non-empty values that contain = or ; are quoted, with inner quotes doubled: a=b"c
		// becomes "a=b""c".
		if (value != null && value.length() > 0 && (value.indexOf('=') > -1 || value.indexOf(';') > -1))
		{
			StringBuilder buf = new StringBuilder();
			buf.append('"');
			buf.append(value.replaceAll("\"", "\"\""));
			buf.append('"');
			return buf.toString();
		}
		return value;
	}
	
	static NodeValue findNodeByName(TreeNode node, String name)
	{
		if (node == null) return null;
		LeafNode lnode;
		BranchNode bnode;
		// Searches breadth-first, using the vector as a FIFO queue, so the matching leaf nearest
		// the root wins. Names match ignoring case, and any node that is not a LeafNode is cast to
		// BranchNode.
		Vector queue = new Vector();
		queue.add(node);
		while (queue.size() > 0)
		{
			TreeNode current = (TreeNode)queue.remove(0);
			if (current instanceof LeafNode)
			{
				lnode = (LeafNode)current;
				if (StringUtil.equalsIgnoreCase(lnode.attribute.name, name))
					return lnode.value;
			}
			else
			{
				bnode = (BranchNode)current;
				queue.add(bnode.left);
				queue.add(bnode.right);
			}
		}
		return null;
	}
	
	static <T extends Column> T findColumnByName(List<T> columns, String name)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			T col = columns.get(i);
			// A leading @ on the searched name is dropped, so @id matches column id.
			String comparedName = name.startsWith("@") ? name.substring(1) : name;
			if (StringUtil.equalsIgnoreCase(comparedName, col.name))
				return col;
		}
		return null;
	}
	
	public static boolean containsName(String name, List<String> names)
	{
		if (name == null || names == null) return false;
		for (String s : names)
		{
			if (StringUtil.equalsIgnoreCase(s, name))
				return true;
		}
		return false;
	}
	
	public static String checksumString(String s)
	{
		long sum = 0;
		// Sums UTF-16 code units: "ab" gives 97 + 98 = 195.
		for (int i = 0; i < s.length(); i++)
			sum += s.charAt(i);
			
		return "" + sum;
	}
	
	public static String buildExpressionName(Expression exp)
	{
		StringBuffer buf = new StringBuffer();
		appendExpressionPart(exp, buf);
		String value = buf.toString();
		// Long names are replaced by a fixed prefix and the character sum of the name.
		if(value.length() > 15)
			return "rsbexpr" + checksumString(value);
		else
			return value;
	}
	
	private static void appendExpressionPart(Expression exp, StringBuffer data)
	{
		// Each nested expression adds an underscore and its name, then recurses. Plain parts add
		// an underscore and their encoded name, and * parts add nothing.
		if (data.length() > 0)
			data.append("_");
		data.append(exp.name);
		for (ExpressionPart part : exp.children())
		{
			if (part instanceof Expression)
			{
				appendExpressionPart((Expression)part, data);
			}
			else
			{
				if (!"*".equals(part.name))
					data.append("_" + encodeName(part.name));
			}
		}
	}
	private static String encodeName(String name)
	{
		return StringUtil.sanitize(name);
	}

	/** 
	 * @param value an object to check it is a number or not
	 * @return true if the value is a number, otherwise, false
	 */
	public static boolean isNumber(Object value) {
		return value instanceof Number;
	}
	
	public static String lookupIgnoreCase(Settings settings, String value){
		// Matches keys ignoring case; when no key matches, the input itself is returned rather
		// than null.
		Enumeration enumerator = settings.values.keys();
		while (enumerator.hasMoreElements()) {
			String key = (String) enumerator.nextElement();
			if (key.equalsIgnoreCase(value))
				return settings.values.get(key);
		}
		return value;
	}

	public static int parseIntValue(String s) throws ActionException
	{
		try
		{
			// Any parse failure, null input included, becomes an ActionException that quotes the
			// text.
			return Integer.parseInt(s);
		}
		catch (Exception ex)
		{
			throw new ActionException("rsb:parseint", "Not a valid integer [" + s + "].");
		}
	}

	public static String getDataPath ()
	{
		String os = System.getProperty("os.name");
		// Any os.name containing WIN, in any case, takes the Windows branch; every other system
		// uses Library/Application Support under the user's home.
		if (os != null && os.toUpperCase().contains("WIN"))
		{
			return StringUtil.joinPath(System.getenv("AppData"), "Acme\\Facebook Data Provider");
		}
		else
		{	
			return StringUtil.joinPath(System.getProperty("user.home") + "/Library/Application Support", "Acme\\Facebook Data Provider");
		}			
	}
	
	public static String getAppDataDirectory()
	{
		String os = System.getProperty("os.name");
		if (os != null && os.toUpperCase().contains("WIN"))
		{
			return System.getenv("AppData");
		}
		else
		{
			return System.getProperty("user.home") + "/Library/Application Support";
		}
	}
	
	static Object convertValue(String content, String type, String format)
	{
		return convertValueToType(content, toJavaClass(type), format);
	}
	
	static Object convertValueToType(String content, Type clz, String format)
	{
		// No conversion is done; the content is returned as is.
		return content;
	}
	
	public static String toSqlTypeName(Class clz)
	{
		if (clz == null) return null;
		
		// Primitive byte, short and int all map to int, and the three java.sql date and time
		// classes map to datetime. Anything else, boxed types included, gives string.
		if (clz.equals(int.class))
			return "int";
		else if (clz.equals(byte.class))
			return "int";
		else if (clz.equals(long.class))
			return "long";
		else if (clz.equals(float.class))
			return "float";
		else if (clz.equals(double.class))
			return "double";
		else if (clz.equals(Date.class))
			return "datetime";
		else if (clz.equals(Time.class))
			return "datetime";
		else if (clz.equals(Timestamp.class))
			return "datetime";
		else if(clz.equals(short.class))
			return "int";
		else if(clz.equals(boolean.class))
			return "boolean";
		else
			return "string";
	}
	
	/**
	 * Names match ignoring case. Null, empty or unknown names give String.class; "date" maps to
	 * java.sql.Date and "datetime" to java.sql.Timestamp.
	 */
	public static Class toJavaClass(String type)
	{
		if(StringUtil.isNullOrEmpty(type))
			return String.class;
			
		String t = type.toLowerCase();
		// Names are compared after lowercasing only, so XS:INT matches but " int" with a space
		// does not.
		if (t.equals("int") || t.equals("xs:int") || t.equals("integer") || t.equals("xs:integer") || t.equals("int32"))
			return int.class;
		else if (t.equals("decimal") || t.equals("xs:decimal"))
			return BigDecimal.class;
		else if (t.equals("time") || t.equals("xs:time"))
			return Time.class;
		else if (t.equals("long") || t.equals("xs:long"))
			return long.class;
		else if (t.equals("boolean") || t.equals("xs:boolean") || t.equals("bool") || t.equals("xs:bool"))
			return boolean.class;
		else if (t.equals("datetime") || t.equals("xs:datetime"))
			return Timestamp.class;
		else if (t.equals("date") || t.equals("xs:date"))
		    	return Date.class;
		else if (t.equals("double") || t.equals("xs:double"))
			return double.class;
		else if (t.equals("object"))
			return Object.class;
		else
			return String.class;
	}
	
	public static void dumpStackTrace()
	{
		// Records each frame's class and method name, one per line, then writes them to a fixed
		// file; a write failure is ignored.
		StackTraceElement[] data = Thread.currentThread().getStackTrace();
		String content = "";
		for (StackTraceElement element : data)
		{
			content += element.getClassName() + " " + element.getMethodName() + "\n";
		}
		
		try
		{
			StringUtil.writeFile(content, "C:\\jdbcdump.txt");
		}
		catch (ActionException ex)
		{
		}
	}
	
	public static void dumpToFile(String content)
	{
		try
		{
			// A write failure is swallowed, so the caller never learns of it.
			StringUtil.writeFile(content, "C:\\jdbcdump.txt");
		}
		catch (ActionException ex)
		{
		}
	}

	private static final String providerName = "Acme";
}
