/*
 * Stand-in for the host interface com.openmarket.directory.IName: a directory entry name; its
 * text form is the full name.
 */
package com.openmarket.directory;

import COM.FutureTense.Interfaces.ICS;

public interface IName {
	/** Adds a component "attr<sep>value" in front, as a child of this name. */
	void add(ICS ics, String component) throws DirectoryException;
}
