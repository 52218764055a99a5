/*
 * Converts a list of BLE scan results into a Gson JsonArray, which BDShakeScanTask publishes as
 * its BLE data.
 */
package com.bytedance.bdlocation_impl.shake;

import com.bytedance.bdlocation.scan.bluetooth.BDBleInfo;
import com.bytedance.bdlocation.utils.json.JsonUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ShakeInfoUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static JsonArray getBleInfoArray(List<BDBleInfo> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 8821);
        if (proxy.isSupported) {
            return (JsonArray) proxy.result;
        }
        if (list == null) {
            return null;
        }
        // The anonymous TypeToken gives the serializer the full generic type List<BDBleInfo>,
        // which a plain class literal cannot carry.
        JsonElement jsonTreeSafely = JsonUtil.toJsonTreeSafely(list, new TypeToken<List<BDBleInfo>>() {
        }.getType());
        // Null input, a null tree or a non-array result all give null instead of an empty array.
        if (jsonTreeSafely == null || !jsonTreeSafely.isJsonArray()) {
            return null;
        }
        return jsonTreeSafely.getAsJsonArray();
    }
}
