/*
 * A named role with a description and a UID, all of them settable.
 */
package com.ralbevex.assetapi.site;

public interface Role {

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	String getUID();

	void setUID(String uuid);
}
