package com.ralbevex.system;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IPS;
import COM.FutureTense.Servlet.IPSRegistry;

/**
 * Provides factory methods to produce Session objects used to access the
 * RalbeVex system.
 * 
 * 
 */
public final class SessionFactory {

	private SessionFactory() {

	}

	/**
	 * Returns a Session that is available via the current thread. This method
	 * will not work if the calling thread is not an IServlet thread (the
	 * thread's {@link IPSRegistry} instance is not populated).
	 * 
	 * @return Session
	 * 
	 */
	public static Session getSession() {
		// The registry holds the IPS bound to the current thread. A missing IPS or ICS fails here
		// instead of returning a session without a context.
		final IPS ips = IPSRegistry.getInstance().get();
		final ICS ics = null != ips ? ips.GetICSObject() : null;
		if (null == ics) {
			throw new IllegalStateException(
					"Content Server Context not registsred. Consider using newSession() instead.");
		}
		// Each call wraps the context in a new session, so cached managers are not shared between
		// calls.
		return new PublicICSSession(ics);
	}

	/**
	 * Creates a new Session with the given credentials.
	 * 
	 * @param username
	 *            user
	 * @param password
	 *            password
	 * @return new session
	 * @throws SecurityException
	 *             thrown if the login fails
	 * @throws IllegalStateException
	 *             thrown if a new ICS context cannot be created.
	 */
	public static Session newSession(final String username, final String password) {
		final ICS ics;
		try {
			// Any failure creating the context is rethrown as IllegalStateException, as the
			// Javadoc declares.
			ics = Factory.newCS();
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
		// Login runs only when both credentials are non-null. Otherwise the new context is
		// returned without logging anyone in.
		if (null != username && null != password) {
			final FTValList cmds = new FTValList();
			cmds.put("ftcmd", "login");
			cmds.put("username", username);
			cmds.put("password", password);
			ics.CatalogManager(cmds);
			int er;
			// A negative error number after the login command means it failed. The message carries
			// the username and code, not the password.
			if ((er = ics.GetErrno()) < 0) {
				throw new SecurityException("Authentication failed for user "
						+ username + ". Internal error code: " + er);
			}

		}
		return new PublicICSSession(ics);
	}
	
	/**
	 * Returns a Session wrapping the given ICS context. If ics is null, a new
	 * ICS context is created.
	 * 
	 * @param ics ICS Context
	 * @return Session
	 * @throws IllegalStateException if a new ICS context cannot be created.
	 */
	public static Session getSession(ICS ics){
		// A null context is replaced by a fresh one with no login. A non-null context is wrapped
		// as given, in whatever state it is in.
		if (null == ics) {
			try {
				ics = Factory.newCS();
			} catch (final Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return new PublicICSSession(ics);
	}

}
