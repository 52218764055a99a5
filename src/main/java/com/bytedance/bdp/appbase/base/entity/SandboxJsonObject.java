/*
 * Wraps an org.json JSONObject so that callers can build and read JSON without handling
 * JSONException. Every read goes to an opt method of the wrapped object. toJson hands out that
 * same object, so changes made through it show here too.
 */
package com.bytedance.bdp.appbase.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object whose puts and reads never throw: a bad key or value is dropped, a missing one
 * reads as the default. Nested SandboxJsonObjects are stored as their JSON.
 */
public class SandboxJsonObject {
    private final JSONObject json;

    public SandboxJsonObject() {
        this(new JSONObject());
    }

    public SandboxJsonObject(JSONObject json) {
        // A null argument gives an empty object rather than a wrapper around null.
        this.json = json == null ? new JSONObject() : json;
    }

    public SandboxJsonObject(String json) {
        JSONObject parsed;
        // Null, or text that does not parse as a JSON object (such as "[1]"), leaves this object
        // empty instead of throwing.
        try {
            parsed = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    public SandboxJsonObject put(String key, Object value) {
        try {
            // A nested wrapper is unwrapped, so the stored value is its JSONObject rather than the
            // wrapper itself.
            json.put(key, value instanceof SandboxJsonObject ? ((SandboxJsonObject) value).json : value);
        } catch (JSONException e) {
            // dropped: NaN or a null key
        }
        return this;
    }

    public SandboxJsonObject putOpt(String key, Object value) {
        // Skips a null key or value. Calling put with a null value would instead remove the key,
        // as JSONObject.put does.
        return key == null || value == null ? this : put(key, value);
    }

    public Object get(String key) {
        return json.opt(key);
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public Object remove(String key) {
        return json.remove(key);
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public String optString(String key, String fallback) {
        return json.optString(key, fallback);
    }

    public int optInt(String key) {
        return json.optInt(key);
    }

    public int optInt(String key, int fallback) {
        return json.optInt(key, fallback);
    }

    public long optLong(String key) {
        return json.optLong(key);
    }

    public double optDouble(String key) {
        return json.optDouble(key);
    }

    public boolean optBoolean(String key) {
        return json.optBoolean(key);
    }

    public boolean optBoolean(String key, boolean fallback) {
        return json.optBoolean(key, fallback);
    }

    /**
     * Reads the same way as optString: a missing key gives an empty string, not an exception.
     */
    public String getString(String key) {
        return json.optString(key);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return json.optBoolean(key, fallback);
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    public int length() {
        return json.length();
    }

    /**
     * Returns the live wrapped object, not a copy.
     */
    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
