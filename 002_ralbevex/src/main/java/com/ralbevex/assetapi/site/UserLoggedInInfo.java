/*
 * Reads and writes a user's last-login time in the UIUserLoggedInDetails table, where rows are
 * matched by user name with pubid 0. getUserColumnValue is the shared lookup behind both reading
 * the time and finding the row id. populateLastLoggedInDetails copies the stored time onto the
 * User. updateLastLoggedIn rewrites the time on the row found by that lookup, while
 * addlastLoggedIn inserts a new row. Both writes go through the catalog manager.
 */
package com.ralbevex.assetapi.site;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.xcelerate.util.BaseTable;

import java.sql.Timestamp;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserLoggedInInfo extends BaseTable {

	private static final String USERTABLE = "UIUserLoggedInDetails";
	private static final String LOGGEDINTIME = "loggedintime";
	private static final String USERNAME = "username";
	private static final String ID = "id";
	private static final String PUBID = "pubid";	
	
	private static final Log log_auth = LogFactory
			.getLog("com.ralbevex.logging.cs.auth");
	
	/**
	 * Accepts a bare date with a year from 1000 to 3999, e.g. "2014-3-07". Pattern.matches must
	 * match the whole value, so a full timestamp string does not match.
	 */
	private static final String YYYY_MM_DD = "^([1-3][0-9]{3,3})-(0?[1-9]|1[0-2])-(0?[1-9]|[1-2][0-9]|3[0-1])";
	private ICS ics;
	
	public UserLoggedInInfo(ICS ics) {
		super(ics, USERTABLE);
		this.ics = ics;

	}
	public void populateLastLoggedInDetails(User user) {
		String loggedInTime = getUserColumnValue(user, LOGGEDINTIME);
		if (loggedInTime != null && loggedInTime.length()>0) {
			// A stored "2014-03-07" becomes "2014-03-07 00:00:00" so that Timestamp.valueOf can
			// parse it; a full timestamp passes through unchanged.
			if (Pattern.matches(YYYY_MM_DD, loggedInTime)) {
				loggedInTime += " 00:00:00";
			}
			user.setLastLoggedIn(Timestamp.valueOf(loggedInTime));
		}
		else {
			// An empty or absent value, including a failed lookup, clears any earlier time on the
			// user.
			user.setLastLoggedIn(null);
		}
		
	}
	
	public void updateLastLoggedIn(User user) {
		// Timestamp.toString gives the "yyyy-mm-dd hh:mm:ss.f" form, which
		// populateLastLoggedInDetails can read back with Timestamp.valueOf.
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		// The key of the user's existing row comes from the same user-name and pubid 0 lookup used
		// for reading.
		String rowId  = getUserColumnValue(user, ID);
		FTValList lst = new FTValList();
		lst.setValString("tablename", USERTABLE);
		lst.setValString("ftcmd", "updaterow");
		lst.setValString("tablekey", ID);
		lst.setValString("tablekeyvalue", rowId);
		lst.setValString(LOGGEDINTIME, ts.toString());
		try {
			callCatalogManager(lst);
		} catch (AssetException assetException) {
			log_auth.error("Excepion in updating last logged in time for the user: "+user.getName(), assetException);
		}
		
	}
	
	public void addlastLoggedIn(User user) {
	    Timestamp ts = new Timestamp(System.currentTimeMillis());
		FTValList list = new FTValList();
	    list.setValString("ftcmd", "addrow");
	    list.setValString("tablename",getTableName());
	    list.setValString(USERNAME, user.getName());
	    list.setValString(LOGGEDINTIME, ts.toString());
	    // Writes pubid 0 so that getUserColumnValue, which filters on pubid=0, finds this row
	    // later.
	    list.setValString(PUBID, "0");
	    log_auth.debug("adding last logged in time user:"+user.getName());
	    try {
			callCatalogManager(list);
		} catch (AssetException assetException) {
			log_auth.error("Excepion in adding last logged in time for the user: "+user.getName(), assetException);
		}		
	}
	
	public String getUserColumnValue(User user, String columnName) {
		String columnValue = null;
		
		IListBasic basic;
		try {
			// escape single quotes so the user name stays a literal in the query
			String userName = String.valueOf(user.getName()).replace("'", "''");
			StringBuffer sb = new StringBuffer();
			// Both the table and the column names are constants; only the escaped user name
			// varies.
			sb.append("select * from "+USERTABLE+" where "+USERNAME+"='"+userName+"' and "+PUBID+"=0");
			basic = querySQL(sb.toString(), false);
		} catch (AssetException assetException) {
			log_auth.error("Error in getting the user loggedin details"+assetException);
			// A failed query yields null, which the callers treat the same as a user with no row.
			return null;
		}
		if (((IList) basic).hasData()) {
			((IList) basic).moveTo(1);
			try {
				// Reads the column from the first matching row only; a failure here is logged and
				// null is returned.
				columnValue = ((IList) basic).getValue(columnName);
			} catch (Exception exception) {
				log_auth.error(exception);
			}
		}
		
		return columnValue;
	}

}
