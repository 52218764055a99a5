/*
 * Carries the constraint that failed and the field's key, so a caller can report which rule and
 * which field broke.
 */
package com.bytedance.bdp.appbase.json;

/**
 * Thrown when a JSON field breaks one of its constraints.
 */
public class JsonFieldConstraintException extends Exception {
    private final JsonFieldConstraint constraint;
    private final String key;

    public JsonFieldConstraintException(JsonFieldConstraint constraint, String key, String message) {
        // A null message falls back to one that names the key and the constraint's toString.
        super(message != null ? message : "json field " + key + " breaks " + constraint);
        this.constraint = constraint;
        this.key = key;
    }

    public JsonFieldConstraint getConstraint() {
        return constraint;
    }

    public String getKey() {
        return key;
    }
}
