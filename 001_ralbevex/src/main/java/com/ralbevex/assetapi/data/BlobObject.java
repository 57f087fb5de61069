package com.ralbevex.assetapi.data;

import java.io.InputStream;
import java.util.List;

/**
 * BlobObject represents a Blob type object. It contains
 * metadata about the object and its location.
 * 
 */
 
public interface BlobObject {

	/**
	 * @return the filename
	 */
	public String getFilename();
	
	/**
	 * @param filename set filename
	 */
	public void setFilename(String filename);
	
	/**
	 * @return the folder name
	 */
	public String getFoldername();
	
	/**
	 * @param foldername set foldername
	 */
	void setFoldername(String foldername);
	
	/**
	 * Get binary stream.
	 */
	public InputStream getBinaryStream();
	
	/**
	 * @param binaryData set binaryData.
	 */
	public void setBinaryData(byte[] binaryData);

	/**
	 * @return the webReferences
	 */
	public List<WebReference> getWebReferences();

	/**
	 * @param webReferences the webReferences to set
	 */
	public void setWebReferences(List<WebReference> webReferences);
	
	/**
	 * Locates the stored blob by table, column, identifier column and identifier value.
	 * getIdentifier is typed Object, so callers must cast it to the type they need.
	 */
	public BlobAddress getBlobAddress();

	
	public interface BlobAddress {
		public String getTableName();
		public String getColumnName();
		public Object getIdentifier();
		public String getIdentifierColumnName();
	}
}
