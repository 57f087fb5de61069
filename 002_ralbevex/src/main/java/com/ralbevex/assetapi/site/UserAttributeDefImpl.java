/*
 * Holds one user attribute definition, with its name, UI form name, required flag and type, all
 * set by the constructor and only read afterwards.
 */
package com.ralbevex.assetapi.site;

public class UserAttributeDefImpl implements UserAttributeDef {
	
	private String name;
	
	private String UIFormName;
	
	private boolean required;
	
	private UserAttributeTypeEnum type;
	
	public UserAttributeDefImpl(String name, String UIFormName, boolean required, UserAttributeTypeEnum type) {
		this.name = name;
		this.UIFormName = UIFormName;
		this.required = required;
		this.type = type;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getUIFormName() {
		return this.UIFormName;
	}

	/**
	 * Reports the required flag given to the constructor.
	 */
	@Override
	public boolean isRquired() {
		return this.required;
	}

	@Override
	public UserAttributeTypeEnum getType() {
		return this.type;
	}

}
