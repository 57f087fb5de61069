/*
 * Session variant whose getManager throws IllegalArgumentException instead of returning null for
 * an unrecognised manager name.
 */
package com.ralbevex.system;

import COM.FutureTense.Interfaces.ICS;

final class InternalICSSession extends AbstractICSSession {
	InternalICSSession(final ICS ics) {
		super(ics);
	}
	
	@Override
	public Object getManager(String name) {
		Object manager = super.getManager(name);
		if (manager == null) {
			throw new IllegalArgumentException("Unknown manager name: " + name);
		}
		return manager;
	}
}
