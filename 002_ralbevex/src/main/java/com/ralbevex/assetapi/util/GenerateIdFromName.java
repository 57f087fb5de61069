/*
 * Template seed that turns the SUBTYPE input into a non-negative number, written to vOut as
 * IDFROMSUBTYPE.
 */
package com.ralbevex.assetapi.util;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IPS;
import COM.FutureTense.XML.Template.Seed2;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenerateIdFromName implements Seed2 {
	ICS ics = null;
	Log log = LogFactory.getLog("com.ralbevex.logging.cs.install");
	public GenerateIdFromName() {
	}

	public String Execute( FTValList vIn, FTValList vOut )
	{
	    String subtype = vIn.getValString("SUBTYPE");
	    int number = subtype.hashCode();
	    // Drops the sign so a negative hash such as -5 gives 5.
	    number = (number < 0) ? -number:number;
	    vOut.setValString("IDFROMSUBTYPE", String.valueOf(number));
	    // The result travels only through vOut.
	    return null;
	}
	
	public void SetAppLogic(IPS app)
	{
		ics = app.GetICSObject();
	}
}
