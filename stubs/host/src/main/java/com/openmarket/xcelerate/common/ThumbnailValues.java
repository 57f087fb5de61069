/*
 * Stand-in for the host class com.openmarket.xcelerate.common.ThumbnailValues: thumbnails by theme.
 */
package com.openmarket.xcelerate.common;

import COM.FutureTense.Interfaces.FTVAL;

public class ThumbnailValues {
	public void addThumbnail(String theme, String fileName, FTVAL blob) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String[] getThemes() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getFileName(String theme) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public FTVAL getFileData(String theme) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
