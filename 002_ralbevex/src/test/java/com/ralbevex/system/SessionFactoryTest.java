/*
 * Checks the two ways to get a Session. One is a login by user name and password; the other is a
 * lookup of the ICS bound to the current thread through IPSRegistry, tried for both SessionFactory
 * and InternalSessionFactory.
 */
package com.ralbevex.system;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ralbevex.assetapi.site.Fixtures;
import com.ralbevex.assetapi.site.SiteManager;

import com.ralbevex.services.ServicesManager;
import com.ralbevex.services.ServicesManagerImpl;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Servlet.IPSRegistry;

public class SessionFactoryTest {
	@Test
	public void newSessionLogsInOnlyWithTheUsersPassword() throws Exception {
		Fixtures.user("session-user", "s3cret", "Browser");
		try {
			// A wrong password raises SecurityException with the user name in its message.
			SessionFactory.newSession("session-user", "wrong");
			fail("a bad password logged in");
		} catch (SecurityException e) {
			assertTrue(e.getMessage().contains("session-user"));
		}
		Session session = SessionFactory.newSession("session-user", "s3cret");
		assertNotNull(session.getManager(SiteManager.class.getName()));
		try {
			// An unknown manager name raises IllegalArgumentException naming it.
			session.getManager("com.ralbevex.NoSuchManager");
			fail("an unknown manager name was accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("NoSuchManager"));
		}
	}

	@Test
	public void getSessionTakesTheContextBoundToTheThreadAndRefusesWithoutOne() throws Exception {
		for (boolean internal : new boolean[] { false, true }) {
			// Clearing the binding first means no earlier context remains when the no-context case
			// is checked.
			IPSRegistry.getInstance().bind(null);
			try {
				Session s = internal ? InternalSessionFactory.getSession() : SessionFactory.getSession();
				fail("a session without a context: " + s);
			} catch (IllegalStateException e) {
				// no request on this thread
			}
			ICS ics = Factory.newCS();
			IPSRegistry.getInstance().bind(() -> ics);
			try {
				Session s = internal ? InternalSessionFactory.getSession() : SessionFactory.getSession();
				// The session's services manager holds the very ICS that was bound.
				assertSame(ics, ((ServicesManagerImpl) s.getManager(ServicesManager.class.getName())).getICS());
			} finally {
				// Unbinding in finally leaves the thread without a context for the next loop pass
				// and later tests.
				IPSRegistry.getInstance().bind(null);
			}
		}
	}
}
