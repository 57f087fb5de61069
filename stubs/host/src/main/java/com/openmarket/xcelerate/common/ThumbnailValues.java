/*
 * Stand-in for the host class com.openmarket.xcelerate.common.ThumbnailValues: a template's
 * thumbnails by theme, kept in table TemplateThumbs; each image is a file of that name in the
 * Template_Thumb folder.
 */
package com.openmarket.xcelerate.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.FTVAL;
import COM.FutureTense.Interfaces.Utilities;

public class ThumbnailValues {
	private final Map<String, String> names = new LinkedHashMap<String, String>();
	private final Map<String, FTVAL> data = new LinkedHashMap<String, FTVAL>();

	public void addThumbnail(String theme, String fileName, FTVAL blob) {
		names.put(theme, fileName);
		data.put(theme, blob == null ? new FTVAL(new byte[0]) : blob);
	}

	public String[] getThemes() {
		return names.keySet().toArray(new String[names.size()]);
	}

	public String getFileName(String theme) {
		return names.get(theme);
	}

	public FTVAL getFileData(String theme) {
		return data.get(theme);
	}

	public static ThumbnailValues load(long owner) throws SQLException {
		ThumbnailValues v = new ThumbnailValues();
		File folder = TableRow.folder("Template_Thumb");
		RowList r = Database.query("SELECT theme, filename FROM TemplateThumbs WHERE ownerid=? ORDER BY nrank", owner);
		for (int i = 0; i < r.numRows(); i++) {
			String name = RowList.text(r.getCell(1, i));
			File f = new File(folder, Utilities.fileFromSpec(name));
			try {
				v.addThumbnail(RowList.text(r.getCell(0, i)), name, new FTVAL(f.exists() ? Files.readAllBytes(f.toPath()) : null));
			} catch (IOException e) {
				throw new SQLException(e);
			}
		}
		return v;
	}

	public void save(long owner) throws SQLException {
		Database.update("DELETE FROM TemplateThumbs WHERE ownerid=?", owner);
		File folder = TableRow.folder("Template_Thumb");
		int n = 0;
		for (Map.Entry<String, String> t : names.entrySet()) {
			Database.update("INSERT INTO TemplateThumbs (ownerid, nrank, theme, filename) VALUES (?,?,?,?)", owner, ++n,
					t.getKey(), t.getValue());
			byte[] bytes = data.get(t.getKey()).getBlob();
			try {
				folder.mkdirs();
				Files.write(new File(folder, Utilities.fileFromSpec(t.getValue())).toPath(), bytes == null ? new byte[0] : bytes);
			} catch (IOException e) {
				throw new SQLException(e);
			}
		}
	}
}
