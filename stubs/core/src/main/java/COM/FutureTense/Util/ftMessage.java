/*
 * Stand-in for the host class COM.FutureTense.Util.ftMessage: names of host settings.
 */
package COM.FutureTense.Util;

public class ftMessage {
	public static final String rsCacheOverInCache = "rsCacheOverInCache";
}
