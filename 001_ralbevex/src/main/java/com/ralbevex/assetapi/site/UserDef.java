/*
 * Exposes the list of UserAttributeDef entries that define the attributes of a user.
 */
package com.ralbevex.assetapi.site;

import java.util.List;

public interface UserDef {

	List<UserAttributeDef> getUserAttributeDefs();

}
