/*
 * Entry of the list returned by TagManager.getSystemTagTree, with two names and an asset count.
 */
package com.ralbevex.assetapi.data;

public interface TagNode {

	String getName();
	
	String getTagName();
	
	int getAssetCount();
}
