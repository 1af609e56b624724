/*
 * Static property lookup that puts JVM system properties above two in-class maps, plus a boolean
 * reader that treats any unset property as true.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class PropertyUtil
{
	private static Map defaultProperties = new HashMap();
	private static Map overrideProperties = new HashMap();
	
	private PropertyUtil()
	{
		super();
	}
	
	public static boolean getBooleanProperty(final String p_propertyName)
	{
		final String v_property;
		if ((v_property = PropertyUtil.getProperty(p_propertyName)) != null)
		{
			// Parsing ignores case after trimming; any other text, such as "yes", gives false.
			return Boolean.parseBoolean(v_property.trim());
		}
		
		// An unset property counts as true, not false.
		return true;
	}
	
	// System properties win over override properties, which win over the defaults.
	public static String getProperty(final String p_propertyName)
	{
		final String v_value;
		if (p_propertyName == null)
		{
			// A null name returns null at once, since System.getProperty throws on a null key.
			v_value = null;
		}
		else if (System.getProperty(p_propertyName) != null)
		{
			v_value = System.getProperty(p_propertyName);
		}
		else if (overrideProperties.get(p_propertyName) != null)
		{
			v_value = (String)overrideProperties.get(p_propertyName);
		}
		else
		{
			v_value = (String)defaultProperties.get(p_propertyName);
		}
		
		return v_value;
	}
}
