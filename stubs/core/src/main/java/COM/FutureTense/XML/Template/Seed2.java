/*
 * Stand-in for the host interface COM.FutureTense.XML.Template.Seed2: an element written in Java.
 */
package COM.FutureTense.XML.Template;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.IPS;

public interface Seed2 {
	String Execute(FTValList in, FTValList out);

	void SetAppLogic(IPS ips);
}
