/*
 * Builds the configuration request body and handles the server's reply for dynamically delivered
 * Flutter bundles, overriding the body, URL and response hooks of BaseServerConfigManager.
 * generateBody reports the currently installed bundle id and version. handleResponse walks the
 * "data.flutter" array. For each entry it either rolls back an offline installed bundle or fetches
 * a per-entry config from its URL, falling back to backup URLs. It parses the config into
 * BundleInfo items and passes them to handleBundleInfo. In update mode (1) it downloads the valid
 * item with the highest target version. In rollback mode (2) it applies the first original bundle.
 */
package com.bytedance.flutter.vessel.dynamic.bdc;

import android.text.TextUtils;

import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.flutter.vessel.dynamic.network.BaseServerConfigManager;
import com.bytedance.flutter.vessel.dynamic.reporter.PluginReportManager;
import com.bytedance.flutter.vessel.dynamic.util.Version;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBdcServerConfigManager extends BaseServerConfigManager {
    private static final String TAG = "vessel-" + DefaultBdcServerConfigManager.class.getSimpleName();
    private static final String REQUEST_URL = "https://plugin-config.example/api/plugin/config/v4/";

    @Override
    public byte[] generateBody() {
        final JSONObject object = new JSONObject();
        final JSONObject object1 = new JSONObject();
        try {
            object1.put("type", "Android");
            final JSONArray packageArray = new JSONArray();
            BundleInfo bundle = (BundleInfo) VesselDynamic.getBundleManager().getInstalledBundle();
            if (bundle != null) {
                final JSONObject packageObject = new JSONObject();
                packageObject.put("id", bundle.getId());
                final JSONArray versions = new JSONArray();
                versions.put(bundle.getVersion());
                packageObject.put("version", versions);
                packageArray.put(packageObject);
            }
            object1.put("package", packageArray);
            object.put("flutter", object1);
            return object.toString().getBytes();
        } catch (JSONException e) {
            DynamicLogger.e(TAG, "QueryServerTask.generateBody() exception:", e);
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Shared by both handle modes: an item counts as "original" only if it is flagged original and
     * is not offline, and in that case the bundle manager is told to update to it before true is
     * returned.
     */
    private boolean checkAndUpdateIfIsOriginalBundle(BundleInfo item) {
        if (item.isOriginalBundle() && !item.getIsOffline()) {
            VesselDynamic.getBundleManager().updateOriginalBundle(item);
            return true;
        }
        return false;
    }

    private boolean checkBaseBundle(BundleInfo item) {
        // Checks run in a fixed order and the first failure reports its own event code (21 to 24)
        // and returns false; any exception reports 25 and also returns false, so callers only ever
        // see a boolean.
        try {
            //  对齐 baseline
            int baselineCode = Version.getBaseVersionCode(item.isOfficialVersionCode());
            // The host's base version code, chosen by the item's official-code flag, must equal
            // the bundle's baseline exactly; e.g. host 120 and bundle 118 reject the item.
            if (baselineCode != item.getBaseVersionCode()) {
                DynamicLogger.d(TAG, "Baseline version not match," +
                        "host baseline: " + baselineCode + ", bundle baseline: " + item.getBaseVersionCode());
                VesselDynamic.getAdapter().getErrorInfoNotifier().onErrorInfo("Baseline version not match," +
                        "host baseline: " + baselineCode + ", bundle baseline: " + item.getBaseVersionCode());
                PluginReportManager.getInstance().notifyPluginEvent(
                        21, item.getBaseBundle());
                return false;
            }

            //  大版本校验, 校验base版本是否小于target
            if (item.getBaseVersionCode() >= item.getTargetVersionCode()) {
                DynamicLogger.d(TAG, "Invalid bundle? Target version is less/equal to baseline: " + item.getBaseVersionCode()
                        + ", target version: " + item.getTargetVersionCode());
                VesselDynamic.getAdapter().getErrorInfoNotifier().onErrorInfo("Target version is less/equal to baseline: " + item.getBaseVersionCode()
                        + ", target version: " + item.getTargetVersionCode());
                PluginReportManager.getInstance().notifyPluginEvent(
                        22, item.getBaseBundle());
                return false;
            }

            // Asks the bundle manager, keyed by the base bundle id, whether this item is already
            // present; a false answer is reported but is not treated as an error.
            if (!VesselDynamic.getBundleManager().isBundleNeedDownload(item, item.getBaseBundleId())) {
                DynamicLogger.d(TAG, "The bundle don't need to be downloaded, skip");
                PluginReportManager.getInstance().notifyPluginEvent(23,
                        item.getBaseBundle());
                return false;
            }

            // An item whose sub-bundle list is empty has nothing to download.
            if (item.getBundles().size() == 0) {
                DynamicLogger.d(TAG, "The bundleInfo don't have any sub bundles");
                PluginReportManager.getInstance().notifyPluginEvent(24,
                        item.getBaseBundle());
                return false;
            }

            return true;
        } catch (Exception e) {
            DynamicLogger.e(TAG, "checkBundle exception:", e);
            PluginReportManager.getInstance().notifyPluginErrorEvent(25, null, e);
            return false;
        }
    }

    /**
     * @param list
     * @param handleMode : 1表示更新, 2表示回滚
     * @return 是否已触发下载或已完成回滚处理
     */
    private boolean handleBundleInfo(List<BundleInfo> list, int handleMode) {
        // Holds the best candidate in update mode; e.g. valid items with targets 121, 125 and 123
        // end with the 125 item selected.
        BundleInfo latestBundleInfo = null;
        for (BundleInfo item : list) {
            DynamicLogger.d(TAG, "BundleInfo parsed: " + item + " " + handleMode);
            // Offline items are rolled back in either mode, with the flag false, and never become
            // download candidates.
            if (item.getIsOffline()) {
                VesselDynamic.getBundleManager().rollbackBundleIfNeed(item, false);
                continue;
            }
            if (handleMode == 1) {
                boolean isOriginalBundle = checkAndUpdateIfIsOriginalBundle(item);
                // Original bundles are applied immediately by checkAndUpdateIfIsOriginalBundle and
                // are excluded from version comparison.
                if (!isOriginalBundle && checkBaseBundle(item)) {
                    if (latestBundleInfo == null) {
                        latestBundleInfo = item;
                    } else {
                        // Strictly greater, so on equal target versions the earlier item in the
                        // list wins.
                        if (item.getTargetVersionCode() > latestBundleInfo.getTargetVersionCode()) {
                            latestBundleInfo = item;
                        }
                    }
                }
            } else if (handleMode == 2) {
                // Rollback stops at the first original, non-offline item, so later items are not
                // examined.
                if (checkAndUpdateIfIsOriginalBundle(item)) {
                    break;
                }
            }
        }

        // Rollback mode reports event 9 and returns true whether or not an original bundle was
        // found.
        if (handleMode == 2) {
            PluginReportManager.getInstance().notifyPluginEvent(9, null);
            return true;
        }
        if (latestBundleInfo != null) {
            BundleInfo bundleInfo = latestBundleInfo;
            // At most one download is started per list: only the single highest-target item that
            // passed every check.
            VesselDynamic.getBundleManager().getDownloader().downloadBundle(bundleInfo, bundleInfo.getBaseBundleId(), false);
            return true;
        }
        return false;
    }

    /**
     * Returns the body only for status 200, with each line followed by "\n"; any other status, or
     * any exception, gives "", which the caller treats as failure.
     * HttpURLConnection.getInputStream throws for error statuses, so those usually end in the
     * catch branch.
     */
    private String handleConfigRequest(String url, String id) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            InputStream inputStream = httpURLConnection.getInputStream();
            final int httpStatusCode = httpURLConnection.getResponseCode();
            String result = "";
            if (inputStream != null && httpStatusCode == 200) {
                InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader reader = new BufferedReader(streamReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    result += line + "\n";
                }
                reader.close();
                DynamicLogger.d(TAG, "handleConfigRequest: " + result);
                return result;
            } else {
                DynamicLogger.d(TAG, "handleConfigRequest fail: " + httpStatusCode);
            }
            return result;
        } catch (Exception e) {
            DynamicLogger.e(TAG, "handleConfigRequest exception:", e);
        } finally {
            // The connection is released on every path, including after an exception.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return "";
    }

    @Override
    public void handleResponse(JSONObject response, int handleMode) throws Exception {
        JSONArray bundlesList = response.getJSONObject("data").getJSONArray("flutter");
        if (bundlesList != null && bundlesList.length() > 0) {
            for (int i = 0; i < bundlesList.length(); i++) {
                JSONObject parent = bundlesList.getJSONObject(i);
                String url = parent.getString("url");
                // An entry with an empty URL carries no config to fetch and is handled as an
                // offline notice, then skipped.
                if (TextUtils.isEmpty(url)) {
                    //  离线包的处理
                    PluginReportManager.getInstance().notifyPluginEvent(8, null);
                    if (parent.optBoolean("offline", false)) {
                        String bundleName = parent.optString("name", "");
                        int bundleId = parent.optInt("id", 0);
                        int bundleVersion = parent.optInt("version", 0);
                        BundleInfo currentBundleInfo = (BundleInfo) VesselDynamic.getBundleManager().getInstalledBundle();
                        // The installed bundle is rolled back only when version, id and name all
                        // match the notice; absent fields default to 0 and "".
                        if (currentBundleInfo != null && currentBundleInfo.getVersion() == bundleVersion && currentBundleInfo.getId() == bundleId && TextUtils.equals(currentBundleInfo.getName(), bundleName)) {
                            VesselDynamic.getBundleManager().rollbackBundleIfNeed(currentBundleInfo, true);
                        }
                    }
                    continue;
                }
                String id = parent.getString("id");
                String responseFile = handleConfigRequest(url, id);
                JSONArray backUpUrls = null;
                if (TextUtils.isEmpty(responseFile)) {
                    // getJSONArray throws when "backup_urls" is absent, so a failed primary
                    // request with no backup list ends handleResponse with a JSONException.
                    backUpUrls = parent.getJSONArray("backup_urls");
                    if (backUpUrls != null && backUpUrls.length() > 0) {
                        // Backup URLs are tried in order and the loop stops at the first non-empty
                        // response.
                        for (int j = 0; j < backUpUrls.length(); ++j) {
                            String backUpUrl = backUpUrls.getString(j);
                            DynamicLogger.d(TAG, "Try back url: " + backUpUrl);
                            id = parent.getString("id");
                            responseFile = handleConfigRequest(backUpUrl, id);
                            if (!TextUtils.isEmpty(responseFile)) {
                                break;
                            }
                        }
                    }
                    // When every URL fails the whole response is abandoned with an exception, so
                    // entries after this one are not processed.
                    if (TextUtils.isEmpty(responseFile)) {
                        DynamicLogger.d(TAG, "Request config fail(" + response);
                        PluginReportManager.getInstance().notifyPluginEvent(10, null);
                        throw new Exception("Request config fail(" + response);
                    }
                }

                // The fetched text must parse as a JSON array; otherwise JSONException propagates
                // out of handleResponse.
                List<BundleInfo> list = BundleInfo.fromSaveuResponse(parent, new JSONArray(responseFile));
                if (list == null || list.size() <= 0) {
                    PluginReportManager.getInstance().notifyPluginEvent(
                            6, null, responseFile);
                    DynamicLogger.d(TAG, "Can't generate bundleInfo from response: " + responseFile);
                    continue;
                }

                // A false result means no download was started in update mode (rollback always
                // returns true), and it is reported with the raw config text.
                if (!handleBundleInfo(list, handleMode)) {
                    PluginReportManager.getInstance().notifyPluginEvent(
                            14, null, responseFile);
                }
            }
        } else {
            // An empty "flutter" array is reported along with the full response.
            PluginReportManager.getInstance().notifyPluginEvent(
                    7, null, response.toString());
        }
    }

    @Override
    public String getUrl() {
        return REQUEST_URL;
    }
}
