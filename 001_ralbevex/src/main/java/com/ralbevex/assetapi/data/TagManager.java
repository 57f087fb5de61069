package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.common.AssetAccessException;

import java.util.List;

/**
 * TagManger exposes methods to allow add/updation of Tags linking them to
 * tagged AssetIds. The tags are based on AssetType Tags.Tag of CoreMediaSites OOTB type.
 *
 */
public interface TagManager {

	/**
	 * Stores a tag to the AssetId.
	 * 
	 * @param name
	 *            the tag being applied.
	 * @param to
	 *            AssetId that is being tagged.
	 * 
	 */
	void addTag(String name, AssetId to)
			throws AssetAccessException;

	/**
	 * 
	 * Stores name-type-value tags to the AssetId. Note that a name can have
	 * multiple-valued tags, like multi-valued attributes. The same name + value
	 * must not already exist.
	 * 
	 * @param name
	 *            field name being tagged.
	 * @param type
	 *            the type of the field being tagged.
	 * @param value
	 *            the tagged value.
	 * @param to
	 *            AssetId that is being tagged.
	 */
	void addTag(String name, String type, String value, AssetId to)
			throws AssetAccessException;

	
	/**
	 * Saves the list of tags.
	 * If the tag with name-id already exist, then it is over written.
	 */
	void saveTags(List<Tag> tags) throws AssetAccessException;
	
	
	/**
	 * Updates the status of tags
	 */
	void saveTags(List<AssetId> assets, String[] tags, String[] statuses) throws AssetAccessException;

	
	/**
	 * get tags of the AssetId.
	 * 
	 * @param name
	 *            field name being tagged.
	 * @param from
	 *            return tags on this AssetId.
	 * @return a list of Tags of the field named name and return just those that
	 *         have been applied to the AssetId.
	 */
	List<Tag> getTags(String name, AssetId from);

	
	/**
	 * get tags of the AssetId
	 * 
	 */
	List<Tag> getTags (String name, AssetId assetId, boolean touched);
	
	/**
	 * @param name
	 *            Tag name.
	 * @param type
	 *            Tag type.
	 * @param value
	 *            tag value.
	 * @param status
	 *            the status of tag(Approved or UnApproved).
	 * @return a list of AssetIds that have a tag named fieldName, with the
	 *         value value. See the attribute Tag.Tag.asset.
	 */
	List<AssetId> getAssets(String name, String type, String value, String status);

	/**
	 * @param type
	 *            field name of the Tag,
	 * @param value
	 *            value that a asset must be tagged with.
	 * 
	 */
	List<AssetId> getAssets(String type, String value);

	/**
	 * Returns the list of tag values that is applied to the list of assets .
	 * 
	 * @param type
	 *            field name of the Tag.
	 * @param includeStatusChange
	 *            boolean flag to indicate whether unapproved TagIds should be
	 *            returned.
	 * @return return a list of Tag objects defining all values used to tag
	 * @see {@link #getAllTags(List)} assets.
	 * 
	 */
	List<Tag> getAllTags(String type, boolean includeStatusChange);

	/**
	 * Returns the list of tag values that is applied to the list of assets .
	 * 
	 * @param assets
	 *            the assets whose tags are returned.
	 * @return return a list of tag values used to tag the assets
	 * @see {@link #getAllTags(String, boolean)}
	 * 
	 */
	List<String> getAllTags(List<AssetId> assets);
	
	
	/**
	 * get a list of the common tags between the given assets
	 */
	List<String> getCommonTags(List<AssetId> assets);
	
	
	/**
	 * returns a list of all the available System tags.
	 * @return list of unapproved System.Tag
	 */
    List<String> getSystemTags();
    
    
    /**
     * returns a tree of system tags
     */
    List<TagNode> getSystemTagTree();
		
	
	/**
	 * Removes specified tag from the assetId.
	 * 
	 * @param type
	 *            field name of the Tag
	 * @param value
	 *            where it is applied to an asset.
	 * @param assetId
	 *            where the tag has been applied.
	 */
	void removeTag(String type, String value, AssetId assetId)
			throws AssetAccessException;

	/**
	 * If tags with void are not required, this can be called after a series of tag
	 * add/removing them.
	 */
	void deleteVoids() throws AssetAccessException;
	
    /**
     * Saves a list of tags, allowing for bypassing validation if necessary.
     * @param includeStatusChange true to update status
     * @param validateTagName true to validate the name of the tag
     */
    List<Tag> saveTags (List<Tag> tags, boolean includeStatusChange, boolean validateTagName) throws AssetAccessException;

    /**
     * Adds the specified tag to assets, bypassing validation checks 
     */
    void addTag (String name, String type, String value, AssetId to, boolean includeStatusChange, boolean validateTagName) throws AssetAccessException;

    /**
     * Deletes all tags from asset, as option to change to revisions or veiwstatus on main asset without deleting older revisions.
     */
    void deleteTags (AssetId main, boolean includeStatusChange, boolean validateTagName) throws AssetAccessException;
}
