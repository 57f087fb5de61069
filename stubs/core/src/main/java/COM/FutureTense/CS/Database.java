/*
 * Part of the host stand-in (no host counterpart): the host's one database, an embedded H2
 * database (in memory unless the system property host.db.url names another), its fixed tables
 * created from host-schema.sql on first use, and the host's settings from host.properties.
 * Each thread has its own connection, so a transaction block spans what its thread runs.
 */
package COM.FutureTense.CS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class Database {
	private static final Properties SETTINGS = new Properties();
	private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<Connection>();
	private static boolean installed;

	static {
		try (InputStream in = Database.class.getResourceAsStream("/host.properties")) {
			SETTINGS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private Database() {
	}

	public static String setting(String name) {
		String v = System.getProperty("host." + name);
		return v != null ? v : SETTINGS.getProperty(name);
	}

	public static Connection connection() throws SQLException {
		Connection c = CONNECTION.get();
		if (c == null || c.isClosed()) {
			c = DriverManager.getConnection(setting("db.url"), setting("db.user"), setting("db.password"));
			install(c);
			CONNECTION.set(c);
		}
		return c;
	}

	private static synchronized void install(Connection c) throws SQLException {
		if (installed)
			return;
		if (!tableExists(c, "SystemInfo")) {
			StringBuilder sql = new StringBuilder();
			try (Reader r = new InputStreamReader(Database.class.getResourceAsStream("/host-schema.sql"),
					StandardCharsets.UTF_8)) {
				char[] buf = new char[8192];
				for (int n; (n = r.read(buf)) > 0;)
					sql.append(buf, 0, n);
			} catch (IOException e) {
				throw new SQLException(e);
			}
			try (Statement st = c.createStatement()) {
				for (String s : sql.toString().replaceAll("(?m)^--.*$", "").split(";"))
					if (s.trim().length() > 0)
						st.execute(s);
			}
		}
		installed = true;
	}

	private static boolean tableExists(Connection c, String table) throws SQLException {
		try (ResultSet rs = c.getMetaData().getTables(null, null, table.toUpperCase(), null)) {
			return rs.next();
		}
	}

	public static boolean tableExists(String table) throws SQLException {
		return tableExists(connection(), table);
	}

	/** The table's columns, upper case as H2 keeps them. */
	public static List<String> columns(String table) throws SQLException {
		List<String> cols = new ArrayList<String>();
		try (ResultSet rs = connection().getMetaData().getColumns(null, null, table.toUpperCase(), null)) {
			while (rs.next())
				cols.add(rs.getString("COLUMN_NAME"));
		}
		return cols;
	}

	/** Binds values in order; "" is stored as NULL, as the host does. */
	public static void bind(PreparedStatement ps, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			Object v = params[i];
			if (v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof java.sql.Timestamp))
				v = new java.sql.Timestamp(((java.util.Date) v).getTime());
			ps.setObject(i + 1, "".equals(v) ? null : v);
		}
	}

	public static RowList query(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = connection().prepareStatement(sql)) {
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				return new RowList(rs, -1);
			}
		}
	}

	public static int update(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = connection().prepareStatement(sql)) {
			bind(ps, params);
			return ps.executeUpdate();
		}
	}

	public static long nextId() throws SQLException {
		RowList r = query("SELECT NEXT VALUE FOR host_ids");
		return Long.parseLong(RowList.text(r.getCell(0, 0)));
	}

	/** The folder that files of a table's file columns live in: its SystemInfo defdir under the upload root. */
	public static File uploadDir(String table) {
		String dir = "";
		try {
			RowList r = query("SELECT defdir FROM SystemInfo WHERE tblname=?", table);
			if (r.hasData())
				dir = RowList.text(r.getCell(0, 0));
		} catch (SQLException e) {
			// no folder recorded
		}
		return new File(setting("upload.root"), dir);
	}
}
