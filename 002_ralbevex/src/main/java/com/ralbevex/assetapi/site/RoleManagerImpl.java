/*
 * Reads, creates, updates and deletes roles through the platform role manager, and answers
 * condition queries with paged results. A query first picks role names, then loads full roles by
 * name. If the configured role manager class is the platform's database-backed one, names come
 * from an SQL select on CCRoles, sorted by ORDER BY and filtered in memory. Otherwise every role
 * is loaded, sorted by IRoleComparator and filtered in memory. Both paths share _getConditions and
 * _meetCondition, so every collected expression must hold for a role to be kept.
 */
package com.ralbevex.assetapi.site;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetExceptionEnum;
import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.query.Condition;
import com.ralbevex.assetapi.query.ConditionExpression;
import com.ralbevex.assetapi.query.JoinTypeEnum;
import com.ralbevex.assetapi.query.OpTypeEnum;
import com.ralbevex.assetapi.query.QueryResultWrapper;
import com.ralbevex.assetapi.query.SortOrder;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.xcelerate.interfaces.IRole;
import com.openmarket.xcelerate.interfaces.IRoleManager;
import com.openmarket.xcelerate.interfaces.RoleManagerFactory;
import com.openmarket.xcelerate.util.XcelProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoleManagerImpl implements RoleManager {
    private ICS ics;
    /**
     * Picks the query path in _executeQuery; stays true when the property lookup throws, so the
     * SQL path is the default.
     */
    private boolean rolesInDB = true;
    public RoleManagerImpl(ICS ics) {
        this.ics = ics;
        try {
            String className = XcelProperties.getRequiredProperty(ics,
                    "xcelerate.rolemanagerclass");
            // True only when the configured class name equals the database-backed role manager's
            // name exactly.
            rolesInDB = com.openmarket.xcelerate.roles.RoleManager.class.getName().equals(className);
        } catch (AssetException e) {
            ; // swallow ignored
        }
    }

    /**
     * Loads each name in list order, so the result lines up with the input names; the first
     * unknown name throws with NOTEXIST and nothing is returned.
     */
    @Override
    public List<Role> read(List<String> names) throws SiteAccessException {
        List<Role> ret = new ArrayList<Role>();
        try {
            IRoleManager rm = RoleManagerFactory.make(ics);
            for (String name : names) {
                IRole r = rm.load(name);
                if (null == r) {
                    SiteAccessException e = new SiteAccessException(
                            "Role " + name + " does not exist in Content Server");
                    e.setExceptionEnum(AssetExceptionEnum.NOTEXIST);
                    throw e;
                }
                ret.add(_toRole(r));
            }
            return ret;
        } catch (AssetException e) {
            throw new SiteAccessException(e);
        }

    }

    /**
     * Copies name, description and UID into a new RoleImpl; a null input gives null.
     */
    private Role _toRole(IRole r) {
        if (null == r)
            return null;
        Role ret = new RoleImpl();
        ret.setName(r.getName());
        ret.setDescription(r.getDescription());
        ret.setUID(r.getUid());
        return ret;
    }

    /**
     * Returns every matching role: start 0 and count -1 mean no page limit, and the total comes
     * from the name query.
     */
    public QueryResultWrapper<List<Role>> read(Condition query)
            throws SiteAccessException {
        QueryResultWrapper<List<String>> roleNames = _executeQuery(query,
                Collections.<SortOrder> emptyList(), 0, -1);
        return new QueryResultWrapper<List<Role>>(read(roleNames.getList()),
                0, -1, roleNames.getTotal());
    }

    /**
     * The page bounds go to the name query, and the loaded roles are then read by name, so each
     * returned role is fetched a second time.
     */
    public QueryResultWrapper<List<Role>> read(Condition query,
            List<SortOrder> sortorders, int start, int count)
            throws SiteAccessException {
        QueryResultWrapper<List<String>> roleNames = _executeQuery(query,
                sortorders, start, count);
        return new QueryResultWrapper<List<Role>>(read(roleNames.getList()),
                start, count, roleNames.getTotal());
    }

    /**
     * Returns one page of role names together with the number of matching rows before paging.
     */
    private QueryResultWrapper<List<String>> _executeQuery(Condition query,
            List<SortOrder> sortorders, int start, int count)
            throws SiteAccessException {
        if (!rolesInDB)
            return _inMemoryQuery(query,sortorders,start,count);
        List<String> ret = new ArrayList<String>();
        String queryString = "";
        // An empty or null sort list adds no ORDER BY, so the database decides the row order.
        if (null != sortorders && sortorders.size() > 0) {
            queryString += _getSortOrderString(sortorders);
        }
        // Selects description as well as id so that _filter can test description conditions; id
        // holds the role name.
        IList allnames = ics.SQL("CCRoles", "select id, description from CCRoles" + queryString,
                "names", -1, true, true, new StringBuffer());
        // May return null when the SQL gives no list, which the hasData check below allows for.
        IList names = _filter(query, allnames);
        int i;
        // A negative start is treated as 0, here and in the in-memory path.
        if (start < 0)
            start = 0;

        int total = 0;
        if (null != names && names.hasData()) {
            total = names.numRows();
          
            // IList rows are 1-based, so a page starting at index start begins at row start+1; for
            // start 2 and count 3 rows 3, 4 and 5 are read, and a count of 0 or less reads to the
            // end.
            for (i = start + 1; names.moveTo(i) && (count <= 0 || i < start + count + 1); i++) {
                try {
                    ret.add(names.getValue("id"));
                } catch (NoSuchFieldException e) {
                }
            }
        }
      
        return new QueryResultWrapper<List<String>>(ret, start, count, total);
    }
    
    /**
     * Sorts every role before filtering, then slices the page with 0-based indexes and counts the
     * total after filtering.
     */
    public QueryResultWrapper<List<String>> _inMemoryQuery(Condition query,
            List<SortOrder> sortorders, int start, int count)
            throws SiteAccessException {
        try {
            IRoleManager rm = RoleManagerFactory.make(ics);
            IRole[] allroles = rm.getAllRoles();
            // The list is backed by the role array, and sorting it sorts that array.
            List<IRole> sorted = Arrays.asList(allroles);
            Collections.sort(sorted, new IRoleComparator(sortorders));
            //now apply condition
            sorted = _filter(query,sorted);
            List<String> ret = new ArrayList<String>();
            if (start < 0)
                start = 0;
            // For 5 matches, start 3 and count 4, end is 7 and is capped to 5, giving indexes 3
            // and 4; a start past the end gives an empty page.
            int end = (count <= 0? sorted.size():start+count); 
            if(end>sorted.size()) end=sorted.size();
            int total = sorted.size();
            for(int i=start; i<end;i++)
                ret.add(sorted.get(i).getName());
            return new QueryResultWrapper<List<String>>(ret, start, count, total);
        } catch (AssetException e) {
            throw new SiteAccessException(e);
        }
    }
    
    /**
     * Every expression must hold; within one expression any listed value may match, and an
     * attribute other than name or description throws.
     */
    private boolean _meetCondition(IRole role,
            List<ConditionExpression> conditions) throws SiteAccessException {
        for (ConditionExpression c : conditions) {
            String value = null;
            if ("name".equalsIgnoreCase(c.getAttributeName())) {
                value = role.getName();
            } else if ("description".equalsIgnoreCase(c.getAttributeName())) {
                value = role.getDescription();
            } else {
                throw new SiteAccessException("Query for users are only supported for name & description.");
            }
            // A null attribute fails only when the expression lists values; with no values the
            // checks below are skipped and the role passes.
            if (null == value) {
                List cValues = c.getValues();
                if (null != cValues && cValues.size() > 0)
                    return false;
            }
            // LIKE is a case-insensitive substring test, so "adm" matches "SiteAdmin".
            if (OpTypeEnum.LIKE.equals(c.getOpType()) && null != value) {
                List cValues = c.getValues();
                boolean ret = false;
                for (Object v : cValues) {
                    ret = ret
                            || (null != v && value.toLowerCase().contains(
                                    v.toString().toLowerCase()));
                }
                if (!ret)
                    return ret;
            }
            // EQUALS is exact and case-sensitive against each value's toString.
            if (OpTypeEnum.EQUALS.equals(c.getOpType()) && null != value) {
                List cValues = c.getValues();
                boolean ret = false;
                for (Object v : cValues) {
                    ret = ret
                            || (null != v && value.equals(v.toString()));
                }
                if (!ret)
                    return ret;
            }
            // NOT_EQUALS is exact and case-sensitive, and the value must match none of the values.
            if (OpTypeEnum.NOT_EQUALS.equals(c.getOpType()) && null != value) {
                for (Object v : c.getValues()) {
                    if (null != v && value.equals(v.toString()))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps the input order; with no conditions the same list is returned, not a copy.
     */
    private List<IRole> _filter(Condition query, List<IRole> sorted)
            throws SiteAccessException {
        List<IRole> ret = new ArrayList<IRole>();
        List<ConditionExpression> conditions = _getConditions(query);
        if (conditions.size() > 0) {
            for (IRole r : sorted) {
                if(_meetCondition(r, conditions))
                    ret.add(r);
            }
        } else {
            return sorted;
        }
        return ret;
    }
    
    /**
     * Builds each role from the id and description columns so that _meetCondition can test them,
     * and keeps only the id column of matching rows.
     */
    private IList _filter(Condition query, IList sortedList)
            throws SiteAccessException {
        IList filtered = null;
        ListObject listObject = new ListObject();
        listObject.setColumns("id");
        List<ConditionExpression> conditions = _getConditions(query);
        try {
            if (conditions.size() > 0 && null != sortedList)
            {
                //Iterate over the rows of the retrieved result set
                for (int i = 1; i <= sortedList.numRows(); i++)
                {
                    sortedList.moveTo(i);
                    String roleId = sortedList.getValue("id");
                    String description = sortedList.getValue("description");
                   
                    // The role built here holds only id and description and is used just for the
                    // condition test.
                    IRole role = new com.openmarket.xcelerate.roles.Role(roleId);
                    role.setDescription(description);
                    if(_meetCondition(role, conditions))
                    {
                        listObject.startNewRow();
                        listObject.setColumnValue("id", roleId);
                    
                    }
                }
                filtered = listObject.getList();
            }
            else {
                // With no conditions or a null list the input is returned unchanged, still with
                // its description column.
                filtered = sortedList;
            }
        }catch(NoSuchFieldException nsex)
        {
            throw new SiteAccessException(nsex.getMessage());
        }
        return filtered;
    }

    /**
     * Flattens the condition tree depth-first into its leaf expressions, left before right; the
     * join type is not read, so an OR tree is filtered like an AND.
     */
    private List<ConditionExpression> _getConditions(Condition query) {
        List<ConditionExpression> ret = new ArrayList<ConditionExpression>();
        if (null == query)
            return ret;
        if (null != query.getExpression())
            ret.add(query.getExpression());
        else {
            // A compound node adds both subtrees' leaves; a null side adds nothing.
            Condition l = query.getLeftCondition();
            Condition r = query.getRightCondition();
            if (null != l) {
                if (null != l.getExpression())
                    ret.add(l.getExpression());
                else
                    ret.addAll(_getConditions(l));
            }
            if (null != r) {
                if (null != r.getExpression())
                    ret.add(r.getExpression());
                else
                    ret.addAll(_getConditions(r));
            }
        }
        return ret;
    }
    
    /**
     * Checked case-sensitively when building SQL, so "Name" is refused there, while the comparator
     * lowercases before checking.
     */
    private final static List<String> allowedSortAttributes = Arrays.asList(
            "name", "description");
    /**
     * For name ascending then description descending this gives " ORDER BY id ASC, description
     * DESC"; a true direction means ascending.
     */
    private String _getSortOrderString(List<SortOrder> sortOrders)
            throws SiteAccessException {
        StringBuilder sb = new StringBuilder();
        if (sortOrders.size() > 0) {
            sb.append(" ORDER BY");
            String separator = " ";
            for (SortOrder so : sortOrders) {
                // Throws before any SQL runs when an attribute is not exactly name or description.
                if (!allowedSortAttributes.contains(so.getAttribute())) {
                    throw new SiteAccessException(
                            "You can only sort on " + allowedSortAttributes);
                }

                String s = so.getAttribute();
                if ("name".equalsIgnoreCase(s))
                    s = "id";
                sb.append(separator).append(s).append(
                        so.getDirection() ? " ASC" : " DESC");
                separator = ", ";
            }
        }
        return sb.toString();
    }
    /**
     * Leaves are validated and rendered by _toString; a node without an expression needs both
     * children and a join type, and renders as "(left JOIN right)".
     */
    private String _convert(Condition query) throws SiteAccessException {
        StringBuilder sb = new StringBuilder();
        if (query.getExpression() != null) {
            ConditionExpression ce = query.getExpression();
            _validCondition(ce);
            sb.append(_toString(ce));
        } else {
            Condition lc = query.getLeftCondition();
            Condition rc = query.getRightCondition();
            JoinTypeEnum joinType = query.getJoinType();
            sb.append("(").append(_convert(lc)).append(" ").append(
                    joinType.toString()).append(" ").append(_convert(rc)).append(")");
        }

        return sb.toString();

    }
    /**
     * Turns a leaf into an OR of column tests, with name mapped to id; LIKE on name with values
     * "adm" and "ed" gives "(id like '%adm%' OR id like '%ed%')".
     */
    private String _toString(ConditionExpression ce) {
        StringBuilder sb = new StringBuilder();
        String name = ce.getAttributeName();
        if ("name".equalsIgnoreCase(name))
            name = "id";
        OpTypeEnum optype = ce.getOpType();
        List<String> values = ce.getValues();
        // Null values render as an empty string.
        if (null != values) {
            sb.append("(");
            boolean needOR = false;
            for (String value : values) {
                if (needOR)
                    sb.append(" OR ");
                else {
                    needOR = true;
                }
                sb.append(name);
                if (optype.equals(OpTypeEnum.NOT_EQUALS))
                    sb.append(" <> '").append(value).append("'");
                else if(optype.equals(OpTypeEnum.LIKE))
                    sb.append(" like '%").append(value).append("%'");
                else
                    sb.append(" = '").append(value).append("'");
            }
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Accepts only name or description, in any case, and only EQUALS, NOT_EQUALS or LIKE.
     */
    private void _validCondition(ConditionExpression ce)
            throws SiteAccessException {
        String aName = ce.getAttributeName();
        if (!COM.FutureTense.Interfaces.Utilities.goodString(aName)) {
            throw new SiteAccessException(
                    "Query needs a valid attriute name (name or description)");
        }
        if (!aName.equalsIgnoreCase("name")
                && !aName.equalsIgnoreCase("description"))
            throw new SiteAccessException(
                    "Only name and description are supported when query for roles");
        OpTypeEnum opType = ce.getOpType();
        if (!opType.equals(OpTypeEnum.EQUALS)
                && !opType.equals(OpTypeEnum.LIKE)
                && !opType.equals(OpTypeEnum.NOT_EQUALS))
            throw new SiteAccessException(
                    "Only opeartion equals, not equals, and like are supported for this query");
    }
    
    /**
     * Saves each role in list order; an AssetException stops the loop, so roles already saved stay
     * saved.
     */
    public void create(List<Role> roles) throws SiteAccessException {
        try {
            IRoleManager rm = RoleManagerFactory.make(ics);
            for(Role r:roles)
                rm.save(_toIRole(r));
        } catch (AssetException e) {
            throw new SiteAccessException(e);
        }
    }
    
    private IRole _toIRole(Role r){
        IRole ret = new com.openmarket.xcelerate.roles.Role(r.getName());
        ret.setDescription(r.getDescription());
        ret.setUid(r.getUID());
        return ret;
    }
    /**
     * Loads each role by name before saving the converted copy, one at a time in list order.
     */
    public void update(List<Role> roles) throws SiteAccessException {
        try {
            IRoleManager rm = RoleManagerFactory.make(ics);
            for (Role r : roles) {
                rm.load(r.getName());
                rm.save(_toIRole(r));
            }
        } catch (AssetException e) {
            throw new SiteAccessException(e);
        }
    }

    /**
     * Deletes by name in list order; a failure stops the loop after the earlier deletes.
     */
    public void delete(List<String> rolenames) throws SiteAccessException {
        try {
            IRoleManager rm = RoleManagerFactory.make(ics);
            for (String r : rolenames) {
                rm.delete(r);
            }
        } catch (AssetException e) {
            throw new SiteAccessException(e);
        }
    }

    /**
     * Orders roles for the in-memory path by the sort orders in turn, the first nonzero comparison
     * deciding.
     */
    private class IRoleComparator implements Comparator<IRole> {
        private List<SortOrder> sortOrders;

        public IRoleComparator(List<SortOrder> sortOrders) {
            this.sortOrders = sortOrders;
        }

        @Override
        public int compare(IRole role1, IRole role2) {
            // With no sort orders roles are ordered by name, ignoring case.
            if (null == sortOrders || sortOrders.size() == 0)
                return role1.getName().compareToIgnoreCase(role2.getName());
            int ret = 0;
            for (SortOrder order : sortOrders) {
                ret = _compare(role1, role2, order.getAttribute(), order.getDirection());
                if (0 != ret)
                    return ret;
            }
            return ret;
        }

        private int _compare(IRole role1, IRole role2, String attribute,
                boolean direction) {
            // An unknown or null attribute compares as equal, so it leaves order to the next sort
            // order.
            if (null == attribute
                    || !allowedSortAttributes.contains(attribute.toLowerCase()))
                return 0;
            String value1 = role1.getName();
            String value2 = role2.getName();
            if ("description".equalsIgnoreCase(attribute)) {
                value1 = role1.getDescription();
                value2 = role2.getDescription();
            }
            // A false direction negates the case-insensitive comparison to sort descending.
            if (null != value1 && null != value2) {
                return direction ? value1.compareToIgnoreCase(value2) : -1
                        * value1.compareToIgnoreCase(value2);
            }
            // A null value sorts before any other when ascending.
            if (null != value1 || null != value2) {
                // When descending, a null value1 gives 1, so nulls sort after the other values.
                return (null == value1) == direction ? -1 : 1;
            }

            return 0;
        }
    }
}
