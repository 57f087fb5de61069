package com.ralbevex.phoenix.tagging;

import java.util.List;

import com.ralbevex.assetapi.data.Tag;

/**
 * The fwtags form of tags: their values joined by SEPARATOR, one string. An asset's setTags
 * splits each fwtags string on SEPARATOR, so a string read back and written again keeps the tags.
 */
public class TagUtil {
	public static final String SEPARATOR = ",";

	public static String getEncodedTagsAsString(List<Tag> tags) {
		StringBuilder s = new StringBuilder();
		for (Tag tag : tags) {
			if (tag.getValue() == null || tag.getValue().length() == 0)
				continue;
			if (s.length() > 0)
				s.append(SEPARATOR);
			s.append(tag.getValue());
		}
		return s.toString();
	}
}
