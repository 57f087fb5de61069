package com.ralbevex.phoenix.tagging;

import java.util.List;

import com.ralbevex.assetapi.data.Tag;

/** Shell: the encoding comes in a later change. */
public class TagUtil {
	public static String getEncodedTagsAsString(List<Tag> tags) {
		throw new UnsupportedOperationException();
	}
}
