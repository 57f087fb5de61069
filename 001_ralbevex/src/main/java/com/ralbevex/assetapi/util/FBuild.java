/*
 * Produces this build's version text by passing fixed identifying strings, including the build
 * description, to BuildBase, either through an instance or through a static per-component call.
 */
package com.ralbevex.assetapi.util;

import com.ralbevex.cs.core.util.BuildBase;

public class FBuild extends BuildBase {
	private final static String m_sBuild = "Build Date: Jun 14 2013 at 17:16:44 Build Number: 369 Revision:157925";

	public FBuild() {
		super(1998, "Oracle WebCenter Sites", "11.1.1.8.0", "", m_sBuild);
	}

	/**
	 * When sComponent is null, the result falls back to a new instance's version() instead.
	 */
	public static final String getVersion(String sComponent) {
		if (sComponent != null)
			return (BuildBase.version(2005, sComponent, "11.1.1.8.0", "",
					m_sBuild));
		else
			return ((new FBuild()).version());
	}

	public static void main(String args[]) {

		System.out.println((new FBuild()).version());

	}
}
