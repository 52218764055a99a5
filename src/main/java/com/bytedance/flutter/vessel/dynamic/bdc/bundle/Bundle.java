/*
 * Models one sub-package of a BundleInfo: its order id, component name, loading-unit ids, per-ABI
 * download products and a numeric lifecycle state. Instances come from fromJson (persisted form
 * written by toJson) or fromSaveuResponse (server form). Both factories keep the product matching
 * the host's preferred ABI and return null when there is none. The URL and MD5 getters read from
 * that product. Each state update first informs the host BundleInfo, then the registered
 * listeners.
 */
package com.bytedance.flutter.vessel.dynamic.bdc.bundle;

import android.text.TextUtils;

import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Bundle {
    private static final String TAG = "vessel-" + Bundle.class.getSimpleName();
    int id;
    /**
     * Back-reference to the owning BundleInfo; it supplies name, version, preferred ABI and
     * loading-unit mapping, and receives every state change.
     */
    BundleInfo hostBundleInfo;
    String componentName;
    List<Integer> loadingUnitIds;
    /**
     * Keyed by ABI name as it appears under "packages"; every parsed product is kept, not only the
     * matched one.
     */
    Map<String, AbiProduct> abiToProduct;
    /**
     * Non-null for any Bundle returned by the factories, which return null instead of a Bundle
     * without a match.
     */
    AbiProduct matchedAbiProduct;
    /**
     * Stays 0 unless loaded from JSON or changed by an update method, which use 1, 2, 4, 100, 101,
     * 102 and 103.
     */
    int state = 0;
    List<BundleStateListener> mListeners = new ArrayList<>();

    public int getBundleId() {
        return id;
    }

    public BundleInfo getBundleInfo() {
        return hostBundleInfo;
    }

    public String getComponentName() {
        return componentName;
    }

    public List<Integer> getLoadingUnitIds() {
        return loadingUnitIds;
    }

    public int getState() {
        return state;
    }

    public static class AbiProduct {
        public String md5;
        public String bundleUrl;
        public String totalProductMd5;        //  整包升级的md5
        public String totalProductUrl;        //  整包升级url
        public String codePatchOldMd5;        //  增量升级的md5
        public String codePatchNewMd5;        //  增量升级的md5
        public String abi;
    }

    /**
     * Getters below dereference matchedAbiProduct directly and assume a factory-built instance.
     */
    public String getBundleUrl() {
        return matchedAbiProduct.bundleUrl;
    }

    public String getCodePatchNewMd5() {
        return matchedAbiProduct.codePatchNewMd5;
    }

    public String getCodePatchOldMd5() {
        return matchedAbiProduct.codePatchOldMd5;
    }

    public String getMd5() {
        return matchedAbiProduct.md5;
    }

    public String getPreferredAbi() {
        return matchedAbiProduct.abi;
    }

    public String getTotalProductMd5() {
        return matchedAbiProduct.totalProductMd5;
    }

    public String getTotalProductUrl() {
        return matchedAbiProduct.totalProductUrl;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public void updateBundleStateDownloading() {
        // Every update method follows the same order: set state, let the host record it, then
        // notify listeners with the new value.
        state = 1;
        hostBundleInfo.onBundleStateChange(this);
        notifyStateChange();
    }

    public void updateDownloadFailedState() {
        state = 4;
        hostBundleInfo.onBundleStateChange(this);
        notifyStateChange();
    }

    public void updateDownloadSucceedState() {
        state = 2;
        hostBundleInfo.onBundleStateChange(this);
        notifyStateChange();
    }

    public void updateInstallFailedState() {
        state = 102;
        hostBundleInfo.onBundleStateChange(this);
        notifyStateChange();
    }

    public void updateInstallSuccessPendingState() {
        state = 101;
        hostBundleInfo.onBundleStateChange(this);
        notifyStateChange();
    }

    public void updateInstallSuccessState() {
        state = 100;
        hostBundleInfo.onBundleStateChange(this);
        notifyStateChange();
    }

    public void updateVerifyFailedState() {
        state = 103;
        hostBundleInfo.onBundleStateChange(this);
        notifyStateChange();
    }

    private void notifyStateChange() {
        // Listeners run in registration order on the caller's thread; the list is iterated
        // directly, so a listener must not add or remove listeners from inside onStateChange.
        for (BundleStateListener listener : mListeners) {
            listener.onStateChange(this.state);
        }
    }

    public boolean isBaseBundle() {
        return TextUtils.equals(this.componentName, "base");
    }

    public String toJsonString() {
        try {
            // Failures are logged and become "", so toString never throws.
            return toJson().toString();
        } catch (Exception e) {
            DynamicLogger.e(TAG, "toJsonString exception:", e);
            return "";
        }
    }

    public String generateBundleName() {
        // Example: host "app" version 3, component "feature", ABI "arm64-v8a", order 2 gives
        // "app@3@sub@feature@arm64-v8a@2".
        return String.format("%s@%d@sub@%s@%s@%d",
                hostBundleInfo.name,
                hostBundleInfo.version,
                componentName,
                getPreferredAbi(),
                id);
    }

    public JSONObject toJson() throws JSONException {
        // Keys match what fromJson reads back ("order", "name", "packages", "state");
        // "loadingUnitIds" is written but fromJson restores ids from the host's mapping instead.
        JSONObject object = new JSONObject();
        object.put("order", this.id);
        object.put("loadingUnitIds", loadingUnitIds);
        object.put("name", componentName);

        JSONObject packages = new JSONObject();
        for (String key : abiToProduct.keySet()) {
            JSONObject oneProduct = new JSONObject();
            AbiProduct abiProduct = abiToProduct.get(key);
            oneProduct.put("url", abiProduct.bundleUrl);
            oneProduct.put("abi", abiProduct.abi);
            oneProduct.put("totalProductUrl", abiProduct.totalProductUrl);
            oneProduct.put("md5", abiProduct.md5);
            oneProduct.put("totalProductMd5", abiProduct.totalProductMd5);
            oneProduct.put("codePatchNewMd5", abiProduct.codePatchNewMd5);
            oneProduct.put("codePatchOldMd5", abiProduct.codePatchOldMd5);
            packages.put(key, oneProduct);
        }
        object.put("packages", packages);
        object.put("state", this.state);
        return object;
    }

    public void addBundleStateListener(BundleStateListener listener) {
        // Duplicates are allowed and would be notified twice; remove drops only the first equal
        // entry.
        mListeners.add(listener);
    }

    public void removeBundleStateListener(BundleStateListener listener) {
        mListeners.remove(listener);
    }

    public boolean containLoadingUnit(int id) {
        //  loading unit 1 对应 base 包
        if (id == 1) {
            return isBaseBundle();
        }

        for (int i : this.loadingUnitIds) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    static Bundle fromJson(JSONObject object, BundleInfo info) throws JSONException{
        // Null input gives null; a missing "order" defaults to 1, and a missing "packages" object
        // throws JSONException.
        if (object == null || info == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.hostBundleInfo = info;
        bundle.id = object.optInt("order", 1);
        bundle.componentName = object.optString("name");
        // Ids come from the host's name-to-units map, not from the JSON, so they reflect the
        // mapping at load time.
        bundle.loadingUnitIds = info.loadingUnitsMapping.get(bundle.componentName);
        JSONObject abiProduct = object.getJSONObject("packages");
        String abi;
        bundle.abiToProduct = new HashMap<>();
        for (final Iterator<String> keys = abiProduct.keys(); keys.hasNext();) {
            abi = keys.next();
            JSONObject product = abiProduct.getJSONObject(abi);
            if (product == null) {
                DynamicLogger.e(TAG, "Can't find target package, current arch: " + abi);
                continue;
            }
            AbiProduct oneProduct = new AbiProduct();
            oneProduct.bundleUrl = product.optString("url", "");
            oneProduct.md5 = product.optString("md5", "");
            oneProduct.abi = abi;
            oneProduct.totalProductMd5 = product.optString("totalProductMd5", "");
            oneProduct.totalProductUrl = product.optString("totalProductUrl", "");
            oneProduct.codePatchOldMd5 = product.optString("codePatchOldMd5", "");
            oneProduct.codePatchNewMd5 = product.optString("codePatchNewMd5", "");
            bundle.abiToProduct.put(abi, oneProduct);
        }
        // Only the product for the host's preferred ABI is used; if that ABI is absent the whole
        // bundle is discarded.
        bundle.matchedAbiProduct = bundle.abiToProduct.get(info.getPreferredAbi());
        if (bundle.matchedAbiProduct == null) {
            DynamicLogger.e(TAG, "Can't init matchedApiProduct in json:" + object);
            return null;
        }
        if (object.has("state")) {
            // A saved state is restored as is; otherwise state stays 0.
            bundle.state = object.getInt("state");
        }
        // The host is told about the bundle, with its restored state, before the caller receives
        // it.
        bundle.hostBundleInfo.onBundleStateChange(bundle);
        return bundle;
    }

    static Bundle fromSaveuResponse(JSONObject response, BundleInfo info) throws Exception{
        // Same as fromJson except that the name defaults to "" and loading-unit ids come from
        // getLoadingUnitIdsByName.
        if (response == null || info == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.hostBundleInfo = info;
        bundle.id = response.optInt("order", 1);
        bundle.componentName = response.optString("name", "");
        bundle.loadingUnitIds = info.getLoadingUnitIdsByName(bundle.componentName);
        JSONObject abiProduct = response.getJSONObject("packages");
        bundle.abiToProduct = new HashMap<>();
        String abi;
        for (final Iterator<String> keys = abiProduct.keys(); keys.hasNext();) {
            abi = keys.next();
            JSONObject product = abiProduct.getJSONObject(abi);
            if (product == null) {
                DynamicLogger.d(TAG, "Can't find target package, current arch: " + abi);
                continue;
            }
            AbiProduct oneProduct = new AbiProduct();
            oneProduct.bundleUrl = product.optString("url", "");
            oneProduct.abi = abi;
            oneProduct.md5 = product.optString("md5", "");
            oneProduct.totalProductMd5 = product.optString("totalProductMd5", "");
            oneProduct.totalProductUrl = product.optString("totalProductUrl", "");
            oneProduct.codePatchOldMd5 = product.optString("codePatchOldMd5", "");
            oneProduct.codePatchNewMd5 = product.optString("codePatchNewMd5", "");
            bundle.abiToProduct.put(abi, oneProduct);
        }
        bundle.matchedAbiProduct = bundle.abiToProduct.get(info.getPreferredAbi());
        if (bundle.matchedAbiProduct == null) {
            DynamicLogger.e(TAG, "Can't init matchedApiProduct in saveu:" + response);
            return null;
        }
        if (response.has("state")) {
            bundle.state = response.getInt("state");
        }
        bundle.hostBundleInfo.onBundleStateChange(bundle);
        return bundle;
    }

    /**
     * Receives only the new state code, not the Bundle that changed.
     */
    public interface BundleStateListener {
        void onStateChange(int state);
    }
}
