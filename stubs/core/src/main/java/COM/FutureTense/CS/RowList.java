/*
 * Part of the host stand-in (no host counterpart): the IList that every stand-in list uses, rows
 * of values under named columns. Rows count from 1 and a new list stands on row 1; column names
 * are matched without regard to case; SQL NULL reads as "".
 */
package COM.FutureTense.CS;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import COM.FutureTense.Interfaces.IList;

public class RowList implements IList {
	private static int counter;

	private String name;
	private String table;
	protected final List<String> columns = new ArrayList<String>();
	protected final List<Object[]> rows = new ArrayList<Object[]>();
	private int cursor = 1;

	public RowList(String... columns) {
		this.columns.addAll(Arrays.asList(columns));
	}

	public RowList(ResultSet rs, int limit) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		for (int i = 1; i <= n; i++)
			columns.add(md.getColumnLabel(i));
		while ((limit < 0 || rows.size() < limit) && rs.next()) {
			Object[] row = new Object[n];
			for (int i = 0; i < n; i++) {
				Object v = rs.getObject(i + 1);
				if (v instanceof Clob)
					v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
				else if (v instanceof Blob)
					v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
				row[i] = v;
			}
			rows.add(row);
		}
	}

	public static synchronized String newName() {
		return "list" + (++counter);
	}

	public RowList setName(String name) {
		this.name = name;
		return this;
	}

	/** The table the rows were read from: a file column resolves against its upload folder. */
	public RowList setTable(String table) {
		this.table = table;
		return this;
	}

	public int numColumns() {
		return columns.size();
	}

	public String getColumnName(int i) {
		return columns.get(i);
	}

	public int indexOf(String column) {
		for (int i = 0; i < columns.size(); i++)
			if (columns.get(i).equalsIgnoreCase(column))
				return i;
		return -1;
	}

	public int addColumn(String column) {
		int i = indexOf(column);
		if (i >= 0)
			return i;
		columns.add(column);
		for (int r = 0; r < rows.size(); r++)
			rows.set(r, Arrays.copyOf(rows.get(r), columns.size()));
		return columns.size() - 1;
	}

	public void addRow(Object... values) {
		rows.add(Arrays.copyOf(values, columns.size()));
	}

	/** Sets a cell, both positions from 0; rows are added up to the one named. */
	public void setCell(int column, int row, Object value) {
		while (rows.size() <= row)
			rows.add(new Object[columns.size()]);
		rows.get(row)[column] = value;
	}

	public Object getCell(int column, int row) {
		return rows.get(row)[column];
	}

	/** The current row's value, as stored. */
	public Object getObject(String column) throws NoSuchFieldException {
		int i = indexOf(column);
		if (i < 0 || cursor < 1 || cursor > rows.size())
			throw new NoSuchFieldException(column);
		return rows.get(cursor - 1)[i];
	}

	public static String text(Object v) {
		if (v == null)
			return "";
		if (v instanceof byte[])
			return new String((byte[]) v, StandardCharsets.UTF_8);
		if (v instanceof java.math.BigDecimal)
			return ((java.math.BigDecimal) v).toPlainString();
		if (v instanceof Reader)
			throw new IllegalStateException("stream value");
		return v.toString();
	}

	public boolean hasData() {
		return !rows.isEmpty();
	}

	public int numRows() {
		return rows.size();
	}

	public boolean moveTo(int row) {
		if (row < 1 || row > rows.size())
			return false;
		cursor = row;
		return true;
	}

	/** how 3 goes to the absolute row, how 1 to the next one. */
	public boolean moveToRow(int how, int row) {
		if (how == 1) {
			cursor++;
			return cursor <= rows.size();
		}
		return moveTo(row);
	}

	public boolean atEnd() {
		return cursor > rows.size();
	}

	public String getValue(String column) throws NoSuchFieldException {
		return text(getObject(column));
	}

	/** Text of the file that the cell names, or the cell's own text when it names no file. */
	public String getFileString(String column) throws NoSuchFieldException {
		byte[] data = getFileData(column);
		return data == null ? getValue(column) : new String(data, StandardCharsets.UTF_8);
	}

	/** Bytes of a binary column, or of the file that a text column names in the table's upload folder. */
	public byte[] getFileData(String column) throws NoSuchFieldException {
		Object v = getObject(column);
		if (v == null || v instanceof byte[])
			return (byte[]) v;
		String spec = text(v);
		File f = new File(spec);
		if (!f.isAbsolute() && table != null)
			f = new File(Database.uploadDir(table), spec);
		try {
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public String getName() {
		return name;
	}

	public void flush() {
		rows.clear();
	}
}
