/*
 * Holds one outgoing message for MessageWsClient.sendMessage, which reads each getter to fill a
 * WsChannelMsg and turns extras into headers. Every field except extras is set once in the
 * constructor; extras starts empty and grows only through putExtra. The payload array is stored
 * and returned by reference, so later changes to it show up in what is sent.
 */
package com.bytedance.im.sugar.wsclient.model;

import java.util.HashMap;
import java.util.Map;

public class WsRequest {

	private final long seqId;
	private final long uid;
	private final int service;
	private final int method;
	private final String route;
	private final String auth;
	private final byte[] payload;
	private final int cmd;
	/**
	 * getExtras returns this live map, so changes made through it or through putExtra are shared.
	 */
	private Map<String, String> extras;

	public long getSeqId() {
		return seqId;
	}

	public long getUid() {
		return uid;
	}

	public int getService() {
		return service;
	}

	public int getMethod() {
		return method;
	}

	public String getRoute() {
		return route;
	}

	public String getAuth() {
		return auth;
	}

	public byte[] getPayload() {
		return payload;
	}

	public int getCmd() {
		return cmd;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	/**
	 * Null or empty values are accepted here, but sendMessage skips them when building headers.
	 */
	public void putExtra(String key, String val) {
		extras.put(key, val);
	}

	/**
	 * 构造函数
	 */
	public WsRequest(long seqId, long uid, int service, int method, String route, String auth, byte[] payload, int cmd) {
		this.seqId = seqId;
		this.uid = uid;
		this.service = service;
		this.method = method;
		this.route = route;
		this.auth = auth;
		this.payload = payload;
		this.cmd = cmd;
		this.extras = new HashMap<>();
	}
}
