/*
 * Manages sites stored as Publication records through the ICS API: it lists, reads, creates,
 * updates and deletes them, along with their enabled asset types, per-user roles and tree tab
 * membership. Condition queries become a SQL select on the Publication table through _convert and
 * _toString, which _executeQuery runs; _getNames collects the names and read loads each one into a
 * Site. The paged list method instead fetches all rows and filters them on site name in memory.
 * create checks every site before any save, and so does update, so an existing or unknown site
 * stops the batch before anything is written; a later save failure can leave earlier sites saved.
 * After each save, asset types are enabled and user roles are synced through the user manager made
 * in the constructor.
 */
package com.ralbevex.assetapi.site;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.common.AssetExceptionEnum;
import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.query.Condition;
import com.ralbevex.assetapi.query.ConditionExpression;
import com.ralbevex.assetapi.query.JoinTypeEnum;
import com.ralbevex.assetapi.query.OpTypeEnum;
import com.ralbevex.assetapi.query.QueryResultWrapper;
import com.ralbevex.assetapi.query.SortOrder;
import com.ralbevex.realtime.util.Util;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListObject;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.common.RoleList;
import com.openmarket.xcelerate.interfaces.IRoleList;
import com.openmarket.xcelerate.interfaces.ISection;
import com.openmarket.xcelerate.interfaces.ISectionList;
import com.openmarket.xcelerate.interfaces.ISiteList;
import com.openmarket.xcelerate.interfaces.ITreeTab;
import com.openmarket.xcelerate.interfaces.ITreeTabManager;
import com.openmarket.xcelerate.interfaces.IUser;
import com.openmarket.xcelerate.interfaces.IUserManager;
import com.openmarket.xcelerate.interfaces.TreeTabManagerFactory;
import com.openmarket.xcelerate.interfaces.UserManagerFactory;
import com.openmarket.xcelerate.site.Publication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SiteManagerImpl implements SiteManager {

    /**
     * ICS context shared by every Publication load, SQL query and save in this class, and passed
     * to the user, role and tree tab helpers.
     */
    ICS ics;

    /**
     * Built once by the constructor; read and the user-role sync use it to find a site's users and
     * store their role changes.
     */
    IUserManager userManager = null;

    /**
     * Fails with a FATALERROR SiteAccessException when the user manager cannot be made, so a
     * constructed instance always has one.
     */
    public SiteManagerImpl(ICS ics) throws SiteAccessException {
        this.ics = ics;
        try {
            this.userManager = UserManagerFactory.make(ics);
        } catch (AssetException e) {
            throw new SiteAccessException(e, AssetExceptionEnum.FATALERROR);
        }
    }

    /**
     * Returns every site, with Publication.List asked to order by name, and does no filtering or
     * paging; an empty or missing list gives an empty result.
     */
    @Override
    public List<SiteInfo> list() throws SiteAccessException {
        List<SiteInfo> ret = new ArrayList<SiteInfo>();
        IList sites = Publication.List(ics, new FTValList(), "name");
        if (null != sites && sites.hasData()) {
            int i = 1;
            // moveTo is one-based and returns false past the last row, so the post-increment walks
            // rows 1, 2, 3 and so on until it fails.
            while (sites.moveTo(i++)) {
                try {
                    // A non-numeric id makes Long.parseLong throw NumberFormatException, which
                    // this catch does not wrap.
                    ret.add(new SiteInfoImpl(sites.getValue("name"),
                            Long.parseLong(sites.getValue("id")),
                            sites.getValue("description")));
                } catch (NoSuchFieldException e) {
                    throw new SiteAccessException(e,
                            AssetExceptionEnum.FATALERROR);
                }
            }
        }
        return ret;
    }

    /**
     * Reads all sites through _executeQuery with no condition, filters them in memory on site
     * name, then returns one page together with the total count of matching sites.
     */
    @Override
    public QueryResultWrapper<List<SiteInfo>> list(Condition query,
            List<SortOrder> sortorders, int start, int max)
            throws SiteAccessException {

        List<SiteInfo> ret = new ArrayList<SiteInfo>();

        // A negative start is treated as the first row.
        if (start < 0) {
            start = 0;
        }

        IList allsites = this._executeQuery(null, sortorders, start, max);
        // The condition tree is flattened to its leaf expressions and join types are dropped, so
        // each leaf is tested on its own below, and a site that matches any of them is listed once.
        List<ConditionExpression> conditions = this._getConditions(query);

        IListObject listobject = new ListObject();
        listobject.setColumns("name,id,description");
        IList sites = null;
        try {
            // With no leaf conditions the unfiltered result is paged as it is; otherwise matching
            // rows are copied into a fresh ListObject with the same three columns.
            if (null != conditions && conditions.size() > 0) {
                if (null != allsites && allsites.hasData()) {
                    for (int i = 1; i <= allsites.numRows(); i++) {
                        allsites.moveTo(i);
                        String siteName = allsites.getValue("name");
                        String siteId = allsites.getValue("id");
                        String siteDesc = allsites.getValue("description");
                        boolean added = false;

                        for (ConditionExpression c : conditions) {
                            // A leaf on any other attribute aborts the whole call, but the check
                            // only runs while rows are being scanned, so an empty site table
                            // raises no error.
                            if (!"name".equalsIgnoreCase(c.getAttributeName())) {
                                throw new SiteAccessException(
                                        "method list only support queries for sitename");
                            }

                            List values = c.getValues();
                            // A leaf with no values matches nothing and is skipped rather than
                            // rejected.
                            if (null == values || values.size() == 0) {
                                continue;
                            }

                            // LIKE is a case-insensitive substring test, so the value NEWS matches
                            // the site SportsNews; EQUALS compares exactly, including case; other
                            // operator types add no rows.
                            if (OpTypeEnum.LIKE.equals(c.getOpType())) {
                                for (Object value : values) {
                                    if (!added && siteName.toLowerCase().contains(
                                            ((String) value).toLowerCase())) {
                                        added = true;
                                        listobject.startNewRow();
                                        listobject.setColumnValue("name",
                                                siteName);
                                        listobject.setColumnValue("id", siteId);
                                        listobject.setColumnValue(
                                                "description", siteDesc);
                                    }
                                }
                            } else if (OpTypeEnum.EQUALS.equals(c.getOpType())) {
                                for (Object value : values) {
                                    if (!added && siteName.equals(value)) {
                                        added = true;
                                        listobject.startNewRow();
                                        listobject.setColumnValue("name",
                                                siteName);
                                        listobject.setColumnValue("id", siteId);
                                        listobject.setColumnValue(
                                                "description", siteDesc);
                                    }
                                }
                            }
                        }
                    }
                }
                sites = listobject.getList();
            } else {
                sites = allsites;
            }
        } catch (NoSuchFieldException nsex) {
            throw new SiteAccessException(nsex.getMessage());
        }

        // total counts every matching row, not just the ones on the returned page.
        int total = 0;
        if (null != sites && sites.hasData()) {
            total = sites.numRows();
            int i = start + 1;// IList rows are one-based
            while (sites.moveTo(i)) {
                // A max of zero or less means no cap. For start 2, max 3 and 10 rows, rows 3, 4
                // and 5 are read, and the loop stops when i reaches 6.
                if (max > 0 && i >= start + max + 1) {
                    break;
                }
                i++;

                try {
                    ret.add(new SiteInfoImpl(sites.getValue("name"),
                            Long.parseLong(sites.getValue("id")),
                            sites.getValue("description")));
                } catch (NoSuchFieldException e) {
                    throw new SiteAccessException(e,
                            AssetExceptionEnum.FATALERROR);
                }
            }
        }

        // The wrapper reports the clamped start and the max as given.
        return new QueryResultWrapper<List<SiteInfo>>(
                ret, start, max, total);
    }

    /**
     * Collects the leaf expressions of a condition tree, left subtree before right, by recursing
     * into any child that has no expression of its own; a null query gives an empty list. For
     * (name=a AND (name=b OR name=c)) it returns the leaves a, b and c in that order.
     */
    private List<ConditionExpression> _getConditions(Condition query) {
        List<ConditionExpression> ret = new ArrayList<ConditionExpression>();
        if (null == query) {
            return ret;
        }
        if (null != query.getExpression()) {
            ret.add(query.getExpression());
        } else {
            Condition l = query.getLeftCondition();
            Condition r = query.getRightCondition();

            if (null != l) {
                if (null != l.getExpression()) {
                    ret.add(l.getExpression());
                } else {
                    ret.addAll(this._getConditions(l));
                }
            }

            if (null != r) {
                if (null != r.getExpression()) {
                    ret.add(r.getExpression());
                } else {
                    ret.addAll(this._getConditions(r));
                }
            }
        }
        return ret;
    }

    /**
     * Loads each named site in order and records, for every user of that site, the user's roles
     * there, keyed by login name. A name with no Publication stops the call with a NOTEXIST
     * exception, and the sites read before it are not returned.
     */
    @Override
    public List<Site> read(List<String> siteNames) throws SiteAccessException {
        List<Site> ret = new ArrayList<Site>();
        for (String name : siteNames) {
            Publication p = Publication.Load(ics, "name", name);
            Site site = _toSite(p);
            if (null != site) {
                ret.add(site);
                try {
                    IUser[] users = this.userManager.getUsers(null, site
                            .getId().toString());
                    List<String> userids = new ArrayList<String>();
                    if (null != users && users.length > 0) {
                        int i = 1;
                        for (IUser user : users) {
                            userids.add(user.getID());

                            String username = user.getLoginUserName();

                            // Roles are looked up with the site id as text, the same key that
                            // _updateUserPublications writes with.
                            IRoleList roleList = user.getSiteRoles(site.getId()
                                    .toString());

                            site.setUserRoles(username,
                                    Arrays.asList(roleList.getRoles()));
                        }
                    }
                } catch (AssetException e) {
                    throw new SiteAccessException(e,
                            AssetExceptionEnum.FATALERROR);
                }
            } else {
                SiteAccessException e = new SiteAccessException(
                        "Site does not exist in Content Server: " + name);
                e.setExceptionEnum(AssetExceptionEnum.NOTEXIST);
                throw e;
            }
        }
        return ret;
    }

    /**
     * Copies a Publication's fields into a new Site; a null Publication gives null, which read
     * turns into a NOTEXIST error. The preview asset is parsed from its type:id text, and the
     * asset types come from the list of enabled types.
     */
    private Site _toSite(Publication p) {
        if (null == p) {
            return null;
        }
        Site site = new SiteImpl();
        site.setName(p.GetName());
        site.setDescription(p.GetDescription());
        site.setId(p.GetObjectId());
        site.setCSPreview(p.GetPreviewMethod());
        site.setCSPrefix(p.GetPrefix());
        site.setPubroot(p.Get("pubroot"));
        site.setCSPreviewAsset(this
                ._toAssetId(p.Get("cs_previewasset")));
        site.setAssetTypes(this._IListToList(p.GetEnabledAssetTypes(ics)));
        return site;
    }

    /**
     * Builds an unsaved Publication from a Site for create; a null or zero id is left unset.
     */
    private Publication _toPublication(Site site) {
        Publication p = Publication.Create(ics);
        p.Set("name", site.getName());
        p.Set("description", site.getDescription());
        if (site.getId() != null && site.getId().longValue() != 0) {
            p.Set("id", site.getId());
        }
        p.Set("cs_preview", site.getCSPreview());
        // String concatenation writes a null preview asset as the text null, which _toAssetId
        // later turns back into null because it holds no colon.
        p.Set("cs_previewasset", "" + site.getCSPreviewAsset());
        p.Set("cs_prefix", site.getCSPrefix());
        p.Set("pubroot", site.getPubroot());
        return p;
    }

    /**
     * Parses text of the form type:id, so Page:123 gives type Page and id 123. Text with no colon
     * gives null, parts after the second are ignored, and a non-numeric id makes Long.parseLong
     * throw NumberFormatException.
     */
    private AssetId _toAssetId(String s) {
        AssetId ret = null;
        if (null != s) {
            String[] parts = s.split(":");
            if (parts.length >= 2) {
                ret = new AssetIdImpl(parts[0], Long.parseLong(parts[1]));
            }
        }
        return ret;
    }

    /**
     * Reads the assettype column of each row into a list; rows lacking that column are skipped.
     */
    private List<String> _IListToList(IList iList) {
        List<String> ret = new ArrayList<String>();
        if (null != iList && iList.hasData()) {
            int i = 1;
            while (iList.moveTo(i++)) {
                try {
                    ret.add(iList.getValue("assettype"));
                } catch (NoSuchFieldException e) {
                    // ignore
                }
            }
        }
        return ret;
    }

    /**
     * Runs the condition as SQL with no sorting, then loads every matching site; the total is the
     * number of matched names.
     */
    @Override
    public QueryResultWrapper<List<Site>> read(Condition query)
            throws SiteAccessException {
        List<String> siteNames = this
                ._getNames(this._executeQuery(query,
                        Collections.<SortOrder> emptyList(), 0, -1));
        List<Site> ret = this.read(siteNames);
        return new QueryResultWrapper<List<Site>>(ret, 0, -1, siteNames.size());
    }

    /**
     * Filters and sorts in SQL, then loads only the names inside the requested window, so the
     * per-site loads and user lookups run just for that page.
     */
    @Override
    public QueryResultWrapper<List<Site>> read(Condition query,
            List<SortOrder> sortorders, int start, int count)
            throws SiteAccessException {
        List<String> siteNames = this._getNames(this._executeQuery(query,
                sortorders, start, count));

        if (start < 0) {
            start = 0;
        }
        // For example, start 10, count 5 and 12 names give end 15, clipped to 12, so two sites are
        // read. A start past the number of names gives an empty page.
        int end = count <= 0 ? siteNames.size() : start + count;

        if (end > siteNames.size()) {
            end = siteNames.size();
        }

        return new QueryResultWrapper<List<Site>>(this.read(siteNames.subList(
                Math.min(start, end), end)), start, count, siteNames.size());
    }

    /**
     * Pulls the name column from each row of a query result, then drops the list registered as
     * names, which is the list name _executeQuery hands to ics.SQL.
     */
    private List<String> _getNames(IList names) {
        List<String> ret = new ArrayList<String>();
        if (null != names && names.hasData()) {
            int i = 1;
            while (names.moveTo(i++)) {
                try {
                    ret.add(names.getValue("name"));
                } catch (NoSuchFieldException e) {
                    // ignore
                }
            }
        }
        ics.RegisterList("names", null);
        return ret;
    }

    /**
     * Builds select * from Publication plus the converted condition and sort text. For name LIKE
     * news sorted by id ascending, the statement is select * from Publication where (name like
     * '%news%') ORDER BY id ASC; with no query, only the ORDER BY part, if any, is appended.
     */
    private IList _executeQuery(Condition query, List<SortOrder> sortOrders,
            int start, int max) throws SiteAccessException {
        String queryString = this._convert(query, sortOrders);
        String sql = "select * from Publication";
        if (null != queryString && null != query) {
            sql += " where " + queryString;
        } else if (null != queryString) {
            sql += queryString;
        }

        return ics.SQL("Publication", sql, "names", -1, true, true,
                new StringBuffer());
    }

    /**
     * Sort keys outside this list are rejected by _convert before any SQL runs, and the match is
     * case-sensitive.
     */
    private static final List<String> allowedSortAttributes = Arrays.asList(
            "name", "id", "description");

    /**
     * Turns a condition tree into SQL text recursively: a leaf is validated and rendered by
     * _toString, and a compound node becomes (left JOIN right), using the join type's toString
     * text. Child calls get an empty sort list, so ORDER BY appears only once, at the top level.
     */
    private String _convert(Condition query, List<SortOrder> sortOrders)
            throws SiteAccessException {
        StringBuilder sb = new StringBuilder();
        if (null != query && query.getExpression() != null) {
            ConditionExpression ce = query.getExpression();
            _validCondition(ce);
            sb.append(_toString(ce));
        } else if (null != query) {
            Condition lc = query.getLeftCondition();
            Condition rc = query.getRightCondition();

            JoinTypeEnum joinType = query.getJoinType();

            sb.append("(").append(_convert(lc, Collections.<SortOrder> emptyList())).append(" ").append(
                    joinType.toString()).append(" ").append(
                    _convert(rc, Collections.<SortOrder> emptyList())).append(")");
        }

        if (sortOrders.size() > 0) {
            sb.append(" ORDER BY");
            String separator = " ";
            for (SortOrder so : sortOrders) {
                // Only names from the allowed list get past this check, so the text placed after
                // ORDER BY always comes from that list.
                if (!allowedSortAttributes.contains(so.getAttribute())) {
                    throw new SiteAccessException("You can only sort on "
                            + allowedSortAttributes);
                }

                sb.append(separator).append(so.getAttribute()).append(
                        so.getDirection() ? " ASC" : " DESC");
                separator = ", ";
            }
        }

        return sb.toString();
    }

    /**
     * Renders one leaf as a parenthesised OR of one comparison per value, so name EQUALS a and b
     * gives (name = 'a' OR name = 'b'). NOT_EQUALS gives <>, LIKE wraps the value in % signs, and
     * any other operator is written as =. Only an attribute spelled exactly id gets the unquoted
     * numeric form, and a null value list gives empty text.
     */
    private String _toString(ConditionExpression ce) {
        StringBuilder sb = new StringBuilder();

        String name = ce.getAttributeName();
        OpTypeEnum optype = ce.getOpType();
        List values = ce.getValues();
        if (null != values) {
            sb.append("(");
            boolean needOR = false;
            for (Object value : values) {
                if (needOR) {
                    sb.append(" OR ");
                } else {
                    needOR = true;
                }
                sb.append(name);
                if (optype.equals(OpTypeEnum.NOT_EQUALS)) {
                    if ("id".equals(name)) {
                        sb.append(" <> ").append(_idValue(value));
                    } else {
                        sb.append(" <> '").append(_escape(value)).append("'");
                    }
                } else if (optype.equals(OpTypeEnum.LIKE)) {
                    sb.append(" like '%").append(_escape(value)).append("%'");
                } else {
                    if ("id".equals(name)) {
                        sb.append(" = ").append(_idValue(value));
                    } else {
                        sb.append(" = '").append(_escape(value)).append("'");
                    }
                }
            }
            sb.append(")");
        }

        return sb.toString();
    }

    // doubles single quotes so a value cannot leave its SQL string literal
    private static String _escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    // numeric ids go in as they are; anything else is quoted as a literal
    private static String _idValue(Object value) {
        String v = String.valueOf(value);
        // The pattern allows only an optional minus sign followed by digits, so 42 and -7 stay
        // bare while 7.5 and 4a become '7.5' and '4a'.
        if (v.matches("-?\\d+")) {
            return v;
        }
        return "'" + _escape(v) + "'";
    }

    /**
     * Allowed leaf attributes, compared against the requested name after it is lowercased.
     */
    private static List<String> validAttributes = Arrays.asList("name",
            "description", "id");

    private void _validCondition(ConditionExpression ce)
            throws SiteAccessException {
        // Lowercasing first lets Name or NAME pass the check.
        String aName = ce.getAttributeName().toLowerCase();
        if (!Utilities.goodString(aName) || !validAttributes.contains(aName)) {
            throw new SiteAccessException(
                    "Query needs a valid attriute name");
        }
    }

    /**
     * Updates existing sites in two passes, and the first pass checks every name, so one unknown
     * site stops the call before anything is saved. In the second pass, each site's stored name
     * and id must equal the given ones; the editable fields are then saved, followed by the asset
     * type and user role sync, and sites handled before a failure stay saved.
     */
    @Override
    public void update(List<Site> sites) throws SiteAccessException {
        for (Site site : sites) {
            Publication p = Publication.Load(ics, "name", site.getName());
            if (null == p) {
                throw new SiteAccessException("Site " + site.getName()
                        + " does not exist in Content Server");
            }
        }

        for (Site site : sites) {
            Publication p = Publication.Load(ics, "name", site.getName());
            if (p.GetName().equals(site.getName())
                    && p.GetObjectId().equals(site.getId())) {
                p
                        .Set("description", site
                                .getDescription());
                p.Set("cs_preview", site.getCSPreview());
                p.Set("cs_previewasset", ""
                        + site.getCSPreviewAsset());
                p.Set("cs_prefix", site.getCSPrefix());
                p.Set("pubroot", site.getPubroot());
                int error = p.Save(ics);
                // -3 from Save is reported as NOPERMISSION. Any other non-zero code carries the
                // errdetail1 variable.
                if (error == -3) {
                    SiteAccessException e = new SiteAccessException(
                            "Error met when saving site, Error code returned is -3 which indicates the logined user does not have the privileges to update a site");
                    e.setExceptionEnum(AssetExceptionEnum.NOPERMISSION);
                    throw e;
                } else if (error != 0) {
                    throw new SiteAccessException(
                            "Error met when saving site, error code returned is "
                                    + error + ". Error message is "
                                    + ics.GetVar("errdetail1"));
                }

                // Asset types and user roles are applied only after a successful save.
                this._enableAssetTypes(site, p);
                this._updateUserPublications(site, false);
            } else {
                throw new SiteAccessException(
                        "Changing site name and/or id are not supported by Content Server");
            }
        }
    }

    /**
     * Brings the site's user roles in line with the Site object. For an existing site, users no
     * longer listed get an empty role list, and a listed user's roles are rewritten only when the
     * two role sets differ; for a new site, every listed user's roles are written. An unknown role
     * name stops the sync partway.
     */
    private void _updateUserPublications(Site site, boolean newSite)
            throws SiteAccessException {
        try {
            List<String> users = site.getUsers();
            if (!newSite) {
                IUser[] existingUsers = this.userManager.getUsers(null, site
                        .getId().toString());
                for (IUser user : existingUsers) {
                    if (!users.contains(user.getLoginUserName())) {
                        user.setSiteRoles(site.getId().toString(), this
                                ._toIRoleList(new ArrayList<String>()));
                        this.userManager.setUser(user);
                    }
                }
            }

            for (String user : users) {
                List<String> userRoles = site.getUserRoles(user);

                IUser ccuser = this.userManager.getUserFromName(user);
                if (!newSite) {
                    List<String> existingUserRoles = Arrays.asList(ccuser
                            .getSiteRoles(site.getId().toString()).getRoles());

                    // containsAll in both directions compares the lists as sets, so order and
                    // duplicates do not cause a rewrite: [a, b] and [b, a, a] count as equal.
                    if (!(userRoles.containsAll(existingUserRoles) && existingUserRoles
                            .containsAll(userRoles))) {
                        ccuser.setSiteRoles(site.getId().toString(), this
                                ._toIRoleList(userRoles));
                        this.userManager.setUser(ccuser);
                    }
                } else {
                    ccuser.setSiteRoles(site.getId().toString(), this
                            ._toIRoleList(userRoles));
                    this.userManager.setUser(ccuser);
                }
            }
        } catch (AssetException e) {
            throw new SiteAccessException(e);
        }
    }

    /**
     * Disables each currently enabled type that the site does not list, then enables the site's
     * full list; any exception on the way is wrapped in a SiteAccessException.
     */
    private void _enableAssetTypes(Site site, Publication p) throws SiteAccessException {
        IList assettypes = p.GetEnabledAssetTypes(ics);
        try {
            if (null != assettypes && assettypes.hasData()) {
                int i = 1;
                List<String> newAssetTypes = site.getAssetTypes();
                while (assettypes.moveTo(i++)) {
                    if (!newAssetTypes.contains(assettypes
                            .getValue("assettype"))) {
                        // Util.toAssetTypeIds converts the single type name to ids, and the first
                        // id is disabled.
                        p.disableAssetType(ics, Util.toAssetTypeIds(ics, Arrays
                                .asList(new String[] { assettypes
                                        .getValue("assettype") }))[0]);
                    }
                }
            }
            if (null != site.getAssetTypes() && site.getAssetTypes().size() > 0) {
                p.EnableAssetTypes(ics, Util.toAssetTypeIds(ics, site.getAssetTypes()));
            }
        } catch (Exception e) {
            throw new SiteAccessException(e);
        }
    }

    /**
     * Tree tab titles that a newly created site is added to, together with every section of those
     * tabs.
     */
    public static final List<String> systabs = Arrays.asList("Admin",
            "Bookmarks", "Query", "Site Admin", "Site Plan", "Workflow");

    /**
     * Creates sites in two passes: the first rejects any site whose id or name already exists,
     * before anything is saved; the second saves each site, then enables its asset types, adds it
     * to the system tabs and writes its user roles.
     */
    @Override
    public void create(List<Site> sites) throws SiteAccessException {
        // check if site with the same name or id exists or not
        for (Site site : sites) {
            Publication p = null;
            if (site.getId() != null) {
                // An id is checked only when one is given; the name is always checked.
                p = Publication.Load(ics, "id", site.getId().toString());
                if (null != p) {
                    throw new SiteAccessException("Site " + site.getId()
                            + " already exists in Content Server");
                }
            }

            p = Publication.Load(ics, "name", site.getName());
            if (null != p) {
                throw new SiteAccessException("Site " + site.getName()
                        + " already exists in Content Server");
            }
        }

        for (Site site : sites) {
            Publication p = _toPublication(site);
            int error = p.Save(ics);
            if (error == -3) {
                SiteAccessException e = new SiteAccessException(
                        "Error met when saving site, Error code returned is -3 which indicates the logined user does not have the privileges to create a site");
                e.setExceptionEnum(AssetExceptionEnum.NOPERMISSION);
                throw e;
            } else if (error != 0) {
                throw new SiteAccessException(
                        "Error met when saving site, error code returned is "
                                + error + ". Error message is "
                                + ics.GetVar("errdetail1"));
            } else // created a new site so let us make sure it's added to the
            // system tabs too.
            {

                // The saved Publication's object id is copied back to the Site, because the role
                // step keys roles by site id.
                site.setId(p.GetObjectId());
                this._enableAssetTypes(site, p);
                try {
                    ITreeTabManager ttm = TreeTabManagerFactory.make(ics);
                    ITreeTab[] tts = ttm.getAll();
                    if (null != tts) {
                        for (ITreeTab tt : tts) {
                            if (systabs.contains(tt.getTitle())) {
                                ISiteList sl = tt.getSites();
                                // The site is added to the tab's own site list and to each
                                // section's, and each section is written back into the section
                                // list before the tab is saved.
                                sl.addSite(p.GetObjectId());
                                ISectionList secl = tt.getSections();
                                if (null != secl) {
                                    ISection[] sects = secl.getAll();
                                    if (null != sects) {
                                        for (ISection s : sects) {
                                            ISiteList sectionSites = s.getSites();
                                            sectionSites.addSite(p.GetObjectId());
                                            s.setSites(sectionSites);
                                            secl.set(s);
                                        }
                                    }
                                }
                                tt.setSections(secl);
                                ttm.save(tt);
                            }
                        }
                    }
                } catch (AssetException e) {
                    // ignore
                }
                // Tab failures are swallowed above, so user roles are still written when the tab
                // update fails.
                this._updateUserPublications(site, true);
            }
        }
    }

    /**
     * Checks each role name through RoleManagerImpl and builds a RoleList in the given order; the
     * first unknown name throws, and an empty list gives an empty RoleList.
     */
    private IRoleList _toIRoleList(List<String> userRoles)
            throws SiteAccessException {
        RoleManager rm = new RoleManagerImpl(ics);
        RoleList rList = new RoleList();
        for (String userRole : userRoles) {
            List<Role> rs = rm.read(Arrays.asList(userRole));
            if (rs.size() < 1) {
                throw new SiteAccessException("Role " + userRole
                        + " does not exist in Content Server.");
            }
            rList.addRole(userRole);
        }
        return rList;
    }

    /**
     * Deletes sites by name, skipping names with no Publication, so deleting a site twice is not
     * an error. A -3 result raises NOPERMISSION, any other non-zero code raises an exception
     * carrying errdetail1, and sites earlier in the list stay deleted.
     */
    @Override
    public void delete(List<String> siteNames) throws SiteAccessException {
        for (String site : siteNames) {
            Publication p = Publication.Load(ics, "name", site);
            if (null == p) {
                continue;// ignore; we are trying to delete it anyway.
            } else {
                int error = p.Delete(ics);
                if (error == -3) {
                    SiteAccessException e = new SiteAccessException(
                            "Error met when saving site, Error code returned is -3 which indicates the logined user does not have the privileges to create a site");
                    e.setExceptionEnum(AssetExceptionEnum.NOPERMISSION);
                    throw e;
                } else if (error != 0) {
                    throw new SiteAccessException(
                            "Error met when saving site, error code returned is "
                                    + error + ". Error message is "
                                    + ics.GetVar("errdetail1"));
                }
            }
        }
    }

    /**
     * Non-static inner class holding the name, id and description of one row of the site list;
     * each instance keeps a reference to the SiteManagerImpl that made it.
     */
    public class SiteInfoImpl implements SiteInfo {
        private String name;

        private Long id;

        private String description;

        public SiteInfoImpl(String name, Long id, String description) {
            super();
            this.name = name;
            this.id = id;
            this.description = description;
        }

        public SiteInfoImpl() {
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Long getId() {
            return this.id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getDescription() {
            return this.description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            // Joins the fields with colons, for example news:12:Daily news; null fields print as
            // null.
            return this.name + ":" + this.id + ":" + this.description;
        }

    }
}
