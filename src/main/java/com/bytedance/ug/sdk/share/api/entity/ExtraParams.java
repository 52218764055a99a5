/*
 * Holds eight untyped extra values, each a plain Object with a getter and a setter. Nothing is
 * checked or converted, so readers must cast to whatever type the writer stored.
 * ShareContent.copy() moves every slot into a new ExtraParams, which gives the copy a separate
 * holder around the same values.
 */
package com.bytedance.ug.sdk.share.api.entity;

public class ExtraParams {
	private Object data;
	private Object extra;
	private Object tag;
	private Object source;
	private Object config;
	private Object token;
	private Object scene;
	private Object flag;

	public Object getData() {
		return data;
	}

	public Object getExtra() {
		return extra;
	}

	public Object getTag() {
		return tag;
	}

	public Object getSource() {
		return source;
	}

	public Object getConfig() {
		return config;
	}

	public Object getToken() {
		return token;
	}

	public Object getScene() {
		return scene;
	}

	public Object getFlag() {
		return flag;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	public void setConfig(Object config) {
		this.config = config;
	}

	public void setToken(Object token) {
		this.token = token;
	}

	public void setScene(Object scene) {
		this.scene = scene;
	}

	public void setFlag(Object flag) {
		this.flag = flag;
	}
}
