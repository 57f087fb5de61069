/*
 * Stand-in for the host class COM.FutureTense.Servlet.IPSRegistry: the request (IPS) bound to the
 * current thread. The host binds it when a request starts (bind is that part).
 */
package COM.FutureTense.Servlet;

import COM.FutureTense.Interfaces.IPS;

public class IPSRegistry {
	private static final IPSRegistry INSTANCE = new IPSRegistry();
	private final ThreadLocal<IPS> current = new ThreadLocal<IPS>();

	public static IPSRegistry getInstance() {
		return INSTANCE;
	}

	public IPS get() {
		return current.get();
	}

	public void bind(IPS ips) {
		current.set(ips);
	}
}
