/*
 * Stand-in for the host class com.ralbevex.cs.core.webreference.WebReferencesBean: one web
 * reference (vanity URL) of an asset or of one of its attributes. The references are kept with
 * their asset (AssetParts), so the bean does not keep the asset's id and type.
 */
package com.ralbevex.cs.core.webreference;

import java.util.Date;

/**
 * Each getter returns what its setter stored, unvalidated; dates are kept by reference, and the
 * default flag reads false until set.
 */
public class WebReferencesBean {
	private String field, fieldIndex, webRoot, template, wrapper, params, assetURL, redirectURL,
			deviceGroup, redirectWebRoot;
	private boolean isDefault;
	private Integer httpstatus;
	private Long patternid;
	private Date createddate, modifieddate;

	public void setAssetid(String v) { }
	public void setAssettype(String v) { }
	public String getField() { return field; }
	public void setField(String v) { field = v; }
	public String getFieldIndex() { return fieldIndex; }
	public void setFieldIndex(String v) { fieldIndex = v; }
	public String getWebRoot() { return webRoot; }
	public void setWebRoot(String v) { webRoot = v; }
	public String getTemplate() { return template; }
	public void setTemplate(String v) { template = v; }
	public String getWrapper() { return wrapper; }
	public void setWrapper(String v) { wrapper = v; }
	public String getParams() { return params; }
	public void setParams(String v) { params = v; }
	public String getAssetURL() { return assetURL; }
	public void setAssetURL(String v) { assetURL = v; }
	public String getRedirectURL() { return redirectURL; }
	public void setRedirectURL(String v) { redirectURL = v; }
	public String getDeviceGroup() { return deviceGroup; }
	public void setDevicegroup(String v) { deviceGroup = v; }
	public String getRedirectWebRoot() { return redirectWebRoot; }
	public void setRedirectWebRoot(String v) { redirectWebRoot = v; }
	public boolean getDefault() { return isDefault; }
	public void setDefault(boolean v) { isDefault = v; }
	public Integer getHttpstatus() { return httpstatus; }
	public void setHttpstatus(Integer v) { httpstatus = v; }
	public Long getPatternid() { return patternid; }
	public void setPatternid(Long v) { patternid = v; }
	public Date getCreateddate() { return createddate; }
	public void setCreateddate(Date v) { createddate = v; }
	public Date getModifieddate() { return modifieddate; }
	public void setModifieddate(Date v) { modifieddate = v; }
}
