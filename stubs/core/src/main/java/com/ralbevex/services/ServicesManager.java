/*
 * Stand-in for the host interface com.ralbevex.services.ServicesManager: the host's services,
 * bound to a context.
 */
package com.ralbevex.services;

import COM.FutureTense.Interfaces.ICS;

public interface ServicesManager {
	ICS getICS();
}
