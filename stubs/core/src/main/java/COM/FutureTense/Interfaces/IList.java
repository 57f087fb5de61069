/*
 * Stand-in for the host interface COM.FutureTense.Interfaces.IList: a cursor over result rows,
 * rows counted from 1, a new list standing on row 1.
 */
package COM.FutureTense.Interfaces;

public interface IList {
	boolean hasData();

	int numRows();

	boolean moveTo(int row);

	boolean moveToRow(int how, int row);

	boolean atEnd();

	String getValue(String column) throws NoSuchFieldException;

	String getFileString(String column) throws NoSuchFieldException;

	byte[] getFileData(String column) throws NoSuchFieldException;

	String getName();

	void flush();
}
