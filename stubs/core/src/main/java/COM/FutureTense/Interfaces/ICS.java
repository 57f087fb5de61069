/*
 * Stand-in for the host interface COM.FutureTense.Interfaces.ICS: the request context with its
 * variables, lists, error number, SQL and catalog commands. COM.FutureTense.CS.Context implements it.
 */
package COM.FutureTense.Interfaces;

import java.util.Enumeration;

import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;

public interface ICS {
	String GetVar(String name);

	void SetVar(String name, String value);

	void SetVar(String name, int value);

	void SetVar(String name, FTVAL value);

	Enumeration<String> GetVars();

	boolean RemoveVar(String name);

	String GetSSVar(String name);

	void SetSSVar(String name, String value);

	Object GetObj(String name);

	boolean SetObj(String name, Object value);

	IList GetList(String name);

	boolean RegisterList(String name, IList list);

	int GetErrno();

	void SetErrno(int errno);

	void ClearErrno();

	String GetProperty(String name);

	String GetProperty(String name, String files, boolean prefixSearch);

	ISyncHash GetSynchronizedHash(String name, boolean create, int size, int capacity, boolean lru, boolean sync);

	boolean IsTracked(String assetType);

	IList RTHistory(String assetType, String assetId, String from, String to, String user, String comment,
			String listName);

	IList SQL(PreparedStmt stmt, StatementParam param, boolean cache);

	IList SQL(String table, String sql, String listName, int limit, boolean cache, StringBuffer errstr);

	IList SQL(String table, String sql, String listName, int limit, boolean cache, boolean flush,
			StringBuffer errstr);

	boolean UserIsMember(String acls);

	String genID(boolean cluster);

	Exception getComplexError();

	String CallElement(String element, FTValList args);

	String CatalogManager(FTValList args);

	boolean FlushCatalog(String table);
}
