package com.ralbevex.assetapi.site;

final class Utilities {

    /**
     * Returns the publication directory manager username of the user
     * 
     * @param userid the userid of the user
     * @return publication directory manager username
     */
	public static String getUserPubUsername(final String userid) {
        // For example, "jdoe" gives "userid=jdoe,ou=People". A null userid gives
        // "userid=null,ou=People".
        StringBuilder sb = new StringBuilder();
		sb.append("userid=").append(userid).append(",ou=People");
		return sb.toString();
	}	
}
