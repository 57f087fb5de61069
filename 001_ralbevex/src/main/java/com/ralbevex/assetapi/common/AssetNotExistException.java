package com.ralbevex.assetapi.common;

/**
 * Thrown  when requested Asset(s) don't exist.
 */
public class AssetNotExistException extends AssetAccessException {
    /**
     * @param msg    Exception message.
     */
    public AssetNotExistException(String msg) {
        // None of these constructors sets an AssetExceptionEnum, so getExceptionEnum returns null
        // unless setExceptionEnum is called.
        super(msg);
    }

    /**
     * @param t   Throwable that caused this exception.
     */
    public AssetNotExistException(Throwable t) {
        super(t);
    }

    /**
     * @param message  Exception message describing this execption.
     * @param cause    Throwable causing this exception.
     */
    public AssetNotExistException(String message, Throwable cause) {
        super(message, cause);
    }
}
