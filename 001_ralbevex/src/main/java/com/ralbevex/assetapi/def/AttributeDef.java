package com.ralbevex.assetapi.def;

/**
 * Asset attribute definition interface
 */
public interface AttributeDef {

	/**
	 * get the name of this attribute type
	 * 
	 * @return return the name of this attribute type
	 */
	public String getName();

	/**
	 * Descriptive text for this attribute
	 * 
	 * @return return the description of this attribute
	 */
	public String getDescription();

	/**
	 * Type of this attribute
	 * 
	 * @return returns the value that defines the type of this attribute
	 */
	public AttributeTypeEnum getType();

	/**
	 * Additional information required for certain attribute types
	 * 
	 * @return an object with properties defining this attribute's type
	 */
	public AttributeDefProperties getProperties();

	/**
	 * Is this attribute a MetaDataAttribute?
	 */
	public boolean isMetaDataAttribute();

	/**
	 * Is this attribute defined as mandatory ?
	 */
	public boolean isDataMandatory();

	/**
	 * Sets the name of this attribute.
	 */
	public void setName(String name);

	/**
	 * Sets the description of this attribute.
	 */
	public void setDescription(String description);

	/**
	 * Sets the type of this attribute.
	 */
	public void setType(AttributeTypeEnum type);

	/**
	 * Sets the Properties object of this attribute.
	 */
	public void setProperties(AttributeDefProperties p);

	/**
	 * sets the attribute's mandatory setting.
	 */
	public void setIsMandatory(boolean mandatory);

	/**
	 * sets the Metadata status of this attribute
	 */
	public void setIsMetadataAttribute(boolean status);

	/**
	 * returns a copy of this attribute
	 */
	public AttributeDef copy();
}
