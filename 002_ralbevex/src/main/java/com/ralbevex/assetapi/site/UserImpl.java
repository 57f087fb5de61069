package com.ralbevex.assetapi.site;

import COM.FutureTense.CS.Factory;

import com.openmarket.directory.DirProperties;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds one user's data in memory. The list and map getters return the stored collections, not
 * copies, so a caller's changes to them change this user.
 */
public class UserImpl implements User {
	private String name;

	private String password;

	private String description;

	private String userImage;

	private String id;

	private String email;

	private Locale locale;

	private String timezone;

	/**
	 * Keys are site names. getSites returns this map's live key set.
	 */
	private Map<String, List<String>> siteRoles = new HashMap<String, List<String>>();

	private Map<String, List<Object>> userProperties = new HashMap<String, List<Object>>();

	private List<String> ACLs = new ArrayList<String>();

	private List<String> groups = new ArrayList<String>();

	private java.sql.Timestamp lastLoggedInTime;

	
	private Map<String, String> otherAttributes = new HashMap<String, String>();

	public UserImpl() {
		// Starts as an empty string, so getPassword returns "" rather than null until a password
		// is set.
		this.password = "";
	}
	/**
	 * @see com.ralbevex.assetapi.site.User#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the user.
	 * 
	 * @param name
	 *            the name of the user
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see com.ralbevex.assetapi.site.User#getPassword()
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password of the user.
	 * 
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the user's description.
	 * 
	 * @return the description of the user
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the user's description.
	 * 
	 * @param desc
	 *            the description of the user
	 */
	public void setDescription(String desc) {
		this.description = desc;
	}

	/**
	 * Returns the user image.
	 * 
	 * @return the userImage
	 */
	public String getUserImage() {
		return userImage;
	}

	/**
	 * Sets the user Image.
	 * 
	 * @param b64
	 *            the base64 image string
	 */
	public void setUserImage(String b64) {
		this.userImage = b64;
	}

	/**
	 * @see com.ralbevex.assetapi.site.User#getSites()
	 */
	public Set<String> getSites() {
		// A key set view: it reflects later setRoles calls, and removing a site from it also drops
		// that site's roles.
		return this.siteRoles.keySet();
	}

	/**
	 * @see com.ralbevex.assetapi.site.User#getRoles(String)
	 */
	public List<String> getRoles(String site) {
		List<String> roles = null;

		try {
			/*
			 * If ignoreCase is true we go for Roles iteration. This is done to
			 * find the site and return its roles ignoring case.
			 */
			boolean ignoreCase = DirProperties.isIgnoreCaseInLDAP(Factory
					.newCS());
			// With several keys equal ignoring case, the first one found in HashMap order wins,
			// and that order is unspecified.
			if (ignoreCase) {
				Iterator<String> sites = siteRoles.keySet().iterator();
				while (sites.hasNext()) {
					String s = sites.next();
					if (s.equalsIgnoreCase(site)) {
						roles = siteRoles.get(s);
						break;
					}
				}
			} else {
				roles = siteRoles.get(site);
			}
		} catch (Exception e) {
		}
		// A failed lookup, including a failure to read the LDAP setting, leaves roles null. The
		// caller then gets an immutable empty list and never null.
		return null == roles ? Collections.<String> emptyList() : roles;
	}

	/**
	 * Sets roles to the user
	 * 
	 * @param site
	 *            The name of the site.
	 * @param roles
	 *            A list of roles to set to the user for the specified site.
	 * @see com.ralbevex.assetapi.site.User#setRoles(String, List<String>)
	 */
	public void setRoles(String site, List<String> roles) {
		// Stores the given list itself. A null list still adds the site to getSites, but getRoles
		// returns an empty list for it.
		siteRoles.put(site, roles);
	}

	/**
	 * @see com.ralbevex.assetapi.site.User#getId()
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the user's id
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the email address of the user.
	 * 
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets the email address of the user
	 * 
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the locale preference of the user.
	 * 
	 * @return the locale
	 */
	public Locale getLocalePreference() {
		return locale;
	}

	/**
	 * Sets the locale preference.
	 * 
	 * @param locale
	 *            the locale to set
	 */
	public void setLocalePreference(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Returns the timezone preference of the user.
	 * 
	 * @return the timezone
	 */
	public String getTimezonePreference() {
		return timezone;
	}

	/**
	 * Sets the timezone preferences
	 * 
	 * @param timezone
	 *            the timezone to set
	 */
	public void setTimezonePreference(String timezone) {
		this.timezone = timezone;
	}

	/**
	 * Returns a map of user properties set for the specified user
	 * 
	 * @return the userProperties
	 */
	public Map<String, List<Object>> getUserProperties() {
		return userProperties;
	}

	/**
	 * Sets the user properties.
	 * 
	 * @param properties
	 *            the userProperties to set
	 */
	public void setUserProperties(Map<String, List<Object>> properties) {
		// A null argument keeps the current properties. Otherwise the contents are copied into the
		// existing map, so a map obtained earlier from getUserProperties stays current.
		if (null != properties) {
			this.userProperties.clear();
			this.userProperties.putAll(properties);
		}
	}

	/**
	 * @see com.ralbevex.assetapi.site.User#getACLs()
	 */
	public List<String> getACLs() {
		return ACLs;
	}

	/**
	 * Sets the ACLs.
	 * 
	 * @param ACLs
	 *            the ACLs to set
	 */
	public void setACLs(List<String> ACLs) {
		// A null argument keeps the current ACLs. Otherwise the contents are copied into the
		// existing list, so earlier references see the new values.
		if (null != ACLs) {
			this.ACLs.clear();
			this.ACLs.addAll(ACLs);
		}
	}

	/**
	 * Returns the Groups for the user.
	 * 
	 * @return the groups
	 */
	public List<String> getGroups() {
		// There is no setter, so groups change only through the returned list.
		return groups;
	}

	
    /**
	 * @see com.ralbevex.assetapi.site.User#getOtherAttributes()
	 */
	public Map<String, String> getOtherAttributes() {
		return otherAttributes;
	}

	/**
	 * Unlike the other setters, this keeps the caller's map itself rather than copying it. A null
	 * argument is ignored.
	 */
	public void setOtherAttributes(Map<String, String> otherAttributes) {
		if(null != otherAttributes) {
			this.otherAttributes = otherAttributes;
		}
	}

	
    /**
	 * Returns the time the user last logged in.
	 */
    public Timestamp getLastLoggedIn(){
    	return lastLoggedInTime;
    }
    
	/**
	 * @see com.ralbevex.assetapi.site.User#setLastLoggedIn(Timestamp)
	 */   
    public void setLastLoggedIn(Timestamp lastTime) {
    	this.lastLoggedInTime = lastTime;
    }
}
