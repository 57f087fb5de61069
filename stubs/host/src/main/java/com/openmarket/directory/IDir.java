/*
 * Stand-in for the host interface com.openmarket.directory.IDir: directory entries and their
 * attributes.
 */
package com.openmarket.directory;

import java.util.Collection;

import COM.FutureTense.Interfaces.ICS;

public interface IDir {
	Attributes getAttrs(ICS ics, IName name, String[] attrs) throws DirectoryException;

	Collection<String> andSearch(ICS ics, IName base, Attributes match) throws DirectoryException;

	void create(ICS ics, IName name, Attributes attrs) throws DirectoryException;

	void replaceAttrs(ICS ics, IName name, Attributes attrs) throws DirectoryException;

	void delete(ICS ics, IName name) throws DirectoryException;
}
