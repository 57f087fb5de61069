/*
 * Names the two kinds a user attribute value can take: string or list.
 */
package com.ralbevex.assetapi.site;

public enum UserAttributeTypeEnum {
	STRING, LIST;
}
