/*
 * Holds the list of user attribute definitions given to the constructor and returns that same list
 * object from getUserAttributeDefs.
 */
package com.ralbevex.assetapi.site;

import java.util.ArrayList;
import java.util.List;

public final class UserDefImpl implements UserDef {
	
	private List<UserAttributeDef> userAttributeDefs = new ArrayList<UserAttributeDef>();

	public UserDefImpl(List<UserAttributeDef> userAttributeDefs) {
		this.userAttributeDefs = userAttributeDefs;
	}

	@Override
	public List<UserAttributeDef> getUserAttributeDefs() {
		return this.userAttributeDefs;
	}

}
