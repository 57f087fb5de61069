/*
 * Reports build version text through BuildBase, either for a named component or for the default
 * product.
 */
package com.ralbevex.assetapi.util;

import com.ralbevex.cs.core.util.BuildBase;

/**
 * Build version information.
 * 
 */
public class FBuild extends BuildBase 
{
    private static final String m_sBuild = "Build Date: Jan 20 2015 at 23:08:15 Build Number: 66 Revision:169143";

    public FBuild()
    {
        super(1998, "Oracle WebCenter Sites | Xcelerate", "11.1.1.8.0", "", m_sBuild);
    }

    public final static String getVersion( String sComponent )
    {
        String result;

        if ( sComponent != null ) {
            // A named component is reported with 2005 and that name, instead of the constructor's
            // values.
            result = version(2005, sComponent, "11.1.1.8.0", "", m_sBuild);
        }
        else {
            // With a null component, it falls back to a default instance built with 1998 and the
            // fixed label.
            result = (new FBuild()).version();
        }
        return result;
    }

    public static void main( String[] args )
    {
        System.out.println((new FBuild()).version());
    }

}
