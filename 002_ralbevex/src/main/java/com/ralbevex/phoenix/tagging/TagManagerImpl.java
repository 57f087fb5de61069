package com.ralbevex.phoenix.tagging;

import java.util.List;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.Tag;
import com.ralbevex.assetapi.data.TagManager;
import com.ralbevex.assetapi.data.TagNode;

import COM.FutureTense.Interfaces.ICS;

/** Shell: tags are stored and read in a later change. */
public class TagManagerImpl implements TagManager {
	public TagManagerImpl(ICS ics) {
	}

	public void addTag(String name, AssetId to) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public void addTag(String name, String type, String value, AssetId to) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public void saveTags(List<Tag> tags) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public void saveTags(List<AssetId> assets, String[] tags, String[] statuses) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public List<Tag> getTags(String name, AssetId from) {
		throw new UnsupportedOperationException();
	}

	public List<Tag> getTags (String name, AssetId assetId, boolean touched) {
		return null;
	}

	public List<AssetId> getAssets(String name, String type, String value, String status) {
		throw new UnsupportedOperationException();
	}

	public List<AssetId> getAssets(String type, String value) {
		throw new UnsupportedOperationException();
	}

	public List<Tag> getAllTags(String type, boolean includeStatusChange) {
		throw new UnsupportedOperationException();
	}

	public List<String> getAllTags(List<AssetId> assets) {
		throw new UnsupportedOperationException();
	}

	public List<String> getCommonTags(List<AssetId> assets) {
		throw new UnsupportedOperationException();
	}

	public List<String> getSystemTags() {
		throw new UnsupportedOperationException();
	}

	public List<TagNode> getSystemTagTree() {
		throw new UnsupportedOperationException();
	}

	public void removeTag(String type, String value, AssetId assetId) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public void deleteVoids() throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public List<Tag> saveTags (List<Tag> tags, boolean includeStatusChange, boolean validateTagName) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public void addTag (String name, String type, String value, AssetId to, boolean includeStatusChange, boolean validateTagName) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public void deleteTags (AssetId main, boolean includeStatusChange, boolean validateTagName) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}
}
