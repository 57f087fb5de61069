/*
 * Holds a site's name, id, description, asset types, per-user role lists and preview settings as a
 * mutable bean. The user list is derived from the keys of the user-to-roles map rather than kept
 * separately.
 */
package com.ralbevex.assetapi.site;

import com.ralbevex.assetapi.data.AssetId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteImpl implements Site{
    private String name;
    private String description;
    private Long id;
    private List<String> assettypes;
    private List <String> users;
    /**
     * Created in the instance initializer, so it is never null and getUsers always has a map to
     * read.
     */
    private Map <String,List<String>> userRoles;
    private String pubroot;
    private String csPreview;
    private String csPrefix;
    private AssetId csPreviewAsset;
    {
        userRoles = new HashMap <String,List<String>>();
    }
    public SiteImpl() {
    }
    
    @Override
    public String getName() {
        return name;
    }

    
    @Override
    public void setName(String name) {
        this.name = name;
    }

    
    @Override
    public String getDescription() {
        return description;
    }

    
    @Override
    public void setDescription(String desc) {
        description = desc;
    }

    
    @Override
    public Long getId() {
        return id;
    }

    
    @Override
    public void setId(Long siteid) {
        id = siteid;
    }

    
    /**
     * Creates the list on first call and returns the live list, so callers' changes to it change
     * the site.
     */
    @Override
    public List<String> getAssetTypes() {
        if(null==assettypes)
            assettypes=new ArrayList<String>();
        return assettypes;
    }

    
    /**
     * Copies the argument into the existing list, so later changes to the argument are not seen. The
     * argument is copied before the list is cleared, so the list from getAssetTypes may be passed
     * back. A null argument throws NullPointerException.
     */
    @Override
    public void setAssetTypes(List<String> assettypes) {
        List<String> given = new ArrayList<String>(assettypes);
        if(null==this.assettypes)
            this.assettypes = new ArrayList<String>();
        else
            this.assettypes.clear();
        this.assettypes.addAll(given);
    }

    
    /**
     * Returns a new list of the users that have roles set; its order follows the HashMap and is
     * not fixed.
     */
    @Override
    public List<String> getUsers() {
        return new ArrayList<String>(userRoles.keySet());
    }
    
    /**
     * Gives null for a user with no roles set, and returns the stored list itself, not a copy.
     */
    @Override
    public List<String> getUserRoles(String user){
        return userRoles.get(user);
    }
    
    /**
     * A null list removes the user, so it drops out of getUsers; any other list, even an empty
     * one, is stored as given and keeps the user.
     */
    @Override
    public void setUserRoles(String user, List<String> userRoles){
      if(null==userRoles)
          this.userRoles.remove(user);
      else
          this.userRoles.put(user, userRoles); 
    }

    
    @Override
    public String getPubroot() {
        return pubroot;
    }

    
    @Override
    public void setPubroot(String pubroot) {
        this.pubroot = pubroot;
    }

    
    @Override
    public String getCSPreview() {
        return csPreview;
    }

    
    @Override
    public void setCSPreview(String cspreview) {
        this.csPreview = cspreview;
    }

    
    @Override
    public String getCSPrefix() {
        return csPrefix;
    }

    
    @Override
    public void setCSPrefix(String csprefix) {
        this.csPrefix = csprefix;
    }

    
    @Override
    public AssetId getCSPreviewAsset() {
        return csPreviewAsset;
    }

    
    @Override
    public void setCSPreviewAsset(AssetId assetid) {
        csPreviewAsset = assetid;
    }


}
