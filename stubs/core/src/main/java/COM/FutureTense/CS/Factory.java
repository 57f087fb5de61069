/*
 * Stand-in for the host class COM.FutureTense.CS.Factory: a new context, not logged in, on the
 * host's one database.
 */
package COM.FutureTense.CS;

import COM.FutureTense.Interfaces.ICS;

public class Factory {
	public static ICS newCS() throws Exception {
		Database.connection();
		return new Context();
	}
}
