/*
 * Models one downloadable code bundle release: version gating, device ABI choice, sub-bundle
 * lookup, state tracking and conversion to and from JSON. Instances come from fromJson (a saved
 * record, in the shape toJson writes), from fromSaveuResponse (a server response whose items
 * become one instance each), or from createFakeBundleInfoForBaseVersion for the host's built-in
 * code. Both parsers reject entries whose base version code differs from the host's, whose target
 * is below it, or which no device ABI supports. Sub-bundles report state changes through
 * onBundleStateChange, which may delete cached files. Every method that checks PatchProxy first
 * returns the redirect's result instead of its own body when isSupported is set.
 */
package com.bytedance.flutter.vessel.dynamic.bdc.bundle;

import android.text.TextUtils;

import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.flutter.vessel.dynamic.pkg.Dependency;
import com.bytedance.flutter.vessel.dynamic.util.AndroidUtils;
import com.bytedance.flutter.vessel.dynamic.util.Version;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleInfo implements Comparable<BundleInfo> {
    // 最原始，和宿主捆绑在一起的版本的ID，小于等于0
    public static final int FAKE_BUNDLE_INFO_ID = -1;

    // 对应基准包中的版本
    public static final String BASE_BUNDLE_NAME = "base";//最基础的bundle

    /**
     * Same value getBaseBundle passes as the part id when it looks up the base sub-bundle.
     */
    public static final int BASE_BUNDLE_UNIT_ID = 1;

    public static final int BUNDLE_TYPE_UPDATE = 1;

    public static final int BUNDLE_TYPE_ROLLBACK = 2;

    /**
     * Default for installPolicy. Neither parser here writes installPolicy, so every instance built
     * in this class keeps this value.
     */
    public static final int BUNDLE_INSTALL_POLICY_SILENT = 1;

    public static final int BUNDLE_INSTALL_POLICY_HINT = 2;

    /**
     * Static, so one redirect object covers all instances and the static factories. It is handed
     * to every PatchProxy.proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Evaluates to "vessel-BundleInfo" and tags every log line from this class.
     */
    private static final String TAG = "vessel-" + BundleInfo.class.getSimpleName();

    //--------------------------------数据--------------------------------------
    /**
     * 服务器分配的id
     */
    int id;
    /**
     * 版本号
     */
    int version;
    /**
     * 安装策略
     */
    int installPolicy = BUNDLE_INSTALL_POLICY_SILENT;
    /**
     * 包名
     */
    String packageName;
    /**
     * 是否只允许在wifi下下载
     */
    boolean isWifiOnly;
    /**
     * 是否禁用下载
     */
    boolean isOffline;
    /**
     * 名称
     */
    String name;
    /**
     * bundle构建时的基准版本号
     */
    int baseVersionCode;
    /**
     * 最低能分发到的版本号
     */
    int targetVersionCode;
    /**
     * 是否宿主注册的标准版本号
     */
    boolean isStandardVersionCode;
    /**
     * bundle 子包列表
     */
    List<Bundle> bundles;
    /**
     * 插件之间的依赖关系
     */
    List<Dependency> dependencies;
    /**
     * 模块与插件的映射关系
     */
    Map<String, List<Integer>> loadingUnitsMapping;
    /**
     * 插件支持的ABI，采用标准的表述方式，如arm64-v8a, armeabi, armeabi-v7a
     */
    List<String> archs;
    /**
     * 状态
     */
    int state = 0;

    /**
     * Set by the parsers to getBundleId() of a sub-bundle whose isBaseBundle() is true; if several
     * are, the last one wins. It stays 0 when none is, and clearBundleCacheIfExist passes it to
     * the delete calls.
     */
    int baseBundleId;//基bundleInfo的base bundle id

    /**
     * Chosen by walking AndroidUtils.getABIs() in order and taking the first entry also listed in
     * archs. The device's order therefore decides between several supported ABIs.
     */
    String preferredAbi;//与实际设备可兼容的并且bundle支持的abi

    public int getBaseBundleId() {
        return baseBundleId;
    }

    public int getBaseVersionCode() {
        return baseVersionCode;
    }

    /**
     * Returns the live list, not a copy. On an instance made with new, it is null until a parser
     * or the fake factory sets it.
     */
    public List<Bundle> getBundles() {
        return bundles;
    }

    public int getId() {
        return id;
    }

    public int getInstallPolicy() {
        return installPolicy;
    }

    public boolean getIsOffline() {
        return isOffline;
    }

    public boolean getIsWifiOnly() {
        return isWifiOnly;
    }

    public String getName() {
        return name;
    }

    public String getPreferredAbi() {
        return preferredAbi;
    }

    public int getTargetVersionCode() {
        return targetVersionCode;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Reports isStandardVersionCode under a different name; the JSON key is still
     * "isStandardVersionCode".
     */
    public boolean isOfficialVersionCode() {
        return isStandardVersionCode;
    }

    /**
     * There is no matching call that clears the flag. toJson writes it, so a saved record keeps
     * it.
     */
    public void markOffline() {
        isOffline = true;
    }

    /**
     * 基础bundle
     */
    public Bundle getBaseBundle() {
        // When a redirect is registered and reports isSupported, its result is returned and the
        // lookup below is skipped. The same guard opens each method that follows.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22453);
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        // Part id 1 is BASE_BUNDLE_UNIT_ID. The result is null when no sub-bundle carries that id,
        // for example on the fake host instance, whose list is empty.
        return getBundleByPartId(1);
    }

    private void clearBundleCacheIfExist() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22450);
        if (proxy.isSupported) {
            return;
        }
        // Removes both the downloaded and the installed copy of the base sub-bundle through the
        // shared bundle manager. It is keyed by baseBundleId, so it targets bundle 0 if parsing
        // never found a base bundle.
        VesselDynamic.getBundleManager().getDownloader().deleteBundle(this, baseBundleId);
        VesselDynamic.getBundleManager().getInstaller().deleteBundle(this, baseBundleId);
    }

    private JSONArray convertArch() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22452);
        if (proxy.isSupported) {
            return (JSONArray) proxy.result;
        }
        JSONArray jsonArray = new JSONArray();
        // Null or empty lists give an empty array, so toJson always writes "arch"; the two
        // converters below do the same (an empty object for dependencies).
        if (archs != null && archs.size() > 0) {
            Iterator<String> iterator = archs.iterator();
            while (iterator.hasNext()) {
                jsonArray.put(iterator.next());
            }
        }
        return jsonArray;
    }

    private JSONArray convertBundles() throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22454);
        if (proxy.isSupported) {
            return (JSONArray) proxy.result;
        }
        JSONArray jsonArray = new JSONArray();
        if (bundles != null && bundles.size() > 0) {
            Iterator<Bundle> iterator = bundles.iterator();
            while (iterator.hasNext()) {
                jsonArray.put(iterator.next().toJson());
            }
        }
        return jsonArray;
    }

    private JSONObject convertDependencies() throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22457);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        // One object keyed by dependency name, the form fromJson and the server config read.
        JSONObject jsonObject = new JSONObject();
        if (dependencies != null && dependencies.size() > 0) {
            Iterator<Dependency> iterator = dependencies.iterator();
            while (iterator.hasNext()) {
                Dependency dependency = iterator.next();
                // Dependency.toJson() returns an object keyed by the dependency's own name, and
                // only the inner value is kept. For example {"foo":{...}} contributes "foo" ->
                // {...} to the merged object.
                jsonObject.put(dependency.name, dependency.toJson().get(dependency.name));
            }
        }
        return jsonObject;
    }

    public String generateBundleInfoName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22444);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // For name "foo", version 3 and id 42, this yields "bundle@foo@3@42". A null name is
        // printed as "null".
        return String.format("bundle@%s@%d@%d", name, version, id);
    }

    public int getState() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22447);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // The stored state is ignored for the host's own bundle, so the fake instance and any
        // record matching the host versions always report 100.
        return isOriginalBundle() ? 100 : state;
    }

    /**
     * 是否为host中的bundleInfo，此时baseVersionCode = targetVersionCode
     */
    public boolean isOriginalBundle() {
        // Declared before the proxy check so the flag starts false. It only becomes true when the
        // version test below passes.
        boolean original = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22443);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // All three codes must agree. If the host base code is 5000, base=5000 and target=5000 is
        // original, while base=5000 and target=5001 is a real update.
        if (baseVersionCode == targetVersionCode && baseVersionCode == Version.getBaseVersionCode(isStandardVersionCode)) {
            original = true;
        }
        return original;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22455);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Serialising through toJson keeps the text in the same form fromJson reads. On a
        // JSONException the method logs and returns an empty string instead of throwing.
        try {
            JSONObject jsonObject = toJson();
            return jsonObject.toString();
        } catch (JSONException e) {
            DynamicLogger.e(TAG, "toString exception: ", e);
            return "";
        }
    }

    public static BundleInfo createFakeBundleInfoForBaseVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22448);
        if (proxy.isSupported) {
            return (BundleInfo) proxy.result;
        }
        BundleInfo bundleInfo = new BundleInfo();
        // Equals FAKE_BUNDLE_INFO_ID.
        bundleInfo.id = -1;
        bundleInfo.packageName = VesselDynamic.getContext().getPackageName();
        bundleInfo.name = "Fake_Host_BundleInfo";
        bundleInfo.isWifiOnly = false;
        bundleInfo.isOffline = false;
        bundleInfo.version = 0;
        // A standard version code is used whenever the host cannot use custom ones. The base and
        // target codes below are then read from the matching source.
        bundleInfo.isStandardVersionCode = !Version.canUseCustomVersionCode();
        bundleInfo.baseVersionCode = Version.getBaseVersionCode(bundleInfo.isStandardVersionCode);
        bundleInfo.targetVersionCode = Version.getBaseVersionCode(bundleInfo.isStandardVersionCode);
        // Empty collections rather than nulls, so toJson, getBundleByUnitId and
        // getLoadingUnitIdsByName work on this instance. getBaseBundle still returns null because
        // no sub-bundle exists.
        bundleInfo.bundles = new ArrayList();
        bundleInfo.state = 100;
        bundleInfo.dependencies = new ArrayList();
        bundleInfo.loadingUnitsMapping = new HashMap();
        bundleInfo.archs = new ArrayList();
        // Takes the device's first reported ABI for both archs and preferredAbi. getABIs() must
        // return at least one entry, or this throws ArrayIndexOutOfBoundsException.
        bundleInfo.archs.add(AndroidUtils.getABIs()[0]);
        bundleInfo.preferredAbi = AndroidUtils.getABIs()[0];
        return bundleInfo;
    }

    /**
     * Key names and shapes here are the ones fromJson reads back, such as "isWifiOnly" and "arch"
     * as an array. They differ from the server form fromSaveuResponse parses ("wifionly",
     * "offline", "arch" as an object).
     */
    public JSONObject toJson() throws JSONException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22459);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", this.name);
        jsonObject.put("version", this.version);
        jsonObject.put("id", this.id);
        jsonObject.put("isWifiOnly", this.isWifiOnly);
        jsonObject.put("isOffline", this.isOffline);
        jsonObject.put("baseVersionCode", this.baseVersionCode);
        jsonObject.put("targetVersionCode", this.targetVersionCode);
        jsonObject.put("isStandardVersionCode", this.isStandardVersionCode);
        // A null mapping is written as an empty map, so the "mapping" key is always present.
        // fromJson requires that key.
        jsonObject.put("mapping", loadingUnitsMapping != null ? new JSONObject(this.loadingUnitsMapping) : new HashMap());
        jsonObject.put("packageName", this.packageName);
        // The raw field is written, not getState(); fromJson later forces 100 again if the record
        // is the host's own bundle.
        jsonObject.put("state", this.state);
        jsonObject.put("dependencies", convertDependencies());
        jsonObject.put("bundles", convertBundles());
        jsonObject.put("arch", convertArch());
        return jsonObject;
    }

    //--------------------------------查询方法--------------------------------------
    public List<Integer> getLoadingUnitIdsByName(String funName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{funName}, this, changeQuickRedirect, false, 22446);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // When the name is absent, a fresh empty list is returned. Otherwise the stored list
        // itself is returned, so changes to it alter this instance's mapping.
        return !loadingUnitsMapping.containsKey(funName) ? new ArrayList() : loadingUnitsMapping.get(funName);
    }

    @Override
    public int compareTo(BundleInfo other) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 22445);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // A null argument sorts first: any instance is greater than null.
        if (other == null) {
            return 1;
        }
        // Only instances of the same package, base version code and version-code standard can be
        // ordered. A mismatch throws AssertionError rather than returning a value.
        if (!TextUtils.equals(packageName, other.packageName)) {
            throw new AssertionError("Two bundles with different package name exist in the same app?");
        } else if (baseVersionCode != other.baseVersionCode) {
            throw new AssertionError("Can't compare two bundleInfo with different base version");
        } else if (isStandardVersionCode != other.isStandardVersionCode) {
            throw new AssertionError("Can't compare two bundleInfo with different version standard");
        } else if (version == other.version && TextUtils.equals(name, other.name) && id == other.id && targetVersionCode == other.targetVersionCode) {
            return 0;
        } else {
            // Ordering key order: targetVersionCode, then version, then id, then name. For example
            // target 700 vs 701 gives -1 however the versions compare.
            if (targetVersionCode != other.targetVersionCode) {
                return targetVersionCode < other.targetVersionCode ? -1 : 1;
            }
            if (version != other.version) {
                return version < other.version ? -1 : 1;
            }
            if (id != other.id) {
                return id < other.id ? -1 : 1;
            }
            // Reached only when names differ. A null name sorts below any non-null one, and two
            // non-null names use String order.
            return name == null ? -1 : other.name == null ? 1 : name.compareTo(other.name);
        }
    }

    public Bundle getBundleByPartId(int i) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 22460);
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        // Early null when the list holds fewer entries than the requested id, so ids above the
        // list size are never searched. For example part 3 in a two-entry list returns null
        // without scanning.
        if (this.bundles == null || this.bundles.size() < i) {
            return null;
        }
        // First match by getBundleId() wins; duplicates after it are never reached.
        for (Bundle bundle : bundles) {
            if (bundle.getBundleId() == i) {
                return bundle;
            }
        }
        return null;
    }

    public Bundle getBundleByUnitId(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 22449);
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        // Returns the first sub-bundle whose containLoadingUnit accepts the id, in list order. The
        // result is null when no entry does or the list is empty.
        if (this.bundles == null || this.bundles.size() < 1) {
            return null;
        }
        for (Bundle bundle : this.bundles) {
            if (bundle.containLoadingUnit(i)) {
                return bundle;
            }
        }
        return null;
    }

    /**
     * Called with a sub-bundle whose state has just changed, so this instance's state can follow
     * it. Most cases act only on the base sub-bundle, while the failure cases 102 and 103 set this
     * instance's state for any sub-bundle.
     */
    public void onBundleStateChange(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 22456).isSupported) {
            return;
        }
        // Reads the sub-bundle's state field directly. Values without a case leave this instance
        // unchanged.
        switch (bundle.state) {
            case 1:
                // Skipped when already at 1, and for any non-base sub-bundle.
                if (this.state != 1 && bundle.isBaseBundle()) {
                    this.state = 1;
                }
                return;
            case 2:
                // Sets 3 here, not 2. The guard checks for 2, so a base sub-bundle reporting 2
                // while this instance is at 3 sets 3 again.
                if (this.state != 2 && bundle.isBaseBundle()) {
                    this.state = 3;
                }
                return;
            case 100:
                if (bundle.isBaseBundle()) {
                    state = 100;
                }
                return;
            case 101:
                if (bundle.isBaseBundle()) {
                    state = 101;
                    return;
                }
                return;
            case 102:
                // A base failure deletes its cached download and install. A sub-bundle failure is
                // only logged, but the whole instance still takes state 102.
                if (bundle.isBaseBundle()) {
                    clearBundleCacheIfExist();
                } else {
                    DynamicLogger.e(TAG, "Sub bundle install failed");
                }
                this.state = 102;
                return;
            case 103:
                // Same handling as 102, with its own log text and state 103.
                if (bundle.isBaseBundle()) {
                    clearBundleCacheIfExist();
                } else {
                    DynamicLogger.e(TAG, "Sub bundle verify failed");
                }
                this.state = 103;
                return;
            default:
        }
    }

    /**
     * Reads the form toJson writes. Any missing required key or wrong type throws inside the try
     * and turns into a null result, never an exception.
     */
    public static BundleInfo fromJson(JSONObject json) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 22458);
        if (proxy.isSupported) {
            return (BundleInfo) proxy.result;
        }
        // A null input gives null with no log line.
        if (json == null) {
            return null;
        }
        try {
            BundleInfo bundleInfo = new BundleInfo();
            // id, packageName, name and the two flags fall back to defaults when absent. The
            // version fields and isStandardVersionCode below use get* and so are required.
            bundleInfo.id = json.optInt("id", 0);
            bundleInfo.packageName = json.optString("packageName", "");
            bundleInfo.name = json.optString("name", "");
            bundleInfo.isWifiOnly = json.optBoolean("isWifiOnly", false);
            bundleInfo.isOffline = json.optBoolean("isOffline", false);
            bundleInfo.version = json.getInt("version");
            bundleInfo.baseVersionCode = json.getInt("baseVersionCode");
            bundleInfo.targetVersionCode = json.getInt("targetVersionCode");
            bundleInfo.isStandardVersionCode = json.getBoolean("isStandardVersionCode");
            // A custom-code record is accepted only when the host allows custom codes. A
            // standard-code record is always checked further.
            if (bundleInfo.isStandardVersionCode || Version.canUseCustomVersionCode()) {
                // Base must equal the host base exactly, and target must be at least that base.
                // With host base 700, base 700 and target 650 is rejected, while base 700 and
                // target 700 or higher passes.
                if (bundleInfo.baseVersionCode != Version.getBaseVersionCode(bundleInfo.isStandardVersionCode) || bundleInfo.targetVersionCode < Version.getBaseVersionCode(bundleInfo.isStandardVersionCode)) {
                    DynamicLogger.d(TAG, "This bundle's version not match");
                    return null;
                }
                // The mapping object is required here, unlike in fromSaveuResponse. Each key
                // becomes a module name whose array of ints becomes its unit-id list.
                bundleInfo.loadingUnitsMapping = new HashMap<>();
                JSONObject mappingObject = json.getJSONObject("mapping");
                Iterator<String> moduleNames = mappingObject.keys();
                while (moduleNames.hasNext()) {
                    String moduleName = moduleNames.next();
                    List<Integer> unitIdList = new ArrayList<>();
                    JSONArray unitIds = mappingObject.getJSONArray(moduleName);
                    for (int i = 0; i < unitIds.length(); i++) {
                        unitIdList.add(Integer.valueOf(unitIds.getInt(i)));
                    }
                    bundleInfo.loadingUnitsMapping.put(moduleName, unitIdList);
                }
                bundleInfo.archs = new ArrayList();
                // "arch" is required and read as an array of ABI strings, matching what
                // convertArch writes.
                JSONArray archArray = json.getJSONArray("arch");
                for (int i = 0; i < archArray.length(); i++) {
                    bundleInfo.archs.add(archArray.getString(i));
                }
                for (String abi : AndroidUtils.getABIs()) {
                    if (bundleInfo.archs.contains(abi)) {
                        bundleInfo.preferredAbi = abi;
                        break;
                    }
                }
                // No overlap between the device ABIs and archs leaves preferredAbi unset, and the
                // record is refused.
                if (TextUtils.isEmpty(bundleInfo.preferredAbi)) {
                    DynamicLogger.d(TAG, "This bundle don't support all abis in current device");
                    return null;
                }
                bundleInfo.bundles = new ArrayList<>();

                // Sub-bundles that fail to parse are logged and dropped while the rest are kept. A
                // sub-bundle is handed this instance while it is still half built.
                JSONArray bundlesJsonArray = json.getJSONArray("bundles");
                for (int i = 0; i < bundlesJsonArray.length(); i++) {
                    Bundle bundle = Bundle.fromJson(bundlesJsonArray.getJSONObject(i), bundleInfo);
                    if (bundle != null) {
                        bundleInfo.bundles.add(bundle);
                        if (bundle.isBaseBundle()) {
                            bundleInfo.baseBundleId = bundle.getBundleId();
                        }
                    } else {
                        DynamicLogger.e(TAG, "Bundle parsed and get null");
                    }
                }

                // A record with no usable sub-bundle is refused, even if the JSON array was
                // present.
                if (bundleInfo.bundles.size() == 0) {
                    return null;
                }
                bundleInfo.dependencies = new ArrayList<>();
                // Optional: a missing or non-object "dependencies" leaves an empty list.
                JSONObject dependenciesObject = json.optJSONObject("dependencies");
                if (dependenciesObject != null) {
                    Iterator<String> dependencyNames = dependenciesObject.keys();
                    while (dependencyNames.hasNext()) {
                        String packageName = dependencyNames.next();
                        Dependency dependency = new Dependency();
                        dependency.name = packageName;
                        JSONObject packageNameObject = dependenciesObject.getJSONObject(packageName);
                        if (packageNameObject != null) {
                            // getString throws when a key is absent, so each dependency entry must
                            // have both "minVersion" and "maxVersion". An empty string leaves that
                            // bound unset, and an unparsable one is printed and also left unset
                            // without failing the record.
                            String minVersionString = packageNameObject.getString("minVersion");
                            if (!TextUtils.isEmpty(minVersionString)) {
                                try {
                                    dependency.minVersion = Version.parse(minVersionString);
                                } catch (Version.InvalidDartVersionException e) {
                                    e.printStackTrace();
                                }
                            }
                            String maxVersionString = packageNameObject.getString("maxVersion");
                            if (!TextUtils.isEmpty(maxVersionString)) {
                                try {
                                    dependency.maxVersion = Version.parse(maxVersionString);
                                } catch (Version.InvalidDartVersionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        bundleInfo.dependencies.add(dependency);
                    }
                }
                // The saved state is restored when present and otherwise stays 0.
                if (json.has("state")) {
                    bundleInfo.state = json.getInt("state");
                }
                // The host's own bundle is always stored with state 100, whatever was saved.
                if (!bundleInfo.isOriginalBundle()) {
                    return bundleInfo;
                }
                bundleInfo.state = 100;
                return bundleInfo;
            }
            DynamicLogger.d(TAG, "This bundle is custom version but the host app is standard version");
            return null;
        } catch (Exception e) {
            DynamicLogger.e(TAG, "fromJson exception", e);
            return null;
        }
    }

    /**
     * Builds one instance per entry in items. Shared fields (id, packageName, name, wifionly,
     * offline, version, dependencies, state) come from response, and per-base-version fields come
     * from each item.
     */
    public static List<BundleInfo> fromSaveuResponse(JSONObject response, JSONArray items) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{response, items}, null, changeQuickRedirect, true, 22451);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        try {
            // Null or empty input returns null, not an empty list. Callers see null here and for
            // any thrown exception, and an empty list only when every item was filtered out.
            if (response == null || items == null || items.length() == 0) {
                return null;
            }
            List<BundleInfo> bundleInfos = new ArrayList<>();

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                BundleInfo bundleInfo = new BundleInfo();
                // Every instance built from one response gets the same id, name and version. Items
                // differ only in their version codes, mapping, arch and sub-bundles.
                bundleInfo.id = response.optInt("id", 0);
                bundleInfo.packageName = response.optString("packageName", "");
                bundleInfo.name = response.optString("name", "");
                // Server keys are "wifionly" and "offline", not the "isWifiOnly" and "isOffline"
                // keys toJson writes.
                bundleInfo.isWifiOnly = response.optBoolean("wifionly", false);
                bundleInfo.isOffline = response.optBoolean("offline", false);
                bundleInfo.version = response.getInt("version");
                bundleInfo.baseVersionCode = item.getInt("baseVersionCode");
                bundleInfo.targetVersionCode = item.getInt("targetVersionCode");
                // Unlike fromJson, a missing flag counts as standard here.
                bundleInfo.isStandardVersionCode = item.optBoolean("isStandardVersionCode", true);
                if (bundleInfo.isStandardVersionCode || Version.canUseCustomVersionCode()) {
                    // Same host version gate as fromJson. A failing item is logged and skipped,
                    // and the loop carries on with the next item.
                    if (bundleInfo.baseVersionCode != Version.getBaseVersionCode(bundleInfo.isStandardVersionCode) || bundleInfo.targetVersionCode < Version.getBaseVersionCode(bundleInfo.isStandardVersionCode)) {
                        DynamicLogger.d(TAG, "This bundle's version not match");
                    } else {
                        bundleInfo.loadingUnitsMapping = new HashMap<>();
                        // Mapping is optional here. Without it the item keeps an empty mapping, so
                        // getLoadingUnitIdsByName returns empty lists.
                        if (item.has("mapping")) {
                            JSONObject mappingObject = item.getJSONObject("mapping");
                            Iterator<String> moduleNames = mappingObject.keys();
                            while (moduleNames.hasNext()) {
                                String moduleName = moduleNames.next();
                                bundleInfo.loadingUnitsMapping.put(moduleName, new ArrayList<>());
                                JSONArray unitIds = mappingObject.getJSONArray(moduleName);
                                for (int unitIndex = 0; unitIndex < unitIds.length(); unitIndex++) {
                                    bundleInfo.loadingUnitsMapping.get(moduleName).add(Integer.valueOf(unitIds.getInt(unitIndex)));
                                }
                            }
                        }
                        bundleInfo.archs = new ArrayList();
                        // Here "arch" is an object whose keys are the ABI names. Its values are
                        // not read.
                        if (item.has("arch")) {
                            Iterator<String> archNames = item.getJSONObject("arch").keys();
                            while (archNames.hasNext()) {
                                bundleInfo.archs.add(archNames.next());
                            }
                            // A missing or empty "arch" drops the item silently with no log,
                            // because bundles stays unset and the item is never added.
                            if (bundleInfo.archs.size() != 0) {
                                for (String abi : AndroidUtils.getABIs()) {
                                    if (bundleInfo.archs.contains(abi)) {
                                        bundleInfo.preferredAbi = abi;
                                        break;
                                    }
                                }
                                if (TextUtils.isEmpty(bundleInfo.preferredAbi)) {
                                    DynamicLogger.d(TAG, "This bundle don't support all abis in current device");
                                } else {
                                    bundleInfo.bundles = new ArrayList<>();
                                    // "bundles" is required once the ABI check passes. Its absence
                                    // throws and makes the whole call return null, discarding
                                    // items already accepted.
                                    JSONArray bundlesArray = item.getJSONArray("bundles");
                                    for (int bundleIndex = 0; bundleIndex < bundlesArray.length(); bundleIndex++) {
                                        Bundle bundle = Bundle.fromSaveuResponse(bundlesArray.getJSONObject(bundleIndex), bundleInfo);
                                        if (bundle != null) {
                                            bundleInfo.bundles.add(bundle);
                                            if (bundle.isBaseBundle()) {
                                                bundleInfo.baseBundleId = bundle.getBundleId();
                                            }
                                        } else {
                                            DynamicLogger.e(TAG, "Bundle parsed and get null");
                                        }
                                    }
                                    // An item with no parsed sub-bundle is dropped. Dependencies
                                    // and state are only read for items that survive.
                                    if (bundleInfo.bundles.size() != 0) {
                                        bundleInfo.dependencies = new ArrayList<>();
                                        // Dependencies are read from the response, so every
                                        // accepted item shares the same list contents. The rules
                                        // per entry match fromJson: both keys required, empty or
                                        // unparsable values leave the bound unset.
                                        JSONObject dependenciesObject = response.optJSONObject("dependencies");
                                        if (dependenciesObject != null) {
                                            Iterator<String> dependencyNames = dependenciesObject.keys();
                                            while (dependencyNames.hasNext()) {
                                                String dependencyName = dependencyNames.next();
                                                Dependency dependency = new Dependency();
                                                dependency.name = dependencyName;
                                                JSONObject versionRange = dependenciesObject.getJSONObject(dependencyName);
                                                if (versionRange != null) {
                                                    String minVersionString = versionRange.getString("minVersion");
                                                    if (!TextUtils.isEmpty(minVersionString)) {
                                                        try {
                                                            dependency.minVersion = Version.parse(minVersionString);
                                                        } catch (Version.InvalidDartVersionException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    String maxVersionString = versionRange.getString("maxVersion");
                                                    if (!TextUtils.isEmpty(maxVersionString)) {
                                                        try {
                                                            dependency.maxVersion = Version.parse(maxVersionString);
                                                        } catch (Version.InvalidDartVersionException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                bundleInfo.dependencies.add(dependency);
                                            }
                                        }
                                        // State comes from the response and is then forced to 100
                                        // for an item matching the host's own versions, as in
                                        // fromJson.
                                        if (response.has("state")) {
                                            bundleInfo.state = response.getInt("state");
                                        }
                                        if (bundleInfo.isOriginalBundle()) {
                                            bundleInfo.state = 100;
                                        }
                                        // Reached only after every check passed, so each returned
                                        // instance has a preferredAbi and at least one sub-bundle.
                                        bundleInfos.add(bundleInfo);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    DynamicLogger.d(TAG, "This bundle is custom version but the host app is standard version");
                }
            }
            // Items that failed a check are missing from the list. The list may be empty, but it
            // is not null.
            return bundleInfos;
        } catch (Exception e) {
            // Any exception, including a JSON type error in a single item, drops all results and
            // returns null.
            DynamicLogger.e(TAG, "fromJson exception", e);
            return null;
        }
    }
}
