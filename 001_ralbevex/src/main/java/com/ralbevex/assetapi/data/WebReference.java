/*
 * Get and set pairs that describe one web address of a blob, as listed by
 * BlobObject.getWebReferences, covering its address, its redirect, how it is rendered, and when it
 * was created and modified.
 */
package com.ralbevex.assetapi.data;

import java.util.Date;

public interface WebReference {

	public String getWebRoot();

    public void setWebRoot(String webRoot);
	
    public String getHref();

    public void setHref(String href);

    public String getAssetUrl();

    public void setAssetUrl(String assetUrl);
    
	public String getRedirectUrl();

	public void setRedirectUrl(String redirectUrl);
	
    public String getRedirectWebRoot();

    public void setRedirectWebRoot(String webRoot);

    /**
     * Boxed Integer, so the status can be null as well as a code.
     */
    public Integer getHttpStatus();

    public void setHttpStatus(Integer httpStatus);

    /**
     * Boxed Long, so an absent pattern id can be null rather than a number.
     */
    public Long getPatternid();

    public void setPatternid(Long patternId);

	public boolean isDefault();

	public void setDefault(boolean isDefault);
	
    public String getTemplate();

    public void setTemplate(String template);

    public String getWrapper();

    public void setWrapper(String wrapper);

    public String getParams();

    public void setParams(String params);

	public Date getModifiedDate();
	
	public void setModifiedDate(Date modifiedDate);
	
	public Date getCreatedDate();
	
	public void setCreatedDate(Date createdDate);

    public String getDeviceGroup();

    public void setDeviceGroup(String deviceGroup);
}
