/*
 * Wraps one ICS context and hands out manager objects built on it. getManager picks a manager by
 * the fully qualified name of its interface; most managers are created on first request and kept
 * in a field, so later calls in the same session get the same instance. Dimension managers instead
 * come from DimensionSupportManagerFactory on each call, and a services manager is built fresh
 * each time. The typed getters below read the same cached fields as getManager, so both routes
 * return one shared object. Unrecognised names yield null, which subclasses may turn into an
 * exception.
 */
package com.ralbevex.system;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.data.AssetDataManager;
import com.ralbevex.assetapi.data.AssetDataManagerImpl;
import com.ralbevex.assetapi.data.EngageManager;
import com.ralbevex.assetapi.data.RevisionTrackingManager;
import com.ralbevex.assetapi.data.RevisionTrackingManagerImpl;
import com.ralbevex.assetapi.data.TagManager;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.assetapi.site.RoleManager;
import com.ralbevex.assetapi.site.RoleManagerImpl;
import com.ralbevex.assetapi.site.SiteManager;
import com.ralbevex.assetapi.site.SiteManagerImpl;
import com.ralbevex.assetapi.site.UserManager;
import com.ralbevex.assetapi.site.UserManagerImpl;
import com.ralbevex.engage2.EngageManagerImpl;
import com.ralbevex.mda.DimensionManager;
import com.ralbevex.mda.DimensionableAssetManager;
import com.ralbevex.phoenix.tagging.TagManagerImpl;
import com.ralbevex.services.ServicesManager;
import com.ralbevex.services.ServicesManagerImpl;
import com.openmarket.xcelerate.common.DimensionSupportManagerFactory;

/**
 * Implements Session to wrap around an ICS object. Manager objects are
 * created lazily and cached per session.
 * 
 */
abstract class AbstractICSSession implements Session {
	/**
	 * The context every manager is constructed with; set once and kept for the session's lifetime.
	 */
	private final ICS _ics;

	AbstractICSSession(final ICS ics) {
		this._ics = ics;
	}

	/**
	 * Looks the factory up for this session's ICS on every call rather than caching it.
	 */
	final DimensionSupportManagerFactory getDSMF() {
		return DimensionSupportManagerFactory.getInstance(this._ics);
	}

	final ICS getICS() {
		return this._ics;
	}

	/**
	 * Compares name with interface names only, e.g. "com.ralbevex.assetapi.data.TagManager" yields
	 * the cached TagManager, while an implementation class name such as TagManagerImpl matches
	 * nothing and returns null.
	 */
	public Object getManager(final String name) {
		if (null == name) {
			// A null name fails here instead of passing every equals check and returning null.
			throw new IllegalArgumentException("Manager name not specified");
		}
		if (AssetTypeDefManager.class.getName().equals(name)) {
			return this._getAssetTypeDefManager();
		} else if (AssetDataManager.class.getName().equals(name)) {
			return this._getAssetDataManager();
		} else if (RevisionTrackingManager.class.getName().equals(name)) {
			return this._getRevisionTrackingManager();
		} else if (DimensionManager.class.getName().equals(name)) {
			// Not cached in this session; each request asks the factory again.
			return this.getDSMF().getDimensionManager();
		} else if (DimensionableAssetManager.class.getName().equals(name)) {
			return this.getDSMF().getDimensionableAssetManager();
		} else if (SiteManager.class.getName().equals(name)) {
			return this._getSiteManager();
		} else if (RoleManager.class.getName().equals(name)) {
			return this._getRoleManager();
		} else if (UserManager.class.getName().equals(name)) {
			return this._getUserManager();
		} else if (EngageManager.class.getName().equals(name)) {
			return this._getEngageManager();
		} else if (TagManager.class.getName().equals(name)) {
			return this._getTagManager();
		} else if (ServicesManager.class.getName().equals(name)) {
			// Not cached: every request gets a new instance, and setICS must run before it is
			// handed out.
			final ServicesManagerImpl serviceManager = new ServicesManagerImpl();
			serviceManager.setICS(this._ics);
			return serviceManager;
		}
		return null;
	}

	/**
	 * Null until the first construction that does not throw.
	 */
	private UserManager _userManager = null;

	private UserManager _getUserManager() {
		if (null == this._userManager) {
			try {
				// If the constructor throws SiteAccessException, the field stays null, null is
				// returned, and the next call tries to construct it again.
				this._userManager = new UserManagerImpl(this._ics);
			} catch (final SiteAccessException e) {

			}
		}
		return this._userManager;
	}

	private RoleManager _roleManager = null;
	/**
	 * @return a RoleManager
	 */
	private RoleManager _getRoleManager() {
		if (null == this._roleManager) {
			// Built without a try block, so any exception from the constructor reaches the caller.
			this._roleManager = new RoleManagerImpl(this._ics);
		}
		return this._roleManager;
	}

	private SiteManager _siteManager = null;

	/**
	 * @return a SiteManager
	 */
	private SiteManager _getSiteManager() {
		if (null == this._siteManager) {
			try {
				// On SiteAccessException, null is returned and the next call retries, as with the
				// user manager.
				this._siteManager = new SiteManagerImpl(this._ics);
			} catch (final SiteAccessException e) {
			}
		}
		return this._siteManager;
	}

	/**
	 * Shared by getManager and getAssetDefManager, so both return one instance per session.
	 */
	private AssetTypeDefManager _assetTypeDefManager = null;

	private AssetTypeDefManager _getAssetTypeDefManager() {
		if (this._assetTypeDefManager == null) {
			this._assetTypeDefManager = new AssetTypeDefManagerImpl(this._ics);
		}
		return this._assetTypeDefManager;
	}

	private AssetDataManager _assetDataManager = null;

	private AssetDataManager _getAssetDataManager() {
		if (this._assetDataManager == null) {
			this._assetDataManager = new AssetDataManagerImpl(this._ics);
		}
		return this._assetDataManager;
	}

	private RevisionTrackingManager _revisionTrackingManager = null;

	private RevisionTrackingManager _getRevisionTrackingManager() {
		if (this._revisionTrackingManager == null) {
			this._revisionTrackingManager = new RevisionTrackingManagerImpl(
					this._ics);
		}
		return this._revisionTrackingManager;
	}

	private EngageManager _engageManager = null;

	/**
	 * @return an instance of EngageManager
	 */
	private EngageManager _getEngageManager() {
		if (this._engageManager == null) {
			this._engageManager = new EngageManagerImpl(this._ics);
		}
		return this._engageManager;
	}

	private TagManager _tagManager = null;

	/**
	 * @return an instance of TagManager
	 */
	private TagManager _getTagManager() {
		if (this._tagManager == null) {
			this._tagManager = new TagManagerImpl(this._ics);
		}
		return this._tagManager;
	}

	/**
	 * @see com.ralbevex.system.Session#getAssetDefManager()
	 */
	public AssetTypeDefManager getAssetDefManager() {
		// Returns the same instance that getManager gives for the AssetTypeDefManager interface
		// name.
		return this._getAssetTypeDefManager();
	}

	/**
	 * @see com.ralbevex.system.Session#getAssetDataManager()
	 */
	public AssetDataManager getAssetDataManager() {
		return this._getAssetDataManager();
	}

	/**
	 * @see com.ralbevex.system.Session#getRevisionTrackingManager()
	 */
	public RevisionTrackingManager getRevisionTrackingManager() {
		return this._getRevisionTrackingManager();
	}

	/**
	 * @see com.ralbevex.system.Session#getEnageManager()
	 */
	public EngageManager getEnageManager() {
		return this._getEngageManager();
	}

	/**
	 * @see com.ralbevex.system.Session#getTagManager()
	 */
	public TagManager getTagManager() {
		return this._getTagManager();
	}
}
