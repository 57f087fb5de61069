/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IPresentationObject: an attribute editor definition.
 */
package com.openmarket.gator.interfaces;

public interface IPresentationObject {
	IPresentationElement getPrimaryElement();
}
