package com.ralbevex.phoenix.tagging;

import com.ralbevex.assetapi.data.TagNode;

/** One node of the system tag tree: a tag (its value) under its tag name, with its asset count. */
public class TagNodeImpl implements TagNode {
	private final String _name, _tagName;
	private final int _assetCount;

	public TagNodeImpl(String name, String tagName, int assetCount) {
		_name = name;
		_tagName = tagName;
		_assetCount = assetCount;
	}

	public String getName() {
		return _name;
	}

	public String getTagName() {
		return _tagName;
	}

	public int getAssetCount() {
		return _assetCount;
	}
}
