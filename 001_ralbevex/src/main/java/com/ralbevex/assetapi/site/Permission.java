/*
 * Defines per-user permission checks. A SAFE check ties a user, an asset and a site to one
 * function. An asset check ties a user and a site to an asset type, a subtype and one function.
 * Two nested enums name these functions, and each constant holds a text name that toString
 * returns.
 */
package com.ralbevex.assetapi.site;

import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.data.AssetId;

public interface Permission {

    boolean isSAFEPermissionGranted(String username, AssetId assetId, String siteName, AssetSafeFunctionEnum privilege) throws SiteAccessException;
    /**
     * Unlike the two checks, this setter declares no SiteAccessException.
     */
    public void setSAFEPermission(String username, AssetId assetId, String siteName, AssetSafeFunctionEnum privilege, boolean isGranted);
    public boolean isAssetPermissionGranted(String username, String siteName, String asetType, String subType, AssetFunctionEnum privilege) throws SiteAccessException ;

    public enum AssetFunctionEnum{
    	NEW("new"), SEARCH("search");
        private String name;
    	private AssetFunctionEnum(String name){
    		this.name=name;
    	}
        public String getName(){
    		return this.name;
        }
        @Override
        public String toString(){
        	// Returns the stored name, so SEARCH prints as "search".
        	return getName();
        }
    };
    //! SAFE permissions
    public enum AssetSafeFunctionEnum  {  //!< Function types of access control
        INSPECT ("inspect"),    
        AUTHORIZE ("authorize"), 
        BUILD ("build"),		  
        CHECKOUT ("checkout"),	  
        COPY("copy"),		  
        DELETE ("delete"),		  
        EDIT ("edit"),		  
        PLACEPAGE ("placepage"),       
        ROLLBACK ("rollback"),	  
        SHARE ("share"),		  
        SHOWVERSION ("showversion"),   
        SHOWPARTICIPANTS ("showparticipants"), 
        SHOWSTATUS("showstatus"),      
        ABSTAINFROMVOTING("abstainfromvoting"),
        REMOVEFROMGROUP("removefromgroup"), 
        DELEGATE ("delegate"),                
        APPROVE ("approve"),                  
        PREVIEW("preview"), 
        REMOVEFROMWORKFLOW("removefromworkflow"),
        SETEXPORTDATA("setExportData"),          
        SETPARTICIPANTS("setparticipants"),       
        SETSTEPDEADLINE("setstepdeadline"),       
        SETPROCESSDEADLINE("setprocessdeadline"),
        SETNESTEDWORKFLOW("setnestedworkflow"),
        TRANSLATE("translate"),
        MAKEROOT("makeroot"),
        PASTESITENAV("pastesitenavigation");

        private  String name;
        private AssetSafeFunctionEnum(String name){
        	this.name=name;
        }

		public String getName(){
    		return this.name;
        }

        @Override
        public String toString(){
        	// Reads the field directly rather than calling getName; both give the same text.
        	return name;
        }

        /**
         * Scans values() and compares each constant's toString exactly and case-sensitively. So
         * "setExportData" finds SETEXPORTDATA, while "setexportdata" or the constant name
         * "PASTESITENAV" gives null. Null input also gives null, since equals(null) is false.
         */
        public static AssetSafeFunctionEnum fromString(String value) {
            AssetSafeFunctionEnum[] values = AssetSafeFunctionEnum.values();
            for (AssetSafeFunctionEnum v : values) {
                if(v.toString().equals(value)) {
                    return v;
                }
            }
            return null;
        }
    }         
}
