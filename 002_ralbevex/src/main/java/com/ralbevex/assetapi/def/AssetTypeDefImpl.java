/*
 * Holds one asset type's definition as a mutable bean. Setters fill in the name, description,
 * subtype, plural, attribute, association and parent definitions, the child flag and the
 * properties, and getters read them back. The only lookup is getAttributeDef, which searches the
 * attribute list on each call. toString gathers every field except the child flag and the
 * properties into a single line.
 */
package com.ralbevex.assetapi.def;

import COM.FutureTense.Interfaces.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Refer to the interface for explanation
 *
 */
public final class AssetTypeDefImpl implements AssetTypeDef {

	String _name;
	String _descr;
	String _subtype;
	String _plural;
	List<AttributeDef> _attributeDef;
	List<AssetAssociationDef> _assocDef;
	List<AttributeDef> _parentDef;
	boolean _canBeChild;
	AssetTypeDefProperties _props;
	
	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getDescription() {
		return _descr;
	}

	@Override
	public String getSubtype() {
		return _subtype;
	}

	@Override
	public String getPlural() {
		return _plural;
	}

	public boolean getCanBeChild() {
		return _canBeChild;
	}

	@Override
	public List<AttributeDef> getAttributeDefs() {
		return _attributeDef;
	}

	@Override
	public AttributeDef getAttributeDef(String name, boolean isMetaAttribute) {
		AttributeDef ret = null;
		
		// Returns null when no attribute list has been set or the name fails Utilities.goodString.
		// Otherwise the first entry whose name matches and whose metadata flag equals
		// isMetaAttribute wins, so a regular attribute and a meta attribute can share a name.
		if ((null != _attributeDef) && Utilities.goodString(name)) {
			for (AttributeDef def :  _attributeDef) {
				if (name.equals(def.getName()) && (isMetaAttribute == def.isMetaDataAttribute())) {
					ret = def;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public AssetTypeDefProperties getProperties() {
		return _props;
	}

	@Override
	public List<AssetAssociationDef> getAssociations() {
		return _assocDef;
	}
	
	@Override
	public List<AttributeDef> getParentDefs() {
		// Unset parents read as an immutable empty list, whereas getAttributeDefs and
		// getAssociations return null until they are set.
		return (null == _parentDef) ? Collections.<AttributeDef>emptyList() : _parentDef;
	}


	@Override
	public void setName(String name) {	
		this._name =  name;
	}

	@Override
	public void setDescription(String descr) {
		this._descr =  descr;
	}

	@Override
	public void setSubtype(String subtype) {
		this._subtype =  subtype;
	}

	@Override
	public void setPlural(String pluralname) {
		this._plural = pluralname;
	}

	@Override
	public void setCaBeChild(boolean val) {
		this._canBeChild = val;
	}

	@Override
	public void setAttributeDefs(List<AttributeDef> def) {
		// Copies into a fresh list, so later changes to the caller's list do not reach this
		// definition; a null argument makes addAll throw.
		this._attributeDef = new ArrayList<AttributeDef>();
		this._attributeDef.addAll(def);
	}

	@Override
	public void setProperties(AssetTypeDefProperties props) {
		this._props = props;
	}

	@Override
	public void setParentDefs(List<AttributeDef> def) {
		// Unlike setAttributeDefs, this stores the caller's list itself, so outside changes to it
		// show through getParentDefs.
		this._parentDef = def;
	}
	
	@Override
	public void setAssociations(List<AssetAssociationDef> associations) {
		this._assocDef = associations;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(" name:").append(getName());
		sb.append(" description:").append(getDescription());
		sb.append(" subtype:").append(getSubtype());
		sb.append(" plural:").append(getPlural());
		// Attribute and association lists print through their own toString, or as "null" when they
		// were never set.
		sb.append(" attributes:").append(getAttributeDefs());
		sb.append(" associations:").append(getAssociations());
		sb.append(" parents:").append(getParentDefs());
		
		return sb.toString();
	}

}
