/*
 * Stand-in for the host class COM.FutureTense.ContentServer.PageData: the page settings of a
 * site-catalog entry.
 */
package COM.FutureTense.ContentServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageData {
	private List<String> pageCriteria = new ArrayList<String>();
	private boolean pageletOnly;
	private Map<String, String> defaultArguments = new HashMap<String, String>();
	private String status = "";
	private String csCacheInfo = "";
	private String ssCacheInfo = "";

	public List<String> getPageCriteria() {
		return pageCriteria;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setPageCriteria(List criteria) {
		pageCriteria = criteria == null ? new ArrayList<String>() : new ArrayList<String>(criteria);
	}

	public boolean isPageletOnly() {
		return pageletOnly;
	}

	public void setPageletOnly(boolean pageletOnly) {
		this.pageletOnly = pageletOnly;
	}

	public Map<String, String> getDefaultArguments() {
		return defaultArguments;
	}

	public void setDefaultArguments(Map<String, String> arguments) {
		defaultArguments = arguments == null ? new HashMap<String, String>() : new HashMap<String, String>(arguments);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status == null ? "" : status;
	}

	public Object getCSCacheInfo() {
		return csCacheInfo;
	}

	public void setCSCacheInfo(String info) {
		csCacheInfo = info == null ? "" : info;
	}

	public Object getSSCacheInfo() {
		return ssCacheInfo;
	}

	public void setSSCacheInfo(String info) {
		ssCacheInfo = info == null ? "" : info;
	}
}
