package com.ralbevex.assetapi.common;

/**
 * Encompases Site Access related errors.
 *
 */
public class SiteAccessException extends Exception {
    
	
	/**
	 * This class extends Exception, not AssetAccessException, so catch blocks for
	 * AssetAccessException do not catch it. The category stays null unless it is passed in or set.
	 */
	private AssetExceptionEnum exceptionEnum;
	
    /**
     * @param msg    Exception message.
     */
    public SiteAccessException(String msg) {
        super(msg);
    }

    /**
     * @param t   Throwable that caused this exception.
     */
    public SiteAccessException(Throwable t) {
        super(t);
    }

    /**
     * @param message  Exception message describing this execption.
     * @param cause    Throwable causing this exception.
     */
    public SiteAccessException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public SiteAccessException(String message, AssetExceptionEnum exceptionEnum)
    {
    	super(message);
    	this.exceptionEnum = exceptionEnum;
    }
    
    public SiteAccessException(String message, Throwable cause, AssetExceptionEnum exceptionEnum)
    {
    	super (message, cause);
    	this.exceptionEnum = exceptionEnum;
    }
    
    public SiteAccessException(Throwable cause, AssetExceptionEnum exceptionEnum)
    {
    	super (cause);
    	this.exceptionEnum = exceptionEnum;
    }

    
    public void setExceptionEnum(AssetExceptionEnum exceptionEnum)
    {
    	this.exceptionEnum = exceptionEnum;
    }
    
    public AssetExceptionEnum getExceptionEnum()
    {
    	return this.exceptionEnum;
    }
}
