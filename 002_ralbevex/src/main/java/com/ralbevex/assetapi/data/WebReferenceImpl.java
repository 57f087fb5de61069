package com.ralbevex.assetapi.data;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * This class can be used to contain the markup values
 *      from WebReference table.
 * 
 *      Implementation class for WebReference
 *      
 */


public class WebReferenceImpl implements WebReference {
	
	protected static final transient Log _logger = LogFactory
	.getLog("com.ralbevex.assetapi");
	
	
	/**
	 * Creates a non-default reference without pattern id and wrapper.
	 * 
	 * @param host Webroot value
	 * @param url Url value
	 * @param httpstatus HttpStatus
	 * @param template Template name
	 */

	public WebReferenceImpl(String host, String url, Integer httpstatus,
			String template) {

		// Short form: no pattern id, not the default reference, and no wrapper. host is stored as
		// the webroot.
		this(host, url, httpstatus, null, false, template, null);

	}

	/**
	 * @param String Webroot value
	 * @param String Url value
	 * @param Integer HttpStatus
	 * @param Long Patternid
	 * @param Boolean IsDefault
	 * @param String Template name
	 * @param String Wrapper 
	 */
	
	public WebReferenceImpl(String webroot, String url, Integer httpstatus,
			Long patternid, boolean isDefault, String template, String wrapper) {
		// created, modified, params, device group, href, redirect url and redirect webroot stay
		// null until their setters run.
		this.webroot = webroot;
		this.url = url;
		this.httpstatus = httpstatus;
		this.patternid = patternid;
		this.isDefault =isDefault;
		this.template=template;
		this.wrapper=wrapper;
	}

	/** Date Object to contain Modified Date */
	private Date modified;

	/**
	 * Method getModifiedDate
	 * It returns ModifiedDate
	 * 
	 */

	@Override
	public Date getModifiedDate() {
		return modified;
	}

	/**
	 * Method setModifiedDate
	 * It sets ModifiedDate
	 * 
	 */

	@Override
	public void setModifiedDate(Date modified) {
		this.modified = modified;
	}

	/** Date Object to contain Created Date */
	private Date created;

	/** String Object for Webroot */
	private String webroot;

	/** String Object for Url */
	private String url;

	private String redirecturl;

	/** Integer Object to contain HttpStatus */
	private Integer httpstatus;

	/** Long Object to contain Patternid */
	private Long patternid = null;

	/** Boolean Object to contain Default */
	private boolean isDefault;

	/** String Object to contain Wrapper */
	private String wrapper;

	/** String Object to contain Template */
	private String template;

	/** String Object to contain Params */
	private String params;

	/** String Object to contain DeviceGroup */
	private String devicegroup;

	private String href;
	/**String object to contain Redirect Webroot */
	private String redirectWebRoot;
	
	/**
	 * Method getAssetUrl
	 * This method will return AssetUrl
	 * 
	 */

	@Override
	public String getAssetUrl() {
		// This is the same field that the url constructor argument and setAssetUrl write.
		return this.url;
	}

	public void setAssetUrl(String url) {
		this.url = url;
	}

	/**
	 * Method getHttpStatus
	 * This method will return HttpStatus
	 * 
	 */

	@Override
	public Integer getHttpStatus() {
		return this.httpstatus;
	}

	/**
	 * Method setHttpStatus
	 * This method sets HttpStatus
	 */

	public void setHttpStatus(Integer httpstatus) {
		this.httpstatus = httpstatus;
	}

	/**
	 * Method getPatternid
	 * This method gets Patternid
	 */

	@Override
	public Long getPatternid() {
		return patternid;
	}

	/**
	 * Method setPatternid
	 * This method sets Patternid
	 */

	public void setPatternid(Long patternid) {
		this.patternid = patternid;
	}

	/**
	 * Method isDefault
	 * This method to check value of IsDefault
	 */
	@Override
	public boolean isDefault() {
		// isDefault holds the default marker passed to the constructor or set by setDefault.
		return isDefault;
	}

	/**
	 * Method setDefault
	 * This method to sets true or false to boolean IsDefault
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Method getWrapper
	 * This method gets Wrapper 
	 */

	@Override
	public String getWrapper() {
		return wrapper;
	}

	/**
	 * Method setWrapper
	 * This method sets Wrapper
	 */

	public void setWrapper(String wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * Method getTemplate
	 * This method gets Template 
	 */

	@Override
	public String getTemplate() {
		return template;
	}

	/**
	 * Method setTemplate
	 * This method sets Template
	 */

	public void setTemplate(String template) {
		this.template = template;
	}

	/**
	 * Method getParams
	 * This method gets Params 
	 */
	
	@Override
	public String getParams() {
		return params;
	}

	@Override
	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Method getCreatedDate
	 * This method gets CreatedDate 
	 */
	@Override
	public Date getCreatedDate() {
		return created;
	}

	/**
	 * Method setCreatedDate
	 * This method sets CreatedDate 
	 */
	@Override
	public void setCreatedDate(Date createddate) {
		this.created = createddate;
	}

	@Override
	public void setRedirectUrl(String url) {
		this.redirecturl = url;

	}

	@Override
	public String getRedirectUrl() {
		return this.redirecturl;
	}

	/**
	 * Method setDeviceGroup
	 * This method sets DeviceGroup 
	 */
	@Override
	public void setDeviceGroup(String deviceGroup) {
		this.devicegroup = deviceGroup;
	}

	/**
	 * Method getDeviceGroup
	 * This method gets DeviceGroup 
	 */
	@Override
	public String getDeviceGroup() {
		return this.devicegroup;
	}

	/**
	 * Method getWebRoot
	 * This method gets Webroot 
	 */
	@Override
	public String getWebRoot() {
		return webroot;
	}
	
	/**
	 * Method setWebRoot
	 * This method sets Webroot 
	 */

	public void setWebRoot(String webRoot) {
		this.webroot = webRoot;
	}

	/**
	 * Method getHref
	 * This method gets Href 
	 */
	public String getHref() {
		return href;
	}

	/**
	 * Method setHref
	 * This method sets Href 
	 */
	@Override
	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * Method getRedirectWebRoot
	 * This method gets RedirectWebRoot 
	 */
	@Override
	public String getRedirectWebRoot()
	{
		return redirectWebRoot;
	}
	
	@Override
	public void setRedirectWebRoot(String redirectWebroot)
	{
		this.redirectWebRoot=redirectWebroot;
	}
	
	@Override
	public String toString() {
		// Only url and webroot are printed. No separator comes before "WebRoot= ", so url "a" and
		// webroot "b" give "AssetURL= aWebRoot= b".
		StringBuilder returnString = new StringBuilder("AssetURL= ");
		returnString.append(url);
		returnString.append("WebRoot= ");
		returnString.append(webroot);
		return returnString.toString();
	}

}
