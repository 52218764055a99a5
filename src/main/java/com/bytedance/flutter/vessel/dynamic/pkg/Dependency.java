/*
 * Holds one named dependency with a minimum and maximum Version and converts it to and from
 * org.json objects.
 */
package com.bytedance.flutter.vessel.dynamic.pkg;

import com.bytedance.flutter.vessel.dynamic.util.Version;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONException;
import org.json.JSONObject;

public class Dependency {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "vessel-" + Dependency.class.getSimpleName();
    // 依赖的名称
    public String name;

    // 依赖的最小版本
    public Version minVersion;
    // 依赖的最大版本
    public Version maxVersion;

    public JSONObject toJson() throws JSONException {
        // If the hotfix proxy reports the call as supported, its result is returned and no JSON is
        // built here.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22499);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }

        // Writes a nested shape, the name as key mapping to an object with minVersion and
        // maxVersion strings; both versions must be non-null or toString throws.
        JSONObject json = new JSONObject();
        JSONObject minVersionRange = new JSONObject();
        minVersionRange.put("minVersion", this.minVersion.toString());
        minVersionRange.put("maxVersion", this.maxVersion.toString());
        json.put(name, minVersionRange);
        return json;
    }

    /**
     * 解析封成Dependency
     */
    public static Dependency fromJson(JSONObject json) throws JSONException, Version.InvalidDartVersionException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 22498);
        if (proxy.isSupported) {
            return (Dependency) proxy.result;
        }

        // Reads a flat shape with name, minVersion and maxVersion keys, unlike the nested object
        // toJson writes; a missing key throws JSONException and a malformed version throws
        // InvalidDartVersionException.
        Dependency dependency = new Dependency();
        dependency.name = json.getString("name");
        dependency.minVersion = Version.parse(json.getString("minVersion"));
        dependency.maxVersion = Version.parse(json.getString("maxVersion"));
        return dependency;
    }

}
