package com.ralbevex.assetapi.common;

/**
 * Encompases Asset Access related errors.
 *
 */
public class AssetAccessException extends Exception {
    
	
	/**
	 * Stays null when built through the message-only or cause-only constructors, so callers of
	 * getExceptionEnum must handle null.
	 */
	private AssetExceptionEnum exceptionEnum;
	
    /**
     * @param msg    Exception message.
     */
    public AssetAccessException(String msg) {
        super(msg);
    }

    /**
     * @param t   Throwable that caused this exception.
     */
    public AssetAccessException(Throwable t) {
        super(t);
    }

    /**
     * @param message  Exception message describing this execption.
     * @param cause    Throwable causing this exception.
     */
    public AssetAccessException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public AssetAccessException(String message, AssetExceptionEnum exceptionEnum)
    {
    	super(message);
    	this.exceptionEnum = exceptionEnum;
    }
    
    public AssetAccessException(String message, Throwable cause, AssetExceptionEnum exceptionEnum)
    {
    	super (message, cause);
    	this.exceptionEnum = exceptionEnum;
    }
    
    public AssetAccessException(Throwable cause, AssetExceptionEnum exceptionEnum)
    {
    	super (cause);
    	this.exceptionEnum = exceptionEnum;
    }

    
    /**
     * The field is not final, so a catcher can set or change the category after construction.
     */
    public void setExceptionEnum(AssetExceptionEnum exceptionEnum)
    {
    	this.exceptionEnum = exceptionEnum;
    }
    
    public AssetExceptionEnum getExceptionEnum()
    {
    	return this.exceptionEnum;
    }
}
