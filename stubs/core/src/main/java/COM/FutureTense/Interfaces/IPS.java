/*
 * Stand-in for the host interface COM.FutureTense.Interfaces.IPS: the request that holds a context.
 */
package COM.FutureTense.Interfaces;

public interface IPS {
	ICS GetICSObject();
}
