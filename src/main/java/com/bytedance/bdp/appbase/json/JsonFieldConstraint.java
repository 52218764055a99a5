package com.bytedance.bdp.appbase.json;

import org.json.JSONObject;

/**
 * A rule a JSON field's value must meet; it returns the (possibly converted) value or throws.
 */
public interface JsonFieldConstraint {
    <T> T checkConstraint(JSONObject json, String key, Class<T> type, T defaultValue, T value) throws JsonFieldConstraintException;
}
