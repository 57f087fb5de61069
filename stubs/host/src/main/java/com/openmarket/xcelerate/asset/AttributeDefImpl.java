/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.AttributeDefImpl: an attribute
 * definition (name, description, type, properties, flags).
 */
package com.openmarket.xcelerate.asset;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

public class AttributeDefImpl implements AttributeDef {
	private String name;
	private String description;
	private AttributeTypeEnum type;
	private AttributeDefProperties properties = new AttributeDefProperties();
	private boolean mandatory;
	private boolean metadata;

	public AttributeDefImpl(String name, String description, AttributeTypeEnum type, boolean mandatory) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.mandatory = mandatory;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public AttributeTypeEnum getType() {
		return type;
	}

	public AttributeDefProperties getProperties() {
		return properties;
	}

	public boolean isMetaDataAttribute() {
		return metadata;
	}

	public boolean isDataMandatory() {
		return mandatory;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(AttributeTypeEnum type) {
		this.type = type;
	}

	public void setProperties(AttributeDefProperties p) {
		this.properties = p;
	}

	public void setIsMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setIsMetadataAttribute(boolean status) {
		this.metadata = status;
	}

	public AttributeDef copy() {
		AttributeDefImpl c = new AttributeDefImpl(name, description, type, mandatory);
		c.metadata = metadata;
		c.properties = properties == null ? null : properties.copy();
		return c;
	}
}
