/*
 * Part of the host stand-in (no host counterpart): revision tracking of assets. A tracked type
 * (a RevisionTracking row) has its assets checked out to a user (CheckOuts) and checked in as
 * numbered revisions (Revisions), each holding the asset as it was then.
 */
package com.openmarket.xcelerate.asset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

final class Revisions {
	/** Check-out of an asset the user holds already; check-in or undo of one not checked out. */
	static final int ALREADY_OUT = -10014, NOT_OUT = -10012;

	private Revisions() {
	}

	private static String holder(String type, long id) throws SQLException {
		RowList r = Database.query("SELECT username FROM CheckOuts WHERE assettype=? AND assetid=?", type, id);
		return r.hasData() ? RowList.text(r.getCell(0, 0)) : null;
	}

	private static String user(ICS ics) {
		String user = ((Context) ics).getUserName();
		return user == null ? "" : user;
	}

	private static boolean exists(String type, Long id) throws SQLException {
		return id != null && Database.query("SELECT id FROM " + type + " WHERE id=?", id).hasData();
	}

	/** Checks the asset out to the context's user; errno as the result. */
	static int checkOut(ICS ics, String type, long id) throws SQLException {
		if (!ics.IsTracked(type))
			return Asset.fail(ics, Context.ERR_FAILED, "asset type " + type + " is not revision tracked");
		if (!exists(type, id))
			return Asset.fail(ics, Context.ERR_NO_ROWS, "no asset " + type + ":" + id);
		String holder = holder(type, id);
		if (holder != null)
			return Asset.fail(ics, holder.equals(user(ics)) ? ALREADY_OUT : Context.ERR_FAILED,
					type + ":" + id + " is checked out by " + holder);
		Database.update("INSERT INTO CheckOuts (assettype, assetid, username) VALUES (?,?,?)", type, id, user(ics));
		ics.ClearErrno();
		return 0;
	}

	/** Whether the context's user holds the asset: 0, or the errno set. */
	private static int held(ICS ics, Asset a) throws SQLException {
		if (!exists(a.type, a.GetObjectId()))
			return Asset.fail(ics, Context.ERR_NO_ROWS, "no asset " + a.type + ":" + a.GetObjectId());
		String holder = holder(a.type, a.GetObjectId());
		if (holder == null)
			return Asset.fail(ics, NOT_OUT, a.type + ":" + a.GetObjectId() + " is not checked out");
		if (!holder.equals(user(ics)))
			return Asset.fail(ics, Context.ERR_FAILED, a.type + ":" + a.GetObjectId() + " is checked out by " + holder);
		return 0;
	}

	/** Records the asset as its next revision, with the comment; releases it unless keep. */
	static int checkIn(ICS ics, Asset a, String comment, boolean keep) throws SQLException, IOException {
		int errno = held(ics, a);
		if (errno < 0)
			return errno;
		long id = a.GetObjectId();
		RowList r = Database.query("SELECT MAX(versionnum) FROM Revisions WHERE assettype=? AND assetid=?", a.type, id);
		int version = r.getCell(0, 0) == null ? 1 : ((Number) r.getCell(0, 0)).intValue() + 1;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new TreeMap<String, Object>(a.fields()));
			out.writeObject(new ArrayList<String>(a.sites));
			List<Object[]> children = new ArrayList<Object[]>();
			for (Asset.Association c : a.associations)
				children.add(new Object[] { c.code, c.childType, c.childId, c.rank });
			out.writeObject(children);
		}
		Database.update("INSERT INTO Revisions (assettype, assetid, versionnum, username, comment, modtime, data)"
				+ " VALUES (?,?,?,?,?,?,?)", a.type, id, version, user(ics), comment,
				new Timestamp(System.currentTimeMillis()), bytes.toByteArray());
		if (!keep)
			Database.update("DELETE FROM CheckOuts WHERE assettype=? AND assetid=?", a.type, id);
		ics.ClearErrno();
		return 0;
	}

	/** Releases the asset without a revision. */
	static int undoCheckOut(ICS ics, Asset a) throws SQLException {
		int errno = held(ics, a);
		if (errno < 0)
			return errno;
		Database.update("DELETE FROM CheckOuts WHERE assettype=? AND assetid=?", a.type, a.GetObjectId());
		ics.ClearErrno();
		return 0;
	}

	/** The asset as that revision holds it, or null (errno set) when there is none. */
	@SuppressWarnings("unchecked")
	static Asset load(ICS ics, String type, long id, int version) throws SQLException, IOException, ClassNotFoundException {
		RowList r = Database.query("SELECT data FROM Revisions WHERE assettype=? AND assetid=? AND versionnum=?", type, id,
				version);
		if (!r.hasData()) {
			Asset.fail(ics, Context.ERR_NO_ROWS, "no version " + version + " of " + type + ":" + id);
			return null;
		}
		Asset a = Asset.instanceFor(ics, type);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) r.getCell(0, 0)))) {
			a.restore((Map<String, Object>) in.readObject());
			a.sites.addAll((List<String>) in.readObject());
			for (Object[] c : (List<Object[]>) in.readObject())
				a.associations.add(new Asset.Association((String) c[0], (String) c[1], (Long) c[2], (Integer) c[3]));
		}
		ics.ClearErrno();
		return a;
	}
}
