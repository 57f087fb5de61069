package com.ralbevex.assetapi.data;

/**
 * Location of blob data in the database: table, blob column and the row
 * identifier with its column.
 */
public class BlobAddressImpl implements BlobObject.BlobAddress {
	private String tableName;
	private String columnName;
	private Object identifier;
	private String identifierColumnName;

    /**
     * The argument order differs from the field order: table, identifier column, identifier, then
     * blob column.
     */
    public BlobAddressImpl(String tableName, String identifierColumnName, Object identifier, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.identifier = identifier;
        this.identifierColumnName = identifierColumnName;
    }

	public String getTableName() {
		return tableName;
	}
	
	public String getColumnName() {
		return columnName;
	}

	public Object getIdentifier() {
		return identifier;
	}
    
    public String getIdentifierColumnName() {
        return identifierColumnName;
    }
}
