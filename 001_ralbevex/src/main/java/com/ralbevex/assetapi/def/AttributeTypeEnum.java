/*
 * Maps each attribute type to the lowercase string it is written as, and back again through
 * fromValue.
 */
package com.ralbevex.assetapi.def;

public enum AttributeTypeEnum {
	INT("int"), //$NON-NLS-1$
	FLOAT("float"), //$NON-NLS-1$
	STRING("string"), //$NON-NLS-1$
	LONG("long"), //$NON-NLS-1$
	DATE("date"), //$NON-NLS-1$
	MONEY("money"), //$NON-NLS-1$
	LARGE_TEXT("text"), //$NON-NLS-1$
	ASSET("asset"), //$NON-NLS-1$
	ASSETREFERENCE("assetreference"), //$NON-NLS-1$
	BLOB("blob"), //$NON-NLS-1$
	URL("url"), //$NON-NLS-1$
	ARRAY("array"), //$NON-NLS-1$
	STRUCT("struct"), //$NON-NLS-1$
	LIST("list"), //$NON-NLS-1$
	ONEOF("oneof"), //$NON-NLS-1$
	WEBREFERENCE("webreference"); //$NON-NLS-1$

	private String _type;

	AttributeTypeEnum(String type) {
		_type = type;
	}

	public String getName() {
		return _type;
	}

	@Override
	public String toString() {
		return getName();
	}

	public static AttributeTypeEnum fromValue(String value) {
		final AttributeTypeEnum[] values = AttributeTypeEnum.values();
		for (final AttributeTypeEnum v : values) {
			// Matching is on that lowercase string and is case-sensitive, so "text" yields
			// LARGE_TEXT while "LARGE_TEXT" or "Text" match nothing; a null or unknown value falls
			// through to null.
			if (v.toString().equals(value)) {
				return v;
			}
		}
		return null;
	}

}
