/*
 * Turns dynamic-bundle request, download, install and load events into monitor events named
 * vessel_dynamic_plugin. Each notify method fills some of code, bundle, duration, error code,
 * error and extra text. report then builds three JSON objects from them for the adapter's
 * reporter. The manager also holds the last bundle given to reportInstalledBundle, which
 * getCommonBundleStateInfo reads.
 */
package com.bytedance.flutter.vessel.dynamic.reporter;

import com.bytedance.flutter.vessel.dynamic.BaseDynamicAdapter;
import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.Bundle;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the dynamic-bundle events (request, download, install and load, each with its code) to
 * the adapter's reporter, and keeps the installed bundle's state for the host.
 */
public class PluginReportManager {
    private static final String EVENT = "vessel_dynamic_plugin";
    private static final PluginReportManager sInstance = new PluginReportManager();

    private BundleInfo mInstalledBundle;

    public static PluginReportManager getInstance() {
        return sInstance;
    }

    public void reportInstalledBundle(BundleInfo installed) {
        mInstalledBundle = installed;
    }

    /** The installed bundle's name and version; empty when none is installed. */
    public JSONObject getCommonBundleStateInfo() throws JSONException {
        JSONObject info = new JSONObject();
        // Read once into a local so the name and the version come from the same object even if
        // another thread replaces it meanwhile.
        BundleInfo installed = mInstalledBundle;
        if (installed != null) {
            info.put("installed_bundle_name", installed.getName());
            info.put("installed_bundle_version", installed.getVersion());
        }
        return info;
    }

    /**
     * The notify methods differ only in which arguments reach report; values a method does not
     * take are sent as 0 or left out.
     */
    public void notifyPluginEvent(int code, Bundle bundle) {
        report(code, bundle, 0, 0, null, null);
    }

    public void notifyPluginEvent(int code, Bundle bundle, String extra) {
        report(code, bundle, 0, 0, null, extra);
    }

    public void notifyPluginSuccessEvent(int code, Bundle bundle, long duration) {
        report(code, bundle, duration, 0, null, null);
    }

    public void notifyPluginErrorEvent(int code, Bundle bundle, Throwable error) {
        report(code, bundle, 0, 0, error, null);
    }

    public void notifyPluginDownloadSuccessEvent(int code, Bundle bundle, long duration) {
        report(code, bundle, duration, 0, null, null);
    }

    /**
     * code goes into the category object, while errorCode goes into the extra object as
     * error_code.
     */
    public void notifyPluginDownloadErrorEvent(int code, int errorCode, Bundle bundle, Throwable error) {
        report(code, bundle, 0, errorCode, error, null);
    }

    public void notifyPluginLoadSuccessEvent(int code, Bundle bundle) {
        report(code, bundle, 0, 0, null, null);
    }

    public void notifyPluginLoadErrorEvent(int code, Bundle bundle) {
        report(code, bundle, 0, 0, null, null);
    }

    /**
     * Request events carry no bundle, so their category holds only the code.
     */
    public void notifyPluginRequestSuccessEvent(int code, long duration) {
        report(code, null, duration, 0, null, null);
    }

    public void notifyPluginRequestErrorEvent(int code, int errorCode, Throwable error) {
        report(code, null, 0, errorCode, error, null);
    }

    private void report(int code, Bundle bundle, long duration, int errorCode, Throwable error, String extra) {
        BaseDynamicAdapter adapter = VesselDynamic.getAdapter();
        // With no adapter the event is dropped without notice.
        if (adapter == null) {
            return;
        }
        try {
            // category holds code and, when a bundle is given, its generated name and its info's
            // version; metric holds duration; extra always holds error_code, plus the error's
            // toString and the extra text when present.
            JSONObject category = new JSONObject().put("code", code);
            if (bundle != null) {
                category.put("bundle_name", bundle.generateBundleName());
                category.put("bundle_version", bundle.getBundleInfo().getVersion());
            }
            JSONObject metric = new JSONObject().put("duration", duration);
            JSONObject extraJson = new JSONObject().put("error_code", errorCode);
            if (error != null) {
                extraJson.put("error", error.toString());
            }
            if (extra != null) {
                extraJson.put("extra", extra);
            }
            adapter.getExternalReporter().monitorEvent(EVENT, category, metric, extraJson);
        } catch (JSONException e) {
            // a report that can not be built is dropped
        }
    }
}
