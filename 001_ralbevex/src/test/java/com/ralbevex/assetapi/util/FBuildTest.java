/*
 * Checks that FBuild.getVersion reports a named component's version and build number, and that the
 * report for the whole build, asked for with null, carries the same numbers but differs from the
 * component's.
 */
package com.ralbevex.assetapi.util;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FBuildTest {
	@Test
	public void versionOfNamedComponentAndOfTheBuild() {
		String component = FBuild.getVersion("AssetApi");
		assertTrue(component, component.startsWith("AssetApi 11.1.1.8.0 "));
		assertTrue(component, component.contains("Build Number: 369"));
		String build = FBuild.getVersion(null);
		assertNotEquals(component, build);
		assertTrue(build, build.contains("11.1.1.8.0") && build.contains("Build Number: 369"));
	}
}
