/*
 * Stand-in for the host class COM.FutureTense.Access.SecurityManagerImpl: removes the login
 * entry of a user.
 */
package COM.FutureTense.Access;

import java.sql.SQLException;

import com.ralbevex.cs.core.security.CSObjectTypeEnum;
import com.ralbevex.cs.core.security.SecurityException;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.ICS;

public class SecurityManagerImpl {
	public SecurityManagerImpl(ICS ics) {
	}

	public void delete(CSObjectTypeEnum type, String name) throws SecurityException {
		try {
			if (type == CSObjectTypeEnum.USER)
				Database.update("DELETE FROM SystemUsers WHERE username=?", name);
		} catch (SQLException e) {
			throw new SecurityException(e.getMessage());
		}
	}
}
