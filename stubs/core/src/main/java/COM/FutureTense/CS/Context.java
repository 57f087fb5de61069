/*
 * Part of the host stand-in: the ICS context that Factory.newCS() hands out. Variables, session
 * variables, objects and lists live in the context; SQL, catalog commands, users and revision
 * history go to the one shared database (Database).
 */
package COM.FutureTense.CS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;

import COM.FutureTense.Interfaces.FTVAL;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.ISyncHash;
import COM.FutureTense.XML.Template.Seed2;

public class Context implements ICS {
	/** The error numbers the stand-in sets. */
	public static final int ERR_FAILED = -100, ERR_NO_ROWS = -101, ERR_NO_ELEMENT = -12, ERR_LOGIN = -200,
			ERR_EXISTS = -4;

	private static final Map<String, ISyncHash> HASHES = new ConcurrentHashMap<String, ISyncHash>();

	private final Map<String, Object> vars = new HashMap<String, Object>();
	private final Map<String, String> ssvars = new HashMap<String, String>();
	private final Map<String, Object> objects = new HashMap<String, Object>();
	private final Map<String, IList> lists = new HashMap<String, IList>();
	private int errno;
	private Exception error;

	public String GetVar(String name) {
		Object v = vars.get(name);
		return v instanceof FTVAL ? ((FTVAL) v).getString() : (String) v;
	}

	/** A variable as stored: a String, or an FTVAL for a binary value. */
	public Object GetVarValue(String name) {
		return vars.get(name);
	}

	public void SetVar(String name, String value) {
		vars.put(name, value);
	}

	public void SetVar(String name, int value) {
		vars.put(name, String.valueOf(value));
	}

	public void SetVar(String name, FTVAL value) {
		vars.put(name, value);
	}

	public Enumeration<String> GetVars() {
		return Collections.enumeration(new ArrayList<String>(vars.keySet()));
	}

	public boolean RemoveVar(String name) {
		return vars.remove(name) != null;
	}

	public String GetSSVar(String name) {
		return ssvars.get(name);
	}

	public void SetSSVar(String name, String value) {
		if (value == null)
			ssvars.remove(name);
		else
			ssvars.put(name, value);
	}

	public Object GetObj(String name) {
		return objects.get(name);
	}

	public boolean SetObj(String name, Object value) {
		if (value == null)
			return objects.remove(name) != null;
		objects.put(name, value);
		return true;
	}

	public IList GetList(String name) {
		return lists.get(name);
	}

	public boolean RegisterList(String name, IList list) {
		if (list == null)
			return lists.remove(name) != null;
		lists.put(name, list);
		return true;
	}

	public int GetErrno() {
		return errno;
	}

	public void SetErrno(int errno) {
		this.errno = errno;
		if (errno == 0)
			error = null;
	}

	public void ClearErrno() {
		SetErrno(0);
	}

	/** Records a failure: a negative errno, its detail in errdetail1 and the error object. */
	public void fail(int errno, String detail) {
		this.errno = errno;
		this.error = new Exception(detail);
		SetVar("errdetail1", detail);
	}

	public String GetProperty(String name) {
		return Database.setting(name);
	}

	public String GetProperty(String name, String files, boolean prefixSearch) {
		// The files and prefixSearch arguments are ignored here, and the name is looked up only in
		// the stub's settings, unlike the host, which searches the listed property files.
		return Database.setting(name);
	}

	/**
	 * The create, size, capacity, lru and sync arguments are ignored here, so a missing hash is
	 * always made and entries are never evicted, unlike the host, which applies these settings.
	 */
	public ISyncHash GetSynchronizedHash(String name, boolean create, int size, int capacity, boolean lru,
			boolean sync) {
		return HASHES.computeIfAbsent(name, n -> new ISyncHash() {
			private final Map<Object, Object> map = new ConcurrentHashMap<Object, Object>();

			public Object get(Object key) {
				return map.get(key);
			}

			public Object put(Object key, Object value) {
				return value == null ? map.remove(key) : map.put(key, value);
			}

			public java.util.Set<Object> keySet() {
				return map.keySet();
			}
		});
	}

	public boolean IsTracked(String assetType) {
		try {
			return Database.query("SELECT assettype FROM RevisionTracking WHERE LOWER(assettype)=LOWER(?)", assetType)
					.hasData();
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * The from, to, user and comment filters are ignored here, so every revision of the asset is
	 * listed, unlike the host, which narrows the history by them.
	 */
	public IList RTHistory(String assetType, String assetId, String from, String to, String user, String comment,
			String listName) {
		try {
			RowList l = Database.query("SELECT versionnum, username, comment, modtime FROM Revisions"
					+ " WHERE assettype=? AND assetid=? ORDER BY versionnum", assetType, Long.valueOf(assetId));
			l.setName(listName);
			RegisterList(listName, l);
			ClearErrno();
			return l;
		} catch (SQLException | NumberFormatException e) {
			fail(ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/**
	 * The cache flag is ignored here, so each call runs the statement against the database, unlike
	 * the host, which can answer from its result-set cache.
	 */
	public IList SQL(PreparedStmt stmt, StatementParam param, boolean cache) {
		return run(null, stmt.getSql(), null, -1, null, param.values());
	}

	public IList SQL(String table, String sql, String listName, int limit, boolean cache, StringBuffer errstr) {
		return run(table, sql, listName, limit, errstr);
	}

	/**
	 * The cache and flush flags are ignored here, so nothing is cached or flushed, unlike the
	 * host, which keeps and flushes cached results.
	 */
	public IList SQL(String table, String sql, String listName, int limit, boolean cache, boolean flush,
			StringBuffer errstr) {
		return run(table, sql, listName, limit, errstr);
	}

	private IList run(String table, String sql, String listName, int limit, StringBuffer errstr, Object... params) {
		try (PreparedStatement ps = Database.connection().prepareStatement(sql)) {
			Database.bind(ps, params);
			RowList l;
			if (ps.execute()) {
				try (ResultSet rs = ps.getResultSet()) {
					l = new RowList(rs, limit);
				}
			} else {
				l = new RowList();
			}
			l.setTable(table).setName(listName != null ? listName : RowList.newName());
			RegisterList(l.getName(), l);
			ClearErrno();
			return l;
		} catch (SQLException e) {
			fail(ERR_FAILED, e.getMessage());
			if (errstr != null)
				errstr.append(e.getMessage());
			return null;
		}
	}

	/** The logged-in user's name, or null. */
	public String getUserName() {
		return GetSSVar("username");
	}

	public boolean UserIsMember(String acls) {
		String user = getUserName();
		if (user == null || acls == null)
			return false;
		try {
			RowList r = Database.query("SELECT acl FROM SystemUsers WHERE username=?", user);
			if (!r.hasData())
				return false;
			List<String> held = new ArrayList<String>();
			for (String a : r.getValue("acl").split(","))
				held.add(a.trim().toLowerCase());
			for (String a : acls.split(","))
				if (held.contains(a.trim().toLowerCase()))
					return true;
			return false;
		} catch (SQLException | NoSuchFieldException e) {
			return false;
		}
	}

	public String genID(boolean cluster) {
		try {
			return String.valueOf(Database.nextId());
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public Exception getComplexError() {
		return error != null ? error : new Exception("errno " + errno);
	}

	/**
	 * Runs the element that the setting element.<name> maps to a Seed2 class; the arguments
	 * become variables first, as for a host element.
	 */
	public String CallElement(String element, FTValList args) {
		String cls = Database.setting("element." + element);
		if (cls == null) {
			fail(ERR_NO_ELEMENT, "no element " + element);
			return null;
		}
		if (args != null)
			for (Map.Entry<Object, Object> e : args.entrySet())
				if (e.getValue() instanceof FTVAL)
					SetVar(e.getKey().toString(), (FTVAL) e.getValue());
				else
					SetVar(e.getKey().toString(), e.getValue().toString());
		try {
			Seed2 seed = (Seed2) Class.forName(cls).getDeclaredConstructor().newInstance();
			ClearErrno();
			seed.SetAppLogic(() -> this);
			return seed.Execute(args == null ? new FTValList() : args, new FTValList());
		} catch (ReflectiveOperationException e) {
			fail(ERR_NO_ELEMENT, e.toString());
			return null;
		}
	}

	/** ftcmd login, addrow, updaterow, deleterow and createtable. */
	public String CatalogManager(FTValList args) {
		String cmd = args.getValString("ftcmd");
		try {
			ClearErrno();
			if ("login".equals(cmd))
				login(args.getValString("username"), args.getValString("password"));
			else if ("addrow".equals(cmd))
				addRow(args);
			else if ("updaterow".equals(cmd) || "deleterow".equals(cmd))
				changeRow(cmd, args);
			else if ("createtable".equals(cmd))
				createTable(args);
			else
				fail(ERR_FAILED, "unknown command " + cmd);
		} catch (SQLException e) {
			fail(ERR_FAILED, e.getMessage());
		}
		return String.valueOf(errno);
	}

	private void login(String user, String password) throws SQLException {
		RowList r = Database.query("SELECT id, password FROM SystemUsers WHERE username=?", user);
		String stored = r.hasData() ? RowList.text(r.getCell(1, 0)) : null;
		if (stored == null || !stored.equals(password == null ? "" : password)) {
			fail(ERR_LOGIN, "login refused for " + user);
			return;
		}
		SetSSVar("username", user);
		SetSSVar("currentUser", RowList.text(r.getCell(0, 0)));
	}

	private static final List<String> COMMAND_KEYS = java.util.Arrays.asList("ftcmd", "tablename", "tablekey",
			"tablekeyvalue");

	private void addRow(FTValList args) throws SQLException {
		String table = args.getValString("tablename");
		List<String> cols = Database.columns(table);
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Object k : args.keySet())
			if (!COMMAND_KEYS.contains(k) && cols.contains(k.toString().toUpperCase())) {
				names.add(k.toString());
				values.add(args.getValString(k.toString()));
			}
		if (cols.contains("ID") && args.get("id") == null) {
			names.add("id");
			values.add(genID(true));
		}
		Database.update("INSERT INTO " + table + " (" + String.join(",", names) + ") VALUES ("
				+ String.join(",", Collections.nCopies(names.size(), "?")) + ")", values.toArray());
	}

	private void changeRow(String cmd, FTValList args) throws SQLException {
		String table = args.getValString("tablename"), key = args.getValString("tablekey");
		Object keyValue = args.getValString("tablekeyvalue");
		if ("deleterow".equals(cmd)) {
			Database.update("DELETE FROM " + table + " WHERE " + key + "=?", keyValue);
			return;
		}
		List<String> cols = Database.columns(table);
		List<String> sets = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Object k : args.keySet())
			if (!COMMAND_KEYS.contains(k) && cols.contains(k.toString().toUpperCase())) {
				sets.add(k + "=?");
				values.add(args.getValString(k.toString()));
			}
		values.add(keyValue);
		if (Database.update("UPDATE " + table + " SET " + String.join(",", sets) + " WHERE " + key + "=?",
				values.toArray()) == 0)
			fail(ERR_NO_ROWS, "no row " + key + "=" + keyValue + " in " + table);
	}

	private void createTable(FTValList args) throws SQLException {
		String table = args.getValString("tablename");
		if (Database.tableExists(table)) {
			fail(ERR_EXISTS, "table " + table + " exists");
			return;
		}
		List<String> cols = new ArrayList<String>();
		for (int i = 0; args.getValString("colname" + i) != null; i++)
			cols.add(args.getValString("colname" + i) + " " + args.getValString("colvalue" + i));
		try (Statement st = Database.connection().createStatement()) {
			st.execute("CREATE TABLE " + table + " (" + String.join(",", cols) + ")");
		}
		Database.update("INSERT INTO SystemInfo (tblname, systable, defdir, acl) VALUES (?,?,?,?)", table,
				args.getValString("systable"), args.getValString("uploadDir"), args.getValString("aclList"));
	}

	/**
	 * Nothing is flushed here, since the stub keeps no result cache, unlike the host, which drops
	 * cached results for the table.
	 */
	public boolean FlushCatalog(String table) {
		return true;
	}
}
