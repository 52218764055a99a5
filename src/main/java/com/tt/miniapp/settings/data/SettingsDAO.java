/*
 * Every getter goes through value(): parent() fetches the section that all keys but the last lead
 * to, and the last key's toString() is read from it. Each getter then coerces that raw value and
 * falls back to its default when the value is missing or can't be converted.
 */
package com.tt.miniapp.settings.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Typed reads of the engine's settings (MiniAppSettingsHelper's JSON): all keys but the last walk
 * the nested sections, the last names the value; a missing section or value gives the default.
 */
public final class SettingsDAO {
    private SettingsDAO() {
    }

    public static JSONObject getSettingsJSONObject(Context context) {
        return MiniAppSettingsHelper.getSettings();
    }

    /** The section the keys lead to (every key walks one level). */
    public static JSONObject getJSONObject(Context context, Enum<?>... keys) {
        return MiniAppSettingsHelper.getSettings(keys);
    }

    private static JSONObject parent(Enum<?>[] keys) {
        // With one key, the value sits at the top level. For example, (TT_TIMELINE_SWITCH, SWITCH)
        // fetches section tt_timeline_switch, then reads its switch.
        if (keys.length < 2) {
            return MiniAppSettingsHelper.getSettings();
        }
        Enum<?>[] path = new Enum<?>[keys.length - 1];
        System.arraycopy(keys, 0, path, 0, path.length);
        return MiniAppSettingsHelper.getSettings(path);
    }

    private static Object value(Enum<?>[] keys) {
        // No keys at all means no value, hence the default.
        JSONObject parent = keys.length == 0 ? null : parent(keys);
        return parent == null ? null : parent.opt(keys[keys.length - 1].toString());
    }

    public static boolean getBoolean(Context context, boolean defValue, Enum<?>... keys) {
        Object v = value(keys);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            // Any non-zero number is true; 0.5 truncates to 0, so it gives false.
            return ((Number) v).intValue() != 0;
        }
        if (v instanceof String) {
            // Only "true", in any case, is true; "1" gives false.
            return Boolean.parseBoolean((String) v);
        }
        return defValue;
    }

    public static int getInt(Context context, int defValue, Enum<?>... keys) {
        Object v = value(keys);
        // Doubles truncate: 2.9 gives 2.
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        try {
            // A string must be a plain integer: "12" gives 12, while "1.5" or "abc" gives the
            // default.
            return v instanceof String ? Integer.parseInt((String) v) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getLong(Context context, long defValue, Enum<?>... keys) {
        Object v = value(keys);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        // Unlike getInt, a Boolean here gives the default.
        try {
            return v instanceof String ? Long.parseLong((String) v) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String getString(Context context, String defValue, Enum<?>... keys) {
        Object v = value(keys);
        // JSON null counts as missing; other values become their text, so 5 gives "5" and a
        // section gives its JSON.
        return v == null || v == JSONObject.NULL ? defValue : v.toString();
    }

    /** The strings of the array the keys lead to; empty when there is none. */
    public static List<String> getListString(Context context, Enum<?>... keys) {
        List<String> list = new ArrayList<>();
        Object v = value(keys);
        if (v instanceof JSONArray) {
            JSONArray array = (JSONArray) v;
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static Set<String> getSetString(Context context, Enum<?>... keys) {
        // Duplicates collapse, keeping the first position of each.
        return new LinkedHashSet<>(getListString(context, keys));
    }
}
