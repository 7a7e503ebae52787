package se.dradedex.jalbum;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import se.dradedex.util.PrintSafeHashMap;

/**
 * Turns the "user.NAME" and "skin.NAME" entries of project files back into variable maps.
 */
public class AlbumUtils
{
	public static Map getUserVariables(Properties props)
	{
		return getVariables(props, "user.");
	}

	public static Map getSkinVariables(Properties props)
	{
		return getVariables(props, "skin.");
	}

	/**
	 * Values are typed: Integer, Double, Boolean, else String, since skin code casts them.
	 */
	static Map getVariables(Properties props, String prefix)
	{
		Map vars = new PrintSafeHashMap();
		for (Iterator it = props.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry)it.next();
			String key = (String)e.getKey();
			if (key.startsWith(prefix))
				vars.put(key.substring(prefix.length()), typedValue((String)e.getValue()));
		}
		return vars;
	}

	static Object typedValue(String s)
	{
		if (s.equals("true") || s.equals("false"))
			return Boolean.valueOf(s);
		try
		{
			return Integer.valueOf(s);
		}
		catch (NumberFormatException ex)
		{
		}
		if (s.matches("[-+]?[0-9]*\\.[0-9]+"))
			return Double.valueOf(s);
		return s;
	}
}
