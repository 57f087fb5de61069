/*
 * Part of the host stand-in (no host counterpart by name): the ITreeTabManager that
 * TreeTabManagerFactory makes. A tab is a row of TreeTabs (id, title), its sections rows of
 * TreeTabSections (id, tabid); the sites of a tab or section are rows of TreeTabSites (ownerid, pubid).
 */
package com.openmarket.xcelerate.treetab;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.common.SiteList;
import com.openmarket.xcelerate.interfaces.ISection;
import com.openmarket.xcelerate.interfaces.ISectionList;
import com.openmarket.xcelerate.interfaces.ISiteList;
import com.openmarket.xcelerate.interfaces.ITreeTab;
import com.openmarket.xcelerate.interfaces.ITreeTabManager;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class TreeTabManager implements ITreeTabManager {
	public TreeTabManager(ICS ics) {
	}

	/** Every tab with its sites and sections. */
	public ITreeTab[] getAll() throws AssetException {
		try {
			RowList r = Database.query("SELECT id, title FROM TreeTabs ORDER BY id");
			ITreeTab[] tabs = new ITreeTab[r.numRows()];
			for (int i = 0; i < tabs.length; i++) {
				long id = Long.parseLong(RowList.text(r.getCell(0, i)));
				Sections sections = new Sections();
				RowList s = Database.query("SELECT id FROM TreeTabSections WHERE tabid=? ORDER BY id", id);
				for (int j = 0; j < s.numRows(); j++) {
					long sid = Long.parseLong(RowList.text(s.getCell(0, j)));
					sections.set(new Section(sid, sites(sid)));
				}
				tabs[i] = new Tab(id, RowList.text(r.getCell(1, i)), sites(id), sections);
			}
			return tabs;
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	private static ISiteList sites(long owner) throws SQLException {
		SiteList sites = new SiteList();
		RowList r = Database.query("SELECT pubid FROM TreeTabSites WHERE ownerid=? ORDER BY pubid", owner);
		for (int i = 0; i < r.numRows(); i++)
			sites.addSite(Long.valueOf(RowList.text(r.getCell(0, i))));
		return sites;
	}

	/** Writes the sites of the tab and of its sections. */
	public void save(ITreeTab tab) throws AssetException {
		Tab t = (Tab) tab;
		try {
			setSites(t.id, t.sites);
			if (t.sections != null)
				for (ISection s : t.sections.getAll())
					setSites(((Section) s).id, s.getSites());
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	private static void setSites(long owner, ISiteList sites) throws SQLException {
		Database.update("DELETE FROM TreeTabSites WHERE ownerid=?", owner);
		for (Long site : sites.getAllSites())
			Database.update("INSERT INTO TreeTabSites (ownerid, pubid) VALUES (?,?)", owner, site);
	}

	static class Tab implements ITreeTab {
		final long id;
		final String title;
		final ISiteList sites;
		ISectionList sections;

		Tab(long id, String title, ISiteList sites, ISectionList sections) {
			this.id = id;
			this.title = title;
			this.sites = sites;
			this.sections = sections;
		}

		public String getTitle() {
			return title;
		}

		public ISiteList getSites() {
			return sites;
		}

		public ISectionList getSections() {
			return sections;
		}

		public void setSections(ISectionList sections) {
			this.sections = sections;
		}
	}

	static class Section implements ISection {
		final long id;
		ISiteList sites;

		Section(long id, ISiteList sites) {
			this.id = id;
			this.sites = sites;
		}

		public ISiteList getSites() {
			return sites;
		}

		public void setSites(ISiteList sites) {
			this.sites = sites;
		}
	}

	/** Sections by id; set replaces the section of the same id. */
	static class Sections implements ISectionList {
		private final Map<Long, ISection> sections = new LinkedHashMap<Long, ISection>();

		public ISection[] getAll() {
			List<ISection> all = new ArrayList<ISection>(sections.values());
			return all.toArray(new ISection[all.size()]);
		}

		public void set(ISection section) {
			sections.put(((Section) section).id, section);
		}
	}
}
