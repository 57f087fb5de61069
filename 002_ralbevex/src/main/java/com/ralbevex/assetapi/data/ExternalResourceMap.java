/*
 * Keeps a database table that maps local long ids to external string ids, each row also recording
 * an asset type. Every lookup first calls init, which creates the table through the catalog
 * manager when SystemInfo has no entry for it and then remembers per instance that this was done.
 * getExternalId reads by local id. The public getInternalId reads by external id and, when asked,
 * generates a new local id and stores the mapping.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.util.BaseTable;
import com.openmarket.xcelerate.util.XcelProperties;

import java.sql.Types;
import java.util.Collections;
import java.util.List;

public class ExternalResourceMap extends BaseTable {

	
	protected static final String _INTERNALID_FIELD = "localid";
	protected static final String _TYPE_FIELD = "type";
	protected static final String _EXTERNALID_FIELD = "externalid";
	protected static final String _ID_FIELD = "id";
	protected static final String TBLNAME = "ExternalResourceMap"; 
	/**
	 * Each query binds one parameter, and only the first matching row is read.
	 */
	private static final String SELECTID = "select * from "+TBLNAME+" where "+_INTERNALID_FIELD+"=?";
	private static final String SELECTEXT = "select * from "+TBLNAME+" where "+_EXTERNALID_FIELD+"=?";
	/**
	 * Table list passed to each PreparedStmt.
	 */
	private final static List<String> tbls = Collections.singletonList(TBLNAME);
	private boolean initialized;
	
	public ExternalResourceMap(ICS ics)
	{
		super(ics, TBLNAME);
	}
	
	
	/**
	 * Creates the table only when absent, with a primary key id, a local id, a 64-character type
	 * and a 1024-character external id; the cc.bigint and cc.varchar properties supply the column
	 * types and must be set.
	 */
	public void install(String aclList) throws AssetException
	{
		if (!isTableExist(getTableName())){
			FTValList lst = new FTValList();
			lst.setValString("ftcmd", "createtable");
			lst.setValString("aclList", aclList);
			lst.setValString("tablename", getTableName());
			lst.setValString("systable", "obj");
            lst.setValString("uploadDir", "/");
            String longValue = XcelProperties.getRequiredProperty(getICS(),"cc.bigint");
            String varcharValue = XcelProperties.getRequiredProperty(getICS(),"cc.varchar");
            lst.setValString("colname0", "id");
            lst.setValString("colvalue0", longValue+"(32) PRIMARY KEY NOT NULL");
            lst.setValString("colname1", "localid");
            lst.setValString("colvalue1", longValue+"(32) NOT NULL");
            lst.setValString("colname2", "type");
            lst.setValString("colvalue2", varcharValue+"(64) NOT NULL");
            lst.setValString("colname3", "externalid");
            lst.setValString("colvalue3", varcharValue+"(1024) NOT NULL");
            callCatalogManager(lst);
		}		
	}


	/**
	 * returns true if the table exists.
	 * @param tableName
	 * @return
	 */
	private boolean isTableExist(String tableName) {
		//check if the table exists already.
		String existsQry = "SELECT * from SystemInfo where tblname='"+tableName+"'";
		boolean ret = false;
		PreparedStmt stmt = new PreparedStmt(existsQry,
				Collections.singletonList("SystemInfo"));
		StatementParam param = stmt.newParam();
		IList result = getICS().SQL(stmt, param, false);
		// A null or empty result means the table is not registered.
		if(null != result && result.hasData() ){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * If the external id is not present in the system then it will
	 * return null or empty.
	 * 
	 * @param localid
	 * @return
	 */
	public String getExternalId(long localid)
	{
		// Ensures the table exists first; a failure there surfaces as a RuntimeException.
		init();
		
		PreparedStmt stmt = new PreparedStmt(SELECTID, tbls);
		stmt.setElement(0, Types.BIGINT);

		StatementParam data = stmt.newParam();
		data.setLong(0, localid);
		
		IList res = null;
		String extid = null;
		try
		{
			res = getICS().SQL(stmt, data, true);
			// With no match, extid stays null.
			if (res != null && res.hasData()) {
				res.moveTo(1);
				extid = res.getValue(_EXTERNALID_FIELD);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			// The result is flushed whether the read succeeds or fails; any error, such as a
			// missing column, becomes a RuntimeException.
			if (null != res) res.flush();
		}
		
		return extid;
	}
	
	/**
	 * Returns the internal id mapped to extid. When the lookup gives 0 or less and create is set, a
	 * new id from genID is stored with assetType and returned; without create it gives -1.
	 */
	public long getInternalId(String extid, String assetType, boolean create)
	{
		init();
		
		long val = getInternalId(extid);
		// A stored local id of 0 is treated as absent too.
		if(val <= 0 && create)
		{
			// genID returns a string, which is parsed to a long before being stored with the type
			// and external id.
			val = Long.parseLong(this.getICS().genID(true));
			addMapping(val, assetType, extid);
		}
		return val;
	}
	

	/**
	 * Inserts one mapping row with the catalog manager's addrow command, wrapping failures in
	 * RuntimeException.
	 */
	private void addMapping(long id, String assetType, String extid) {
		FTValList lst = new FTValList();
		lst.setValString("ftcmd", "addrow");
		lst.setValString("tablename", TBLNAME);
		lst.setValString(_INTERNALID_FIELD, ""+id);
		lst.setValString(_EXTERNALID_FIELD, extid);
		lst.setValString(_TYPE_FIELD, assetType);
		try
		{
			callCatalogManager(lst);
		}
		catch (AssetException e)
		{
			throw new RuntimeException(e);
		}
	}


	/**
	 * If the internal id is not present in the system then
	 * it will return -1;
	 * 
	 * @param extid
	 * @return
	 */
	private long getInternalId(String extid)
	{
		init();
		
		PreparedStmt stmt = new PreparedStmt(SELECTEXT, tbls);
		stmt.setElement(0, Types.VARCHAR);

		StatementParam data = stmt.newParam();
		data.setString(0, extid);
		
		IList res = null;
		long intid = -1;
		try
		{
			res = getICS().SQL(stmt, data, true);
			if (res != null && res.hasData()) {
				res.moveTo(1);
				String localIdValue = res.getValue(_INTERNALID_FIELD);
				// A blank localid value leaves the result at -1.
				if(Utilities.goodString(localIdValue) )
				{
					intid = Long.parseLong(localIdValue);
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if (null != res) res.flush();
		}
		
		return intid;
	}

	/**
	 * initialized is set only after install succeeds, so a failed install is tried again on the
	 * next call.
	 */
	private void init() {
		if (!initialized) {
			try {
				install(null);
				initialized = true;
			} catch (AssetException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
