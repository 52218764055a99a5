/*
 * Gathers a URL, JSON headers, params, body and options, plus a retry count. Only setters are
 * present and none of them validates its value. The retry count starts at 0, and a zero or
 * negative count is stored as given.
 */
package com.bytedance.ug.sdk.share.api.entity;

import org.json.JSONObject;

public class ShareConfig {
	private String url;
	private JSONObject headers;
	private JSONObject params;
	private JSONObject body;
	private JSONObject options;
	private int retryCount;

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setBody(JSONObject body) {
		this.body = body;
	}

	public void setHeaders(JSONObject headers) {
		this.headers = headers;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOptions(JSONObject options) {
		this.options = options;
	}
}
