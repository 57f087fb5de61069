/*
 * Part of the host stand-in (no host counterpart): an example start that does the host's part of
 * a request. It opens a context, logs in when a user and password are given, binds the context to
 * the thread and prints what the library's session lists. SessionFactory is in the implementation
 * jar, which builds after the stand-in, so it is looked up by name.
 */
package com.ralbevex.example;

import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.site.SiteInfo;
import com.ralbevex.assetapi.site.SiteManager;
import com.ralbevex.system.Session;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Servlet.IPSRegistry;

public class HostStart {
	public static void main(String[] args) throws Exception {
		ICS ics = Factory.newCS();
		if (args.length >= 2) {
			FTValList login = new FTValList();
			login.setValString("ftcmd", "login");
			login.setValString("username", args[0]);
			login.setValString("password", args[1]);
			ics.CatalogManager(login);
			if (ics.GetErrno() < 0) {
				System.err.println("login refused for " + args[0]);
				System.exit(1);
			}
		}
		IPSRegistry.getInstance().bind(() -> ics);
		Session session = (Session) Class.forName("com.ralbevex.system.SessionFactory").getMethod("getSession")
				.invoke(null);
		SiteManager sites = (SiteManager) session.getManager(SiteManager.class.getName());
		for (SiteInfo site : sites.list())
			System.out.println("site " + site.getName() + " (" + site.getId() + ")");
		AssetTypeDefManager types = (AssetTypeDefManager) session.getManager(AssetTypeDefManager.class.getName());
		for (String type : types.getAssetTypes())
			System.out.println("asset type " + type);
	}
}
