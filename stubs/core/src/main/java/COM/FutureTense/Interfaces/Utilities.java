/*
 * Stand-in for the host class COM.FutureTense.Interfaces.Utilities: static string, path and date
 * helpers.
 */
package COM.FutureTense.Interfaces;

import java.io.File;
import java.sql.Timestamp;
import java.util.Calendar;

public class Utilities {
	public static boolean goodString(String s) {
		return s != null && s.length() > 0;
	}

	public static String fileFromSpec(String path) {
		if (path == null)
			return null;
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}

	public static String pathFromSpec(String path) {
		if (path == null)
			return null;
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i < 0 ? "" : path.substring(0, i + 1);
	}

	public static String fileName(String dir, String file) {
		if (!goodString(dir))
			return file;
		return new File(dir, file).getPath();
	}

	/** A folder for a new blob: a bucket derived from the seed's hash, so files spread over folders. */
	public static String getBLOBDir(String seed) {
		int h = (seed == null ? 0 : seed.hashCode()) & 0x7fffffff;
		return (h % 1000) + "/" + (h / 1000 % 1000) + "/";
	}

	public static String jdbcDateFromCal(Calendar cal) {
		return new Timestamp(cal.getTimeInMillis()).toString();
	}
}
