/*
 * Carries launch parameters as a HashMap from String keys (the KEY_ constants) to values, with a
 * typed getter and a chained setter for each well-known key. A route id is made once in the
 * constructor and kept in a final field, outside the map. Every other public method first calls
 * PatchProxy.proxy with its own id, and if the result reports isSupported it returns that result
 * instead of running its own body. The getters differ in how they treat a stored value of the
 * wrong type: some cast it directly and some check it first. Because the class is a plain map,
 * callers can also use put and get with any key.
 */
package com.bytedance.bdp.bdpbase.core;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.bdp.bdpbase.core.container.BdpAppContainer;
import com.bytedance.bdp.bdpbase.helper.BdpAppHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;

import org.json.JSONObject;

public class BdpStartUpParam extends HashMap<String, Object> {
    public static final String KEY_LAUNCH_ID = "key_launch_id";
    public static final String KEY_START_MODE = "key_start_mode";
    public static final String KEY_NET_META = "key_net_meta";
    public static final String KEY_LOCAL_META = "key_local_meta";
    public static final String KEY_PLUGIN_INSTALL_CONTEXT = "key_plugin_install_context";
    public static final String KEY_EXT_CONFIG_JSON = "key_ext_config_json";
    public static final String KEY_FALLBACK_URL = "key_fallback_url";
    public static final String KEY_APP_CONTAINER = "key_app_container";
    public static final String KEY_APP_STATUS_LISTENER = "key_app_status_listener";
    public static final String KEY_PLUGIN_NAME = "key_plugin_name";
    public static final String KEY_EXTRAS = "key_extras";
    public static final String KEY_ASSIGNED_TECH_TYPE = "key_assigned_tech_type";
    /**
     * Redirect consulted at the top of every getter and setter below, each with a distinct numeric
     * id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Made once per instance by BdpAppHelper.createRouteId(). Because it is a field and not a map
     * entry, clear(), remove() or putAll() leave it unchanged.
     */
    private final String mRouteId;

    public BdpStartUpParam() {
        this.mRouteId = BdpAppHelper.createRouteId();
    }

    public String getRouteId() {
        return mRouteId;
    }

    /**
     * Returns null both when the key is absent and when it maps to null. Any other type stored
     * under the key fails the cast with ClassCastException.
     */
    @Nullable
    public BdpAppContainer getAppContainer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14220);
        if (result.isSupported) {
            return (BdpAppContainer) result.result;
        }
        if (this.containsKey(KEY_APP_CONTAINER)) {
            return (BdpAppContainer) get(KEY_APP_CONTAINER);
        } else {
            return null;
        }
    }

    @Nullable
    public BdpAppStatusListener getAppStatusListener() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14232);
        if (result.isSupported) {
            return (BdpAppStatusListener) result.result;
        }
        if (this.containsKey(KEY_APP_STATUS_LISTENER)) {
            return (BdpAppStatusListener) get(KEY_APP_STATUS_LISTENER);
        } else {
            return null;
        }
    }

    /**
     * Falls back to 0 when the key is missing or holds something other than an Integer. For
     * example, a Long 2L put under KEY_ASSIGNED_TECH_TYPE yields 0, while setAssignedTechType(2)
     * yields 2.
     */
    public int getAssignedTechType() {
        int value = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14240);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (containsKey(KEY_ASSIGNED_TECH_TYPE)) {
            Object obj = this.get(KEY_ASSIGNED_TECH_TYPE);
            if (obj instanceof Integer) {
                value = (int) obj;
            }
        }
        return value;
    }

    /**
     * Checks the type with instanceof, so a value of the wrong type, such as a JSON text String,
     * yields null instead of throwing.
     */
    @Nullable
    public JSONObject getExtConfigJSON() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14227);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        if (containsKey(KEY_EXT_CONFIG_JSON)) {
            Object obj = this.get(KEY_EXT_CONFIG_JSON);
            if (obj instanceof JSONObject) {
                return (JSONObject) obj;
            }
        }
        return null;
    }

    /**
     * Casts without a type check, so a non-Bundle value under KEY_EXTRAS throws
     * ClassCastException. A null stored through setExtras(null) returns null.
     */
    @Nullable
    public Bundle getExtras() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14235);
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        if (this.containsKey(KEY_EXTRAS)) {
            return (Bundle) this.get(KEY_EXTRAS);
        } else {
            return null;
        }
    }

    /**
     * Reads the value that setFallback stores. A non-String value under this key throws on the
     * cast.
     */
    @Nullable
    public String getFallbackUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14226);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (this.containsKey(KEY_FALLBACK_URL)) {
            return (String) this.get(KEY_FALLBACK_URL);
        } else {
            return null;
        }
    }

    /**
     * Returns whatever object is stored, untyped. Callers must know its real type.
     */
    @Nullable
    public Object getLocalMeta() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14238);
        if (result.isSupported) {
            return result.result;
        }
        if (this.containsKey(KEY_LOCAL_META)) {
            return this.get(KEY_LOCAL_META);
        } else {
            return null;
        }
    }

    /**
     * Like getLocalMeta: the raw stored object, or null.
     */
    @Nullable
    public Object getNetMeta() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14222);
        if (result.isSupported) {
            return result.result;
        }
        if (this.containsKey(KEY_NET_META)) {
            return this.get(KEY_NET_META);
        } else {
            return null;
        }
    }

    /**
     * A null value and a missing key both give null. A non-null value that is not a Context throws
     * on the cast.
     */
    @Nullable
    public Context getPluginInstallContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14229);
        if (result.isSupported) {
            return (Context) result.result;
        }
        if (this.containsKey(KEY_PLUGIN_INSTALL_CONTEXT)) {
            Object obj = this.get(KEY_PLUGIN_INSTALL_CONTEXT);
            if (obj != null) {
                return (Context) obj;
            }
        }
        return null;
    }

    /**
     * Never returns null: a missing key or a null value gives "". Any other object is turned into
     * text with toString(), so an Integer 5 gives "5".
     */
    @NonNull
    public String getPluginName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14241);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (this.containsKey(KEY_PLUGIN_NAME)) {
            Object obj = this.get(KEY_PLUGIN_NAME);
            if (obj != null) {
                return obj.toString();
            }
        }
        return "";
    }

    /**
     * Same rule as getPluginName: "" when the key is missing or null, otherwise the value's
     * toString().
     */
    @NonNull
    public String getStartMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14224);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (this.containsKey(KEY_START_MODE)) {
            Object obj = this.get(KEY_START_MODE);
            if (obj != null) {
                return obj.toString();
            }
        }
        return "";
    }

    /**
     * The cast to T is unchecked because of erasure, so a type mismatch shows up as a
     * ClassCastException where the caller assigns the result, not in this method.
     */
    @Nullable
    public <T> T getValue(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 14225);
        if (result.isSupported) {
            return (T) result.result;
        }
        return (T) this.get(key);
    }

    /**
     * Like every setter here, it replaces any earlier value under the same key and returns this so
     * calls can be chained.
     */
    @NonNull
    public BdpStartUpParam setAppContainer(@NonNull BdpAppContainer container) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 14236);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_APP_CONTAINER, container);
        return this;
    }

    @NonNull
    public BdpStartUpParam setAppStatusListener(@NonNull BdpAppStatusListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 14230);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_APP_STATUS_LISTENER, listener);
        return this;
    }

    @NonNull
    public BdpStartUpParam setExtConfigJSON(@NonNull JSONObject jsonObject) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 14239);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_EXT_CONFIG_JSON, jsonObject);
        return this;
    }

    /**
     * Accepts null, which leaves KEY_EXTRAS present but mapped to null. getExtras then returns
     * null.
     */
    public BdpStartUpParam setExtras(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 14237);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_EXTRAS, bundle);
        return this;
    }

    @NonNull
    public BdpStartUpParam setFallback(@NonNull String fallbackUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fallbackUrl}, this, changeQuickRedirect, false, 14219);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_FALLBACK_URL, fallbackUrl);
        return this;
    }

    /**
     * Storing null keeps the key in the map, so containsKey is true, but getLocalMeta still
     * returns null.
     */
    @NonNull
    public BdpStartUpParam setLocalMeta(@Nullable Object localMeta) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{localMeta}, this, changeQuickRedirect, false, 14221);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_LOCAL_META, localMeta);
        return this;
    }

    @NonNull
    public BdpStartUpParam setNetMeta(@Nullable Object netMeta) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{netMeta}, this, changeQuickRedirect, false, 14234);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_NET_META, netMeta);
        return this;
    }

    @NonNull
    public BdpStartUpParam setPluginInstallContext(@NonNull Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 14233);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_PLUGIN_INSTALL_CONTEXT, context);
        return this;
    }

    @NonNull
    public BdpStartUpParam setPluginName(@NonNull String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 14231);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_PLUGIN_NAME, name);
        return this;
    }

    @NonNull
    public BdpStartUpParam setStartMode(@NonNull String startMode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{startMode}, this, changeQuickRedirect, false, 14228);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_START_MODE, startMode);
        return this;
    }

    /**
     * The int is autoboxed to Integer by put, which matches the instanceof Integer check in
     * getAssignedTechType.
     */
    public BdpStartUpParam setAssignedTechType(int assignedTechType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(assignedTechType)}, this,
                changeQuickRedirect, false, 14223);
        if (result.isSupported) {
            return (BdpStartUpParam) result.result;
        }
        this.put(KEY_ASSIGNED_TECH_TYPE, assignedTechType);
        return this;
    }
}
