/*
 * Manages users stored across a directory service, the content server's user manager and a
 * user-group manager: it defines user attributes, lists and pages usernames, reads full user
 * records, and creates, updates and deletes users. Directory entries hold the login name,
 * password, configured extra attributes and ACL group memberships. The user manager holds email,
 * locale, time zone, image, user properties and per-site roles. Reads start from list(), which
 * turns directory ids into names; conditions are flattened to username-only expressions, a page is
 * cut, and read(List) builds each User. Writes go to the directory first, then groups, then the
 * user manager. Each directory write ends by flushing the "SystemUsers" catalog.
 */
package com.ralbevex.assetapi.site;

import COM.FutureTense.Access.SecurityManagerImpl;
import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetExceptionEnum;
import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.query.Condition;
import com.ralbevex.assetapi.query.ConditionExpression;
import com.ralbevex.assetapi.query.OpTypeEnum;
import com.ralbevex.assetapi.query.QueryResultWrapper;
import com.ralbevex.assetapi.query.SortOrder;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.cs.core.security.CSObjectTypeEnum;
import com.ralbevex.cs.core.security.UserGroupManager;
import com.ralbevex.security.UserGroupManagerImpl;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.directory.Attribute;
import com.openmarket.directory.Attributes;
import com.openmarket.directory.DirProperties;
import com.openmarket.directory.DirectoryException;
import com.openmarket.directory.IDir;
import com.openmarket.directory.IName;
import com.openmarket.directory.IUserDir;
import com.openmarket.directory.StaticFactory;
import com.openmarket.directory.common.WebMap;
import com.openmarket.xcelerate.common.RoleList;
import com.openmarket.xcelerate.interfaces.IRoleList;
import com.openmarket.xcelerate.interfaces.IUser;
import com.openmarket.xcelerate.interfaces.IUserManager;
import com.openmarket.xcelerate.interfaces.UserManagerFactory;
import com.openmarket.xcelerate.site.Publication;
import com.openmarket.xcelerate.user.CCUserPub;
import com.openmarket.xcelerate.util.XcelProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserManagerImpl implements UserManager {

	/**
	 * Made once in the constructor from the same ICS. Used to turn ids into names, to look users
	 * up by name, and to store or delete the user-manager side of a user.
	 */
	private IUserManager _userManager = null;
	private ICS ics;
	private static final Log _logger = LogFactory.getLog("com.ralbevex.assetapi");

	/**
	 * Any failure in UserManagerFactory.make is wrapped in a SiteAccessException, so the instance
	 * is never built with the factory's error hidden.
	 */
	public UserManagerImpl(ICS ics) throws SiteAccessException {
		this.ics = ics;
		try {
			_userManager = UserManagerFactory.make(ics);
		} catch (Exception e) {
			throw new SiteAccessException(e);
		}
	}

	/**
	 * Six fixed attributes come first. One required STRING attribute is then added for each entry
	 * of requiredPeopleAttrs in dir.ini, using its UI label. Because those extras come from a
	 * HashMap, their order is not fixed.
	 */
	@Override
	public UserDef getUserDef() throws SiteAccessException {
		List<UserAttributeDef> uadefs = new ArrayList<UserAttributeDef>();

		uadefs.add(new UserAttributeDefImpl("name", "Username", true, UserAttributeTypeEnum.STRING));
		uadefs.add(new UserAttributeDefImpl("password", "Password", true, UserAttributeTypeEnum.STRING));
		uadefs.add(new UserAttributeDefImpl("email", "Email", false, UserAttributeTypeEnum.STRING));
		uadefs.add(new UserAttributeDefImpl("locale", "Locale", false, UserAttributeTypeEnum.STRING));
		uadefs.add(new UserAttributeDefImpl("timezone", "Time Zone", false, UserAttributeTypeEnum.STRING));
		uadefs.add(new UserAttributeDefImpl("acls", "User Acls", true, UserAttributeTypeEnum.LIST));
		Map<String, String> requireAttrs = _getRequiredAttributes();
		Set<String> names = requireAttrs.keySet();
		for (String name : names) {
			uadefs.add(new UserAttributeDefImpl(name, requireAttrs.get(name), true, UserAttributeTypeEnum.STRING));
		}
		return new UserDefImpl(uadefs);
	}

	@Override
	public List<String> list() throws SiteAccessException {
		try {
			List<String> names = new ArrayList<String>();
			// The directory gives user ids, not names. Each id is mapped to a login name through
			// the user manager before sorting.
			IUserDir dir = StaticFactory.newUserDir(ics);
			Collection ids = dir.listUsers(ics);
			Iterator iter = ids.iterator();
			while (iter.hasNext()) {
				names.add(_userManager.getUserName((String) iter.next()));
			}
			// Sorts ascending ignoring case, so callers that need descending order just reverse
			// this list.
			Collections.sort(names, new CaseInsensitiveComparator());
			return names;
		} catch (DirectoryException e) {
			throw new SiteAccessException(e);
		} catch (AssetException e) {
			throw new SiteAccessException(e);
		}
	}

	/**
	 * When asc is false the case-insensitive order is reversed before filtering. A user is listed
	 * once when every expression with values matches. The total passed back is the count of matches.
	 */
	@Override
	public QueryResultWrapper<List<String>> list(Condition query, boolean asc, int startindex, int count) throws SiteAccessException {

		List<String> allNames = list();
		if (!asc) {
			// Reversing the case-insensitive ascending list yields descending order. That ordering
			// is kept through filtering and paging.
			Collections.reverse(allNames);
		}

		List<ConditionExpression> conditions = _getConditions(query);

		List<String> matches = new ArrayList<String>();
		// With no expressions at all, every name is returned. Paging still applies below.
		if (null != conditions && conditions.size() > 0) {
			for (String username : allNames) {
				boolean tested = false, met = true;
				for (ConditionExpression c : conditions) {
					// The attribute check runs inside the per-user loop. If the directory lists no
					// users, an unsupported attribute raises nothing.
					if (!"name".equalsIgnoreCase(c.getAttributeName())) {
						throw new SiteAccessException("method list only support queries for username");
					}
					List values = c.getValues();
					// Expressions without values are skipped and do not set tested. If every
					// expression lacks values, no user is added and the result is empty.
					if (null == values || values.size() == 0) {
						continue;
					}
					boolean found = false;
					// LIKE is a case-insensitive substring test and EQUALS is an exact,
					// case-sensitive test; either passes if any value hits. With username
					// "JSmith", LIKE "smi" matches but EQUALS "jsmith" does not. Any other op type
					// leaves found false, so the user fails.
					if (OpTypeEnum.LIKE.equals(c.getOpType())) {
						for (Object value : values) {
							if (username.toLowerCase().contains(((String) value).toLowerCase())) {
								found = true;
							}
						}
					} else if (OpTypeEnum.EQUALS.equals(c.getOpType())) {
						for (Object value : values) {
							if (username.equals(value)) {
								found = true;
							}
						}
					}
					tested = true;
					met = met && found;
				}
				if (tested && met) {
					matches.add(username);
				}
			}
		} else {
			matches = allNames;
		}

		if (startindex < 0) {
			startindex = 0;
		}

		// A count of zero or less runs to the end of the list. With 5 matches, startindex 3 and
		// count 4, end is 7 and is capped to 5, giving sublist(3,5).
		int end = count <= 0 ? matches.size() : (startindex + count);
		if (end > matches.size()) {
			end = matches.size();
		}
		int total = matches.size();
		// The total is taken before paging. A startindex beyond end, such as 9 with 5 matches,
		// becomes min(9,5)=5 and gives an empty page. The wrapper receives the clamped startindex.
		return new QueryResultWrapper<List<String>>(matches.subList(Math.min(startindex, end), end), startindex, count, total);
	}

	@Override
	public List<User> read(List<String> usernames) throws SiteAccessException {

		List<User> ret = new ArrayList<User>();

		// A single unknown name throws NOTEXIST and aborts the whole batch; records already built
		// are discarded.
		for (String username : usernames) {
			try {
				IUser userFromName = _userManager.getUserFromName(username);
				if (null == userFromName) {
					SiteAccessException e = new SiteAccessException("user " + username + " does not exist in Content Server.");
					e.setExceptionEnum(AssetExceptionEnum.NOTEXIST);
					throw e;
				}
				User user = _toUser(userFromName);
				// The User is added before its ACLs, attributes and groups are filled. Those calls
				// mutate the same object, so the list entry sees them.
				ret.add(user);
				user.setACLs(_getUserACLs(userFromName.getID()));
				user.getOtherAttributes().putAll(_getUserOtherAttributes(userFromName.getID()));
				// Groups are looked up by login name, while ACLs and other attributes are keyed by
				// the directory id.
				user.getGroups().addAll(_getUserGroups(username));

			} catch (com.ralbevex.cs.core.security.SecurityException e) {
				throw new SiteAccessException(e.getMessage());
				
			} catch (AssetException e) {
				throw new SiteAccessException(e);
			}

		}

		return ret;
	}

	private List<String> _getUserACLs(String userid) throws SiteAccessException {

		List<String> ret = new ArrayList<String>();
		// Only names of ACLs the system knows are collected. Directory groups whose name is not
		// among them are ignored.
		List<AssetUtil.SimpleACL> acls = AssetUtil.listACL(ics);
		List<String> aclStrings = new ArrayList<String>();
		for (AssetUtil.SimpleACL acl : acls) {
			aclStrings.add(acl.getAclname());
		}

		// This is the name of the attribute that names a group, read from dir.ini. It is the only
		// attribute fetched per group.
		String groupnameattr = ics.GetProperty("cn", "dir.ini", true);
		try {
			IUserDir oIUserDir;
			if ((oIUserDir = StaticFactory.newUserDir(ics)) != null) {
				Collection oCollection = oIUserDir.groupMemberships(ics, StaticFactory.newName(ics, userid));
				String[] asName = new String[1];
				asName[0] = groupnameattr;
				for (Object name : oCollection) {
					IDir oIDir;
					if ((oIDir = StaticFactory.newDir(ics)) != null) {
						Attributes oAttributes = null;
						oAttributes = oIDir.getAttrs(ics, StaticFactory.newName(ics, (String) name), asName);
						// The first attribute's value is the group name. For example, if the user
						// is in groups named Browser and Team and only Browser is a known ACL, the
						// result is [Browser].
						if (aclStrings.contains(((Attribute) oAttributes.getAll().nextElement()).get())) {
							ret.add((String) ((Attribute) oAttributes.getAll().nextElement()).get());
						}
					}
				}
			}
		} catch (DirectoryException e) {
			throw new SiteAccessException(e);
		}
		return ret;
	}

	private Map<String, String> _getUserOtherAttributes(String userid) throws SiteAccessException {

		Map<String, String> ret = new HashMap<String, String>();
		// Only the attributes configured in requiredPeopleAttrs are read. With none configured, an
		// empty map is returned without a directory call.
		Map<String, String> otherAtts = _getRequiredAttributes();
		Set<String> keys = otherAtts.keySet();
		try {
			if (keys.size() > 0) {
				String[] names = new String[keys.size()];
				names = keys.toArray(names);
				IDir oIDir;
				if ((oIDir = StaticFactory.newDir(ics)) != null) {
					Attributes attributes = oIDir.getAttrs(ics, StaticFactory.newName(ics, userid), names);
					Enumeration attributesEnum = attributes.getAll();
					while (attributesEnum.hasMoreElements()) {
						Attribute att = (Attribute) attributesEnum.nextElement();
						Enumeration valueEnum = att.getAll();
						// Only the first value of a multi-valued attribute is kept. Attributes
						// missing from the entry are simply absent from the map.
						if (valueEnum.hasMoreElements()) {
							ret.put(att.getID(), (String) valueEnum.nextElement());
						}
					}
				}
			}

		} catch (DirectoryException e) {
			throw new SiteAccessException(e);
		}
		return ret;
	}

	private List<String> _getUserGroups(String userame) throws com.ralbevex.cs.core.security.SecurityException{
		// A fresh manager is made per call; no manager state is held on this instance.
		com.ralbevex.cs.core.security.UserGroupManager manager = new UserGroupManagerImpl(ics);
		return manager.getUserGroups(userame);
	}

	private User _toUser(IUser user) throws SiteAccessException {
		User ret = new UserImpl();
		ret.setName(user.getLoginUserName());
		ret.setId(user.getID());
		ret.setUserImage(user.getUserImage());
		ret.setEmail(user.getEmail());

        // Last-login details are filled in when the property is absent or equal to "true" in any
        // case. Any other value skips them.
        String enableInsite = XcelProperties.getProperty(ics, "xcelerate.enableinsite");
        if(enableInsite==null || enableInsite.equalsIgnoreCase("true"))
        {
           UserLoggedInInfo loggedInInfo = new UserLoggedInInfo(ics);
           loggedInInfo.populateLastLoggedInDetails(ret);
        }
       
		if (null != user.getLocale()) {
			// "en_US" gives Locale("en","US") and "fr" gives Locale("fr"). A third part such as a
			// variant is dropped.
			String[] parts = user.getLocale().split("_");
			// a stored locale may carry only the language part
			ret.setLocalePreference(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
		}

		if (null != user.getTimeZone()) {
			ret.setTimezonePreference(user.getTimeZone());
		}

		for (Long id : user.getSites().getAllSites()) {
			// Site id 0 is skipped and gets no roles.
			if (0 == id){
				continue;
			}
			// Sites are loaded by id but roles are stored under the site name. A site id that no
			// longer loads throws NOTEXIST for the whole read.
			Publication p = Publication.Load(ics, "id", id.toString());
			if (null == p) {
				SiteAccessException e = new SiteAccessException("site of id " + id + " does not exist in Content Server");
				e.setExceptionEnum(AssetExceptionEnum.NOTEXIST);
				throw e;
			}
			ret.setRoles(p.GetName(), Arrays.asList(user.getSiteRoles(id.toString()).getRoles()));
		}

		// The user manager's free-form user attributes become the User's properties. _toIUser
		// copies them back the same way.
		ret.getUserProperties().putAll(user.getUserAttributes());

		return ret;
	}

	/**
	 * Delegates with no sort orders, startindex 0 and count -1. Under _filter that means every
	 * match, in case-sensitive natural order.
	 */
	@Override
	public QueryResultWrapper<List<User>> read(Condition query) throws SiteAccessException {

		return read(query, Collections.<SortOrder> emptyList(), 0, -1);

	}

	@Override
	public QueryResultWrapper<List<User>> read(Condition query, List<SortOrder> sortOrders, int startindex, int count) throws SiteAccessException {

		List<String> names = list();

		// Sorting happens before filtering, so the page keeps the requested order.
		Collections.sort(names, new SortOrderComparator(sortOrders));

		QueryResultWrapper<List<String>> page = _filter(names, query, startindex, count);

		// Full records are read only for the names on the page. The total is the filtered count,
		// and the wrapper gets the startindex as passed in, not the clamped one.
		return new QueryResultWrapper<List<User>>(read(page.getList()), startindex, count, page.getTotal());
	}

	/**
	 * Conditions narrow the list before paging, so the returned total is the number of matches
	 * before the page is cut. A count of zero or less means "all matches from startindex on". A
	 * startindex past the number of matches gives an empty page.
	 */
	private QueryResultWrapper<List<String>> _filter(List<String> users, Condition query, int startindex, int count) throws SiteAccessException {
		int total = 0;

		List<String> ret = new ArrayList<String>();
		List<ConditionExpression> conditions = _getConditions(query);

		// With no expressions every user is kept; otherwise a user must pass every flattened
		// expression.
		if (conditions.size() > 0) {
			for (String u : users) {
				if (_meetCondition(u, conditions)) {
					ret.add(u);
				}
			}
		} else {
			ret.addAll(users);
		}

		// Negative start indexes are treated as 0.
		if (startindex < 0) {
			startindex = 0;
		}

		// With 5 matches, startindex 3 and count 4, end is 7 and is capped at 5, so the page is
		// sublist(3,5).
		int end = count <= 0 ? ret.size() : (startindex + count);
		if (end > ret.size()) {
			end = ret.size();
		}
		total = ret.size();

		return new QueryResultWrapper<List<String>>(ret.subList(Math.min(startindex, end), end), startindex, count, total);
	}

	/**
	 * Returns false at the first failing expression and true only if all pass. Any attribute other
	 * than name throws instead of filtering.
	 */
	private boolean _meetCondition(String username, List<ConditionExpression> conditions) throws SiteAccessException {
		for (ConditionExpression c : conditions) {
			String value = null;
			if ("name".equalsIgnoreCase(c.getAttributeName())) {
				value = username;
				// A null username fails as soon as the expression carries values. With no values,
				// it falls through and passes.
				if (null == value) {
					List cValues = c.getValues();
					if (null != cValues && cValues.size() > 0)
						return false;
				}
			} else {
				throw new SiteAccessException("Query for users are only supported for username.");
			}

			// Passes if any non-null value is a case-insensitive substring of the name. An empty
			// value list leaves ret false, so the user fails here, unlike in list(Condition, ...),
			// where such expressions are skipped.
			if (OpTypeEnum.LIKE.equals(c.getOpType()) && null != value) {
				List cValues = c.getValues();
				boolean ret = false;
				for (Object v : cValues) {
					ret = ret || (null != v && value.toLowerCase().contains(v.toString().toLowerCase()));
				}
				if (!ret)
					return ret;
			}

			// Exact, case-sensitive match against any value's toString. Op types other than LIKE
			// and EQUALS impose no test and pass.
			if (OpTypeEnum.EQUALS.equals(c.getOpType()) && null != value) {
				List cValues = c.getValues();
				boolean ret = false;
				for (Object v : cValues) {
					ret = ret || (null != v && value.equals(v.toString()));
				}
				if (!ret)
					return ret;
			}
		}
		return true;
	}

	/**
	 * Flattens the condition tree into its leaf expressions, depth first, left before right. The
	 * way left and right are joined is never read; callers require every leaf to match. A null
	 * query gives an empty list.
	 */
	private List<ConditionExpression> _getConditions(Condition query) {
		List<ConditionExpression> ret = new ArrayList<ConditionExpression>();

		if (null == query) {
			return ret;
		} else if (null != query.getExpression()) {
			ret.add(query.getExpression());
		} else {
			Condition l = query.getLeftCondition();
			Condition r = query.getRightCondition();
			if (null != l) {
				if (null != l.getExpression()) {
					ret.add(l.getExpression());
				} else {
					ret.addAll(_getConditions(l));
				}
			}
			if (null != r) {
				if (null != r.getExpression()) {
					ret.add(r.getExpression());
				} else {
					ret.addAll(_getConditions(r));
				}
			}
		}

		return ret;
	}
	
	private Map<String, String> _getRequiredAttributes() {
		Map<String, String> ret = new HashMap<String, String>();
		// The property is a list of name=label pairs joined by '&'. "mail=E-mail&dept" yields
		// mail→"E-mail" and dept→"dept", because a missing label falls back to the name. Anything
		// after a second '=' is ignored.
		String requiredPeopleAttrs = ics.GetProperty("requiredPeopleAttrs", "dir.ini", true);
		if (null != requiredPeopleAttrs) {
			StringTokenizer attpairs = new StringTokenizer(requiredPeopleAttrs, "&");
			while (attpairs.hasMoreTokens()) {
				String att = attpairs.nextToken();
				if (null == att)
					continue;
				String[] atts = att.split("=");
				String attName = atts[0];
				String attUIName = attName;
				if (atts.length > 1)
					attUIName = atts[1];
				ret.put(attName, attUIName);
			}
		}
		return ret;
	}
	
	private boolean _exist(String username) throws DirectoryException {

		// Searches under the people parent for entries whose login-name attribute equals the name.
		// Any non-empty result counts as existing.
		String namebase = ics.GetProperty("peopleparent", "dir.ini", true);
		
		String loginusernameattr = DirProperties.getRequiredProperty(ics, "username");
		
		Attributes oAttributes = new Attributes(ics);
		Collection collection;
		oAttributes.put( loginusernameattr, username);
		IDir oIDir;
		if ((oIDir = StaticFactory.newDir(ics)) != null) {
			 collection = oIDir.andSearch(ics, StaticFactory.newName(ics, namebase), oAttributes);
			 return null != collection && !collection.isEmpty();
		} else {
			throw new DirectoryException("Exception creating IDir");
		}
		
	}

	private String _create(User u) throws DirectoryException, SiteAccessException {
		// Creating a name that already exists is refused before anything is written.
		if(_exist(u.getName())){
			throw new SiteAccessException("User " + u.getName()+ " already exists in Content Server");
		}
		Attributes oAttributes;
		IDir oIDir;
		WebMap oMap;
		
		String namebase = DirProperties.getRequiredProperty(ics, "peopleparent");
		
		String username = DirProperties.getRequiredProperty(ics, "username");
		String password = DirProperties.getRequiredProperty(ics, "password");
	
		// The new entry's name is the people parent plus one component built from the login-name
		// attribute and the username. This string is returned and becomes the user's id.
		String newname = _makeChild(namebase, username, u.getName()).toString();
		if (null != newname) {
			oAttributes = new Attributes(ics);
	
			String defaults = ics.GetProperty("defaultPeopleAttrs", "dir.ini", true);
			// Default attributes from dir.ini are merged first. Repeated values for one key are
			// gathered into a single multi-valued attribute rather than separate puts.
			oMap = new WebMap(defaults);
	
			Attribute oAttribute;
			for (Iterator iterator = oMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry oEntry = (Map.Entry) iterator.next();
				List oList = (List) oEntry.getValue();
	
				for (Object value : oList) {
					if ((oAttribute = oAttributes.get((String) oEntry.getKey())) != null) {
						oAttribute.add(value);
					} else {
						oAttributes.put((String) oEntry.getKey(), value);
					}
				}
			}
	
			// Login name, password and other attributes are set after the defaults.
			oAttributes.put(username, u.getName());
			oAttributes.put(password, u.getPassword());
			Map<String,String> others = u.getOtherAttributes();
			Set<String> names = others.keySet();
			for (String name : names){
				oAttributes.put(name, others.get(name));
			}
			if ((oIDir = StaticFactory.newDir(ics)) != null) {
				oIDir.create(ics, StaticFactory.newName(ics, newname), oAttributes);
			}
		}
		String context = DirProperties.getRequiredProperty(ics,"groupparent");
		IUserDir oIUserDir;
		// Each ACL is applied as membership in the group named by the "cn" attribute under the
		// group parent.
		for(String acl : u.getACLs()){
			String groupid = _makeChild(context, DirProperties.getRequiredProperty(ics, "cn"), acl).toString();
			if ((oIUserDir = StaticFactory.newUserDir(ics)) != null) {
				oIUserDir.addGroupMember(ics, StaticFactory.newName(ics, groupid),StaticFactory.newName(ics, newname));
			}
		}	
		// Flushing the cached user catalog lets later reads in this request see the new entry.
		ics.FlushCatalog("SystemUsers");
        return newname;
	}

	@Override
	public void create(List<User> users) throws SiteAccessException {

		for (User u : users) {
			try {
				String id = _create(u);
				// The id returned by _create must be set before _toIUser, which copies it into the
				// user-manager record.
				u.setId(id);
				if(u.getGroups().size()>0){
					com.ralbevex.cs.core.security.UserGroupManager manager = new UserGroupManagerImpl(ics);
					manager.assignUserGroups(u.getName(), u.getGroups());
				}
				// Written last, so an AssetException here leaves the directory entry and groups
				// already in place. The loop stops at the first failing user; earlier users stay
				// created.
				_userManager.setUser(_toIUser(u)); 
				
			}catch (com.ralbevex.cs.core.security.SecurityException e) {
				throw new SiteAccessException(e.getMessage());
				
			} catch (AssetException e) {
				_logger.error("Error creating user: ",e);
				throw new SiteAccessException(
						"User might have already been created successfully, however, there is an error met when setting user attributes or user sites");
			} catch (DirectoryException e) {
				_logger.error("Error creating user: ",e);
				throw new SiteAccessException(
						"Exception met when creating user with error number " + ics.GetErrno());
			}
		}

	}

	@Override
	public void update(List<User> users) throws SiteAccessException {
		for (User u : users) {
			try {
				// Converting first means an unknown site name throws before any directory change
				// is made.
				IUser iuser = _toIUser(u);
				_updateUser(u);
				// Admin site access is updated before the user-manager record is stored.
				CCUserPub.updateUserForAdminSiteAccess(ics, iuser);
				_userManager.setUser(iuser);
			}  catch (AssetException e) {
				_logger.error("Error creating user: ",e);
				throw new SiteAccessException(
						"User has been added successfully, however, an error has occurred in updating the user attributes.\n"
								+ "If users are stored in LDAP, then their LDAP entries must specify all user attributes in the futuretense_xcel.ini file.");
			} catch (DirectoryException e) {
				_logger.error("Error updating user: ",e);
				throw new SiteAccessException(
						"Exception met when updating user with error number " + ics.GetErrno());
			}
		}

	}

	private void _updateUser(User u) throws DirectoryException, SiteAccessException {

		// Update requires an existing entry found by login name, but the attribute replace below
		// addresses the entry by u.getId(), so the id must be set too.
		if(!_exist(u.getName())){
			throw new SiteAccessException("User " + u.getName()+ " does not exist in Content Server");
		}
		
		String groupparentattr = ics.GetProperty("groupparent", "dir.ini", true);
		String groupnameattr = ics.GetProperty("cn", "dir.ini", true);
		
		String password = DirProperties.getRequiredProperty(ics, "password");
		Attributes oAttributes = new Attributes(ics);
		IDir oIDir;
		IUserDir oIUserDir;
		IName oIName;
		
		// The password is replaced only when a non-empty one is given; otherwise the stored
		// password is kept.
		if(null != u.getPassword() && u.getPassword().length() > 0){
			oAttributes.put(password, u.getPassword());
		}
		Map<String,String> others = u.getOtherAttributes();
		Set<String> names = others.keySet();
		for (String name : names){
			oAttributes.put(name, others.get(name));
		}
		if ((oIDir = StaticFactory.newDir(ics)) != null) {
			oIDir.replaceAttrs(ics, StaticFactory.newName(ics, u.getId()), oAttributes);
		}
		// Current ACLs are read back through read(), after the attribute replace, to be diffed
		// against the requested ones.
		List<User> existingUser = read(Arrays.asList(u.getName()));
		if(null == existingUser || existingUser.size() == 0){
			throw new SiteAccessException("User " + u.getName()+ " does not exist in Content Server");
		}
		List<String> newACLs = u.getACLs();
		List<String> oldACLs = existingUser.get(0).getACLs();
		// Only the difference is applied. With old [A,B] and new [B,C], the user leaves group A
		// and joins C, and B is untouched.
		List<String> addHolder = new ArrayList<String>(newACLs);
		List<String> deleteHolder = new ArrayList<String>(oldACLs);
	
		addHolder.removeAll(oldACLs);
		deleteHolder.removeAll(newACLs);
		
		
		for(String acl : deleteHolder){
			oIName = _makeChild(groupparentattr, groupnameattr, acl);
			String groupid = oIName.toString();
			if ((oIUserDir = StaticFactory.newUserDir(ics)) != null) {
				oIUserDir.removeGroupMember(ics, StaticFactory.newName(ics, groupid),StaticFactory.newName(ics, u.getId()));
			}
		}
		for(String acl : addHolder){
			oIName = _makeChild(groupparentattr, groupnameattr, acl);
			String groupid = oIName.toString();
			if ((oIUserDir = StaticFactory.newUserDir(ics)) != null) {
				oIUserDir.addGroupMember(ics, StaticFactory.newName(ics, groupid),StaticFactory.newName(ics, u.getId()));
			}
		}	
		com.ralbevex.cs.core.security.UserGroupManager manager = new UserGroupManagerImpl(ics);
		try {
			// Groups are assigned on every update, even when the list is empty.
			manager.assignUserGroups(u.getName(), u.getGroups());
		} catch (com.ralbevex.cs.core.security.SecurityException e) {
			throw new SiteAccessException(e.getMessage());
		}
		// Flushed after all directory changes so later reads do not see stale users.
		ics.FlushCatalog("SystemUsers");
	}

	/**
	 * Appends one name component to the base name: attribute id, the configured type/value
	 * separator, then the value. With one value, exactly one component is added.
	 */
	private IName _makeChild(String iname, String attributeName, String attributeValue) throws DirectoryException {
		Attributes oAttributes = new Attributes(ics);
		oAttributes.put(attributeName, attributeValue);

		IName oIName = StaticFactory.newName(ics, iname);
		Enumeration enumeration = oAttributes.getAll();
		while (enumeration.hasMoreElements()) {
			Attribute oAttribute = (Attribute) enumeration.nextElement();
			for (int i = 0; i < oAttribute.size(); i++) {
				oIName.add(ics, oAttribute.getID()
						+ DirProperties.getRequiredProperty(ics, "syntax.separatortypeval")
						+ oAttribute.get(i));
			}

		}

		return oIName;
	}

	private IUser _toIUser(User u) throws SiteAccessException {

		com.openmarket.xcelerate.user.User user = new com.openmarket.xcelerate.user.User();
		user.setID(u.getId());
		user.setLoginUserName(u.getName());
		user.setUserImage(u.getUserImage());

		user.getUserAttributes().putAll(u.getUserProperties());
		Locale preference = u.getLocalePreference();
		if (null != preference) {
			// Locale.toString gives forms such as "en_US", which _toUser splits back on '_'.
			user.setLocale(preference.toString());
		}

		String timeZonePreference = u.getTimezonePreference();
		if (null != timeZonePreference) {
			user.setTimeZone(timeZonePreference.toString());
		}

		user.setEmail(u.getEmail());

		// Sites are looked up by name and roles are stored under the site's object id, the reverse
		// of _toUser. An unknown site throws NOTEXIST.
		for (String sitename : u.getSites()) {
			Publication p = Publication.Load(ics, "name", sitename);
			if (null == p) {
				SiteAccessException e = new SiteAccessException("Site " + sitename + " does not exist in Content Server");
				e.setExceptionEnum(AssetExceptionEnum.NOTEXIST);
				throw e;
			}
			user.setSiteRoles(p.GetObjectId().toString(), _toIRoleList(u.getRoles(sitename)));
		}
		return user;
	}

	/**
	 * Copies role names in order into a new RoleList.
	 */
	private IRoleList _toIRoleList(List<String> roles) {
		IRoleList roleList = new RoleList();
		for (String role : roles) {
			roleList.addRole(role);
		}
		return roleList;
	}

	@Override
	public void delete(List<String> usernames) throws SiteAccessException {
		for (String username : usernames) {
			try {
				// For a known user, the user-manager record is removed first, then group
				// assignments, then the directory entry addressed by the user's id.
				IUser u = _userManager.getUserFromName(username);
				if(null != u){
					_userManager.deleteUser(u.getID());
					com.ralbevex.cs.core.security.UserGroupManager manager = new UserGroupManagerImpl(ics);
					try {
						manager.removeUserGroups(username);
					} catch (com.ralbevex.cs.core.security.SecurityException e) {
						// Wrapped as AssetException so the outer catch turns it into a
						// SiteAccessException.
						throw new AssetException(e.getMessage());
					}
					try {
						IDir oIDir;
						if ((oIDir = StaticFactory.newDir(ics)) != null) {
							oIDir.delete(ics, StaticFactory.newName(ics, u.getID()));
						}
					} catch (DirectoryException e) {
						throw new SiteAccessException(e);
					}
				}
				// Runs whether or not the user was found, so a name without a user-manager record
				// still has its security-manager entry and groups removed. Group removal is
				// repeated for found users.
				SecurityManagerImpl sm = new SecurityManagerImpl(ics);
		        sm.delete(CSObjectTypeEnum.USER, username);
		        com.ralbevex.cs.core.security.UserGroupManager ug = new UserGroupManagerImpl(ics);
		        ug.removeUserGroups(username);
			} catch (AssetException e) {
				throw new SiteAccessException(e);
			} catch (com.ralbevex.cs.core.security.SecurityException e) {
				throw new SiteAccessException(e);
			}
		}

	}

	/**
	 * Takes care of sorting list through sort orders
	 * 
	 */
	private class SortOrderComparator implements Comparator<String> {

		/**
		 * Only each order's direction is read, so every entry compares the same key, the username.
		 */
		private List<SortOrder> sortOrders;

		public SortOrderComparator(List<SortOrder> sortOrders) {
			this.sortOrders = sortOrders;
		}

		/**
		 * With no sort orders, names use case-sensitive natural order, so "Bob" sorts before
		 * "alice". Otherwise the first order giving a non-zero result decides.
		 */
		@Override
		public int compare(String username1, String username2) {
			if (null == sortOrders || sortOrders.size() == 0) {
				return username1.compareTo(username2);
			}

			int ret = 0;
			for (SortOrder o : sortOrders) {
				ret = _compare(username1, username2, o.getDirection());
				if (0 != ret) {
					return ret;
				}
			}

			return ret;
		}

		/**
		 * true sorts ascending ignoring case, and false negates that result for descending order.
		 */
		private int _compare(String username1, String username2, boolean direction) {
			return direction ? username1.compareToIgnoreCase(username2) : -1 * username1.compareToIgnoreCase(username2);
		}

	}

	/**
	 * Not case sensitive.
	 * 
	 */
	private class CaseInsensitiveComparator implements Comparator<String> {

		/**
		 * Used by list() so "alice" sorts before "Bob", unlike String.compareTo.
		 */
		@Override
		public int compare(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		}

	}

}
