/*
 * Describes one user attribute: its name, its form name, whether it is required, and its type.
 */
package com.ralbevex.assetapi.site;

public interface UserAttributeDef {

	String getName();

	String getUIFormName();

	boolean isRquired();

	UserAttributeTypeEnum getType();
}
