/*
 * Holds a blob's content either as a file (folder plus filename) or as bytes in memory, and hands
 * it out as a stream. Bytes are held strongly when no existing file backs them and weakly
 * otherwise. Once the weak reference is cleared, the bytes are fetched again from the database row
 * that the blob address names. The keepBytes flag, set at construction or by setFilename, decides
 * which of the two byte fields getBinaryStream, setBinaryData and _getBinaryData use.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Blob data read from a file, held in memory, or reloaded from the database
 * through its blob address.
 */
public class BlobObjectImpl implements BlobObject {
    private String _filename = null;
    private String _folder = null;
    private List<WebReference> _webReferences = new ArrayList<WebReference>();
    private WeakReference<byte[]> _bytes;
    private byte[] _realBytes;
    /**
     * When true, _realBytes holds the content; when false, only the weak _bytes does.
     */
    private boolean keepBytes = false;
    private BlobAddress _blobAddress;
    private String _docBase;
    
    protected static final Log _logger = LogFactory.getLog("com.ralbevex.assetapi"); //$NON-NLS-1$
    
    public BlobObjectImpl(String filename, String folder, byte[] bytes){
        this(filename, folder, bytes, null);
    }
    
    /**
     * Example: "a.png" found in the folder is held weakly; a missing file or an empty name is held
     * strongly. The folder is stored even when the filename is rejected.
     */
    public BlobObjectImpl(String filename, String folder, byte[] bytes, BlobAddress blobAddress) {
    	// bytes are held strongly unless they can be read back from an existing file
    	if (Utilities.goodString(filename)){
    		_filename = filename;
    		_folder = folder;
    		File f = new File(Utilities.fileName(_folder, _filename));
    		if (!f.exists()){
    			keepBytes = true;
    		}
    	}
        else{
        	keepBytes = true;
        }
        _folder = folder;
        if (keepBytes){
        	_realBytes = bytes;
        }
        else{
           _bytes = new WeakReference<byte[]>(bytes);
        }
        _blobAddress = blobAddress;
    }
    
    /**
     * The caller chooses keepBytes directly and the file system is not checked; with false,
     * blobAddress must allow a reload once the bytes are collected.
     */
    public BlobObjectImpl(String filename, String folder, byte[] bytes, BlobAddress blobAddress, boolean keepBytes) {
    	if (Utilities.goodString(filename)){
    		_filename = filename;
    	}
        this.keepBytes = keepBytes;
        _folder = folder;
        if (keepBytes){
        	_realBytes = bytes;
        }
        else{
           _bytes = new WeakReference<byte[]>(bytes);
        }
        _blobAddress = blobAddress;
    }
    
    public BlobObjectImpl(String filename, String folder, List<WebReference> webReferences, byte[] bytes){
        this(filename, folder, webReferences, bytes, null);
    }
    
    public BlobObjectImpl(String filename, String folder, List<WebReference> webReferences, byte[] bytes, BlobAddress blobAddress){
        this(filename, folder, bytes, blobAddress);
        // Replaces the default empty list with the given one without a null check.
        _webReferences = webReferences;
    }
    public BlobObjectImpl(String filename, String folder, List<WebReference> webReferences, byte[] bytes, BlobAddress blobAddress, boolean keepBytes){
        this(filename, folder, bytes, blobAddress, keepBytes);
        _webReferences = webReferences;
    }
    
    public String getFilename() {
        return _filename;
    }
    
    public String getFoldername() {
        return _folder;
    }
    
    /**
     * Reads the file first when a filename is set. A missing file falls back to the in-memory or
     * reloaded bytes. Returns null when there are no bytes or when reading fails, logging a
     * warning. The returned stream is not closed here.
     */
    public InputStream getBinaryStream() {
        InputStream ret = null;  
        try {            
            if (Utilities.goodString(_filename)){
                ret = new BufferedInputStream(new FileInputStream(new File(Utilities.fileName(_folder, _filename ))));
                return ret;
            }
            else {
            	try{
	            	byte[] buf = _getBinaryData();
	            	if (null != buf){
		            	ret = new BufferedInputStream(new ByteArrayInputStream(buf));
		            }
	            	return ret;
            	}
            	catch (Exception e1) {
            		_logger.warn("Could not create stream from binary data, " + e1);	
            	}
            	return null;
            }
        } catch (FileNotFoundException e) {
        	try{
        	byte[] buf = _getBinaryData();
        	if (null != buf){
	        	ret = new BufferedInputStream(new ByteArrayInputStream(buf));
	        	return ret;
	        }
	        return null;
        	}
        	catch (Exception e1) {
        		_logger.warn("Could not create stream from binary data, " + e1);	
        	}
        	return null;
        }
        catch (Exception e) {
    		_logger.warn("Could not create stream from binary data, " + e);	
    	}
    	return null;
    }
    

    private byte[] _getBinaryData() throws Exception {
    	if (keepBytes){
    		return _realBytes;
    	}
    	// When the weak reference has been cleared, the bytes are reloaded through _blobAddress,
    	// which must then be non-null. After setFilename turns keepBytes on, _realBytes is still
    	// null when the weak reference had already been cleared, so this returns null.
    	byte[] ret = _bytes.get();
    	if (null != ret){
    		return ret;
    	}
    	// Each reload opens its own content server session through the factory.
    	ICS ics = Factory.newCS();
    	// retrieve again    	
    	StringBuilder sql = new StringBuilder(); 
    	// With table MyBlobs, column data, identifier column id and identifier 42, this builds
    	// "select data as urldata  from MyBlobs where id=42"; the identifier is appended through
    	// its string form, unquoted.
    	sql.append("select ").append(_blobAddress.getColumnName()).append(" as urldata ").append(" from "); //$NON-NLS-1$ //$NON-NLS-2$
    	sql.append(_blobAddress.getTableName()).append(" where ").append(_blobAddress.getIdentifierColumnName()); //$NON-NLS-1$
    	sql.append("=").append(_blobAddress.getIdentifier()); //$NON-NLS-1$
    	IList r = ics.SQL(_blobAddress.getTableName(), sql.toString(), null, -1, true, new StringBuffer());
    	ret = r.getFileData("urldata"); //$NON-NLS-1$
    	// The reloaded bytes are again held weakly, so each later collection triggers another
    	// query.
    	_bytes = new WeakReference<byte[]>(ret);
    	return ret;
    		
    }
    
	public BlobAddress getBlobAddress() {
		return _blobAddress;
	}

	/**
	 * Follows the current holding mode, so with weak holding the bytes may be collected and later
	 * reloaded from the database.
	 */
	public void setBinaryData(byte[] bytes) {
	    if (keepBytes){
    		_realBytes = bytes;
    	}
    	else {
    		_bytes = new WeakReference<byte[]>(bytes);
    	}	    
	}

	/**
	 * A good filename makes getBinaryStream read that file before any bytes.
	 */
	public void setFilename(String filename) {	    
	    if (!Utilities.goodString(filename) && !keepBytes){
    		// Switches to strong holding and never back. Bytes that are still weakly held move
    		// into _realBytes.
    		_realBytes = _bytes.get();
    		keepBytes = true;
    	}
	    _filename = filename;	    
	}

	public void setFoldername(String foldername) {
	    _folder = foldername;	    
	}

	/**
	 * Gives "folder/name", or "null/name" when the folder is unset, and "" when there is no
	 * filename.
	 */
	public String toString() {
		if (StringUtils.isNotEmpty(_filename)) {
			return getFoldername() + "/" + getFilename(); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$ 
	}        

	public List<WebReference> getWebReferences() {
		return _webReferences;
	}
	
	public void setWebReferences(List<WebReference> webReferences) {
        _webReferences = webReferences;
    }
}
