package com.ralbevex.assetapi.site;

/**
 * Describes one function by id, name and description, as returned by
 * PermissionManager.listFunctions.
 */
public interface CCFunction { 
    /**
     * Returns the identifier of this function. 
     * @return the identifier of this function.
     */
    Long getId();      
    /**
     * Returns the name of this function.
     * @return the name of this function. 
     */
    String getName();             
    /**
     * Returns the description of this function.
     * @return  the description of this function.
     */
    String getDescription();

}
