/*
 * Stand-in for the host class com.openmarket.xcelerate.association.AssocNamed: the definition of
 * one named association of an asset type (a row of table AssocNamed, its subtypes in
 * AssocNamed_Subtypes), also handed out as the API's association definition.
 */
package com.openmarket.xcelerate.association;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.openmarket.xcelerate.interfaces.ISubtypeList;
import com.ralbevex.assetapi.def.AssetAssociationDef;
import com.ralbevex.assetapi.def.DependencyTypeEnum;

public class AssocNamed implements AssetAssociationDef {
	String type, name, description, childType, depType = DependencyTypeEnum.EXISTS.name(), multivalued = "F";
	List<String> subtypes = new ArrayList<String>();
	List<String> legal;

	public void setType(String value) {
		type = value;
	}

	public void setName(String value) {
		name = value;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String value) {
		description = value;
	}

	public String getDescription() {
		return description;
	}

	public void setChildType(String value) {
		childType = value;
	}

	public void setChildAssetType(String value) {
		childType = value;
	}

	public String getChildAssetType() {
		return childType;
	}

	public void setDepType(String value) {
		depType = value;
	}

	public DependencyTypeEnum getDependencyType() {
		for (DependencyTypeEnum d : DependencyTypeEnum.values())
			if (d.name().equalsIgnoreCase(depType))
				return d;
		return null;
	}

	public void setDependencyType(DependencyTypeEnum value) {
		depType = value == null ? null : value.name();
	}

	public void setMultivalued(String value) {
		multivalued = value;
	}

	public boolean isMultiple() {
		return "T".equals(multivalued);
	}

	public void setMultiple(boolean value) {
		multivalued = value ? "T" : "F";
	}

	public void setSubtypes(ISubtypeList list) {
		subtypes = new ArrayList<String>(Arrays.asList(list.getAllSubtypes()));
	}

	public List<String> getSubTypes() {
		return subtypes;
	}

	public void setSubTypes(List<String> value) {
		subtypes = value == null ? new ArrayList<String>() : value;
	}

	/** The child types the association takes: those set, else its child type (for "*", as loaded). */
	public List<String> getLegalChildAssetTypes() {
		if (legal != null)
			return legal;
		return childType == null ? new ArrayList<String>() : Collections.singletonList(childType);
	}

	public void setLegalChildAssetTypes(List<String> value) {
		legal = value;
	}

	@Override
	public String toString() {
		return type + "/" + name + "->" + childType;
	}
}
