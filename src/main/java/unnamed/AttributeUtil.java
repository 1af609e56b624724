/*
 * Stores a non-empty value under its OID in the table and appends that OID to the order vector, so
 * the order vector records insertion order.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.DERObjectIdentifier;

public final class AttributeUtil {

	public static void addIfNotEmpty(Hashtable p_table, Vector p_order, DERObjectIdentifier p_oid, String p_value)
	{
		if(!StringUtils.isEmpty(p_value))
		{
		    p_table.put(p_oid, p_value);
		    p_order.add(p_oid);
		}
	}
}
