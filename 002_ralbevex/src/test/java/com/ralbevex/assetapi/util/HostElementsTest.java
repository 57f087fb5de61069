/*
 * Checks two host elements on their own. One element is given a fresh ICS through SetAppLogic,
 * reads SUBTYPE from its input list and writes IDFROMSUBTYPE into its output list. The other is a
 * list of property descriptions, checked for its name and its single entry.
 */
package com.ralbevex.assetapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Iterator;

import org.junit.Test;

import com.ralbevex.cs.core.properties.Description;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

public class HostElementsTest {
	@Test
	public void generateIdFromNameWritesTheIdOfTheSubtype() throws Exception {
		ICS ics = Factory.newCS();
		GenerateIdFromName element = new GenerateIdFromName();
		element.SetAppLogic(() -> ics);
		FTValList in = new FTValList(), out = new FTValList();
		in.setValString("SUBTYPE", "Article");
		assertNull(element.Execute(in, out));
		// The expected id is the absolute value of the String hash of the subtype, written as
		// decimal text. Execute returns null on success.
		assertEquals(String.valueOf(Math.abs("Article".hashCode())), out.getValString("IDFROMSUBTYPE"));
	}

	@Test
	public void logPropertyDescriptionsDescribesItsLogger() {
		LogPropertyDescriptions list = new LogPropertyDescriptions();
		assertEquals("commons-logging.properties", list.name());
		Iterator<?> it = list.iterator();
		Description d = (Description) it.next();
		assertEquals(LogPropertyDescriptions.LOG_NAME, d.getName());
		assertEquals("INFO", d.getDefaultValue());
		assertEquals("Loggers", d.getGroup());
		// The list holds exactly one description.
		assertEquals(false, it.hasNext());
	}
}
