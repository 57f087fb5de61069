/*
 * Stand-in for the host class COM.FutureTense.Interfaces.FTValList: a name to value list of
 * strings and binary values, with Hashtable behaviour.
 */
package COM.FutureTense.Interfaces;

import java.util.Hashtable;

public class FTValList extends Hashtable<Object, Object> {
	private static final long serialVersionUID = 1L;

	public void setValString(String name, String value) {
		if (value == null)
			remove(name);
		else
			put(name, value);
	}

	public String getValString(String name) {
		Object v = get(name);
		if (v instanceof FTVAL)
			return ((FTVAL) v).getString();
		return v == null ? null : v.toString();
	}

	public void setValBLOB(String name, byte[] value) {
		if (value == null)
			remove(name);
		else
			put(name, new FTVAL(value));
	}

	public FTVAL getVal(String name) {
		Object v = get(name);
		if (v == null || v instanceof FTVAL)
			return (FTVAL) v;
		return new FTVAL(v.toString());
	}
}
