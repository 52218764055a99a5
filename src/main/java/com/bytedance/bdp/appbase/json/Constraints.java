/*
 * Holds reusable JsonFieldConstraint checks that JsonFieldUtils.opt applies in order to a field
 * value it has already read. Each check receives the source object, key, requested type, default
 * and current value. It either returns a value, usually unchanged but converted for dimensions, or
 * throws JsonFieldConstraintException carrying itself and the key. Three stateless checks are
 * shared static instances, while IntRange and ValidValues keep their allowed values in fields.
 */
package com.bytedance.bdp.appbase.json;

import com.bytedance.bdp.appbase.base.utils.NativeDimenUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Arrays;

import org.json.JSONObject;

public class Constraints {
    /**
     * Throws when the stored raw value is present but not exactly of the requested class: with
     * type Integer.class, a stored "5" (a String) throws and a stored Integer 5 passes. A missing
     * key or a null json passes through.
     */
    public static JsonFieldConstraint NO_CAST = new JsonFieldConstraint() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.bytedance.bdp.appbase.json.JsonFieldConstraint
        public <T> T checkConstraint(JSONObject json, String key, Class<T> type, T defaultValue, T value) throws JsonFieldConstraintException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, key, type, defaultValue, value}, this, changeQuickRedirect, false, 12423);
            if (proxy.isSupported) {
                return (T) proxy.result;
            }
            if (json != null) {
                Object opt = json.opt(key);
                // The comparison is by exact class, so subclasses and primitive class objects such
                // as int.class never match a stored value.
                if (!(opt == null || opt.getClass() == type)) {
                    throw new JsonFieldConstraintException(this, key, null);
                }
            }
            return value;
        }
    };
    /**
     * Checks only that the key exists in the object passed in, not what it holds, so a key mapped
     * to JSONObject.NULL still passes; a null object counts as missing.
     */
    public static JsonFieldConstraint REQUIRED = new JsonFieldConstraint() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.bytedance.bdp.appbase.json.JsonFieldConstraint
        public <T> T checkConstraint(JSONObject json, String key, Class<T> type, T defaultValue, T value) throws JsonFieldConstraintException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, key, type, defaultValue, value}, this, changeQuickRedirect, false, 12422);
            if (proxy.isSupported) {
                return (T) proxy.result;
            }
            if (json == null || !json.has(key)) {
                throw new JsonFieldConstraintException(this, key, "miss required json field: " + key);
            }
            return value;
        }
    };
    /**
     * Converts a numeric value from rx units to pixels through NativeDimenUtil.convertRxToPx and
     * returns the result boxed as an Integer; a null value passes through unconverted.
     */
    public static JsonFieldConstraint DIMENSION_RX = new JsonFieldConstraint() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.bytedance.bdp.appbase.json.JsonFieldConstraint
        public <T> T checkConstraint(JSONObject json, String key, Class<T> type, T defaultValue, T value) throws JsonFieldConstraintException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, key, type, defaultValue, value}, this, changeQuickRedirect, false, 12424);
            if (proxy.isSupported) {
                return (T) proxy.result;
            }
            if (value != null) {
                // isAssignableFrom with a primitive argument is true only for that same primitive,
                // so the type must be int.class and the value must be a Number, or the check
                // throws.
                if (!type.isAssignableFrom(Integer.TYPE) || !(value instanceof Number)) {
                    throw new JsonFieldConstraintException(this, key, null);
                }
                return (T) Integer.valueOf(NativeDimenUtil.convertRxToPx(((Number) value).doubleValue()));
            }
            return value;
        }
    };

    /**
     * Accepts only Integer values inside a range whose ends are each inclusive or exclusive; a
     * requested type other than int or Integer skips the check and returns the value as is.
     */
    public static class IntRange implements JsonFieldConstraint {
        public static ChangeQuickRedirect changeQuickRedirect;
        public boolean includeMax;
        public boolean includeMin;
        public int maxValue;
        public int minValue;

        public IntRange(int minValue, int maxValue, boolean includeMin, boolean includeMax) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.includeMin = includeMin;
            this.includeMax = includeMax;
        }

        @Override // com.bytedance.bdp.appbase.json.JsonFieldConstraint
        public <T> T checkConstraint(JSONObject json, String key, Class<T> type, T defaultValue, T value) throws JsonFieldConstraintException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, key, type, defaultValue, value}, this, changeQuickRedirect, false, 12425);
            if (proxy.isSupported) {
                return (T) proxy.result;
            }
            if (!(type == Integer.class || type == Integer.TYPE)) {
                return value;
            }
            if (value instanceof Integer) {
                int intValue = ((Integer) value).intValue();
                int min = this.minValue;
                // An exclusive bound is made inclusive by moving it one step inward: min 0
                // exclusive with max 10 inclusive accepts 1 through 10 and rejects 0. A null or
                // non-Integer value falls through to the throw.
                if (intValue >= (this.includeMin ? min : min + 1)) {
                    int max = this.maxValue;
                    if (intValue <= (this.includeMax ? max : max - 1)) {
                        return value;
                    }
                }
            }
            throw new JsonFieldConstraintException(this, key, null);
        }
    }

    /**
     * Allow-list check: for int or Integer the value must appear in validInts, and for String it
     * must appear in validStrings. Any other type, a null array or an unlisted value throws.
     */
    public static class ValidValues implements JsonFieldConstraint {
        public static ChangeQuickRedirect changeQuickRedirect;
        Integer[] validInts;
        String[] validStrings;

        public ValidValues(Integer[] validInts, String[] validStrings) {
            this.validInts = validInts;
            this.validStrings = validStrings;
        }

        @Override // com.bytedance.bdp.appbase.json.JsonFieldConstraint
        public <T> T checkConstraint(JSONObject json, String key, Class<T> type, T defaultValue, T value) throws JsonFieldConstraintException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, key, type, defaultValue, value}, this, changeQuickRedirect, false, 12426);
            if (proxy.isSupported) {
                return (T) proxy.result;
            }
            if (type == Integer.class || type == Integer.TYPE) {
                // contains uses equals, so an Integer 3 matches a listed 3 by value rather than by
                // identity.
                if ((value instanceof Integer) && this.validInts != null && Arrays.asList(this.validInts).contains(value)) {
                    return value;
                }
            } else if (type == String.class && (value instanceof String) && this.validStrings != null && Arrays.asList(this.validStrings).contains(value)) {
                return value;
            }
            throw new JsonFieldConstraintException(this, key, null);
        }
    }
}
