/*
 * Stand-in for the host class com.openmarket.basic.interfaces.ListObjectFactory.
 */
package com.openmarket.basic.interfaces;

import com.openmarket.basic.listobject.ListObject;

public class ListObjectFactory {
	public static IListObject newListObject() {
		return new ListObject();
	}
}
