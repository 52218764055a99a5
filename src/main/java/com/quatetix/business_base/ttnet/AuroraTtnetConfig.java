/*
 * Supplies the networking library's app-identity and feature settings by subclassing a_2. Most
 * getters forward to the AppCommonContext fetched once in the private constructor, or to static
 * calls on the applog a_2, and turn numeric values into strings. The single instance lives in the
 * public static field. Two package-private setters change shared mutable state: setBypassHosts
 * rebuilds the cached JSON that getBypassBOEJSON returns, so that getter yields null until the
 * setter has run once. The opaque-data flag controls both getGetDomainDefaultJSON and
 * getOpaqueData.
 */
package com.quatetix.business_base.ttnet;

import com.quatetix.business_base.applog.AuroraAppContext;
import com.bytedance.apm.c_2;
import com.bytedance.common.utility.n_2;
import com.bytedance.ttnet.b.a_2;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.common.applog.w;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuroraTtnetConfig extends a_2 {

    private String bypassBoeJson;
    private List<String> bypassHosts;
    private boolean opaqueDataEnabled;
    private final AppCommonContext appContext;
    /**
     * Eagerly created, so the constructor runs at class initialization and
     * AuroraAppContext.instance() must already be usable then.
     */
    public static AuroraTtnetConfig instance = new AuroraTtnetConfig();

    private AuroraTtnetConfig() {
        // Captured once; getVersionName and getVersionCode instead call
        // AuroraAppContext.instance() on every call.
        appContext = AuroraAppContext.instance();

    }

    @Override
    public String getAbClient() {
        return appContext.getAbClient();
    }

    @Override
    public String getAbFeature() {
        return appContext.getAbFeature();
    }

    @Override
    public String getAbFlag() {
        return String.valueOf(appContext.getAbFlag());
    }

    @Override
    public String getAbVersion() {
        return appContext.getAbVersion();
    }

    @Override
    public String getAppId() {
        return String.valueOf(appContext.getAid());
    }

    @Override
    public String getAppName() {
        return appContext.getAppName();
    }

    @Override
    public String getBypassBOEJSON() {
        return bypassBoeJson;
    }

    @Override
    public String getChannel() {
        return appContext.getChannel();
    }

    @Override
    public String getDeviceId() {
        return com.ss.android.common.applog.a_2.l();
    }

    @Override
    public String getIId() {
        return com.ss.android.common.applog.a_2.g();
    }

    @Override
    public String getManifestVersionCode() {
        return String.valueOf(appContext.getManifestVersionCode());
    }

    @Override
    public String getUUID() {
        // getUUID returns the context's device id, while getDeviceId comes from the applog a_2.l()
        // call.
        return appContext.getDeviceId();
    }

    @Override
    public String getUpdateVersionCode() {
        return String.valueOf(appContext.getUpdateVersionCode());
    }

    @Override
    public String getUserId() {
        return com.ss.android.common.applog.a_2.j();
    }

    @Override
    public String getVersionName() {
        return AuroraAppContext.instance().getVersion();
    }

    @Override
    public String getVersionCode() {
        // String concatenation gives the decimal text of the code, e.g. 123 becomes "123".
        return "" + AuroraAppContext.instance().getVersionCode();
    }

    @Override
    public boolean loggerDebug() {
        return false;
    }


    /**
     * Rebuilds the cached string, e.g. hosts ["a.test"] give {"bypass_boe_host_list":["a.test"]};
     * on JSONException bypassBoeJson keeps its previous value.
     */
    private void updateBypassJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bypass_boe_host_list", new JSONArray(bypassHosts));
            bypassBoeJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getGetDomainDefaultJSON() {
        // Yields {"message":"success","data":{}}, with "opaque_data_enabled":1 inside data only
        // when the flag is on.
        JSONObject rv = new JSONObject();
        try {
            rv.put("message", "success");
            final JSONObject dataJson = new JSONObject();
            if (opaqueDataEnabled) {
                dataJson.put("opaque_data_enabled", 1);
            }
            rv.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rv.toString();
    }

    @Override
    public ArrayList<byte[]> getOpaqueData() {
        if (opaqueDataEnabled) {
            // The loaded list is saved straight back before it is returned; when the flag is off
            // the method returns null.
            ArrayList<byte[]> opaqueData = OpaqueDataStore.instance.load();
            OpaqueDataStore.instance.save(opaqueData);
            return opaqueData;
        } else {
            return null;
        }
    }

    @Override
    public String getOpenUdid() {
        Map<String, String> header = new HashMap<>();
        w.a(header);
        String str = header.get("openudid");
        // A missing "openudid" entry makes get return null; whenever n_2.a(str) holds, an empty
        // string is returned instead.
        return n_2.a(str) ? "" : str;
    }

    /**
     * Turns opaque data on or off.
     *
     * @param opaqueDataEnabled whether opaque data is enabled
     */
    void setOpaqueDataEnabled(boolean opaqueDataEnabled) {
        this.opaqueDataEnabled = opaqueDataEnabled;
    }

    /**
     * Sets the hosts written into the bypass-BOE JSON.
     *
     * @param bypassHosts list of hosts for the bypass-BOE host list
     */
    void setBypassHosts(List<String> bypassHosts) {
        this.bypassHosts = bypassHosts;
        // The cache is rebuilt right away, so later changes to the passed list are not reflected
        // until the setter is called again.
        updateBypassJson();
    }

    @Override
    public void sendAppMonitorEvent(String jsonStr, String event) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A parse failure or any Throwable from c_2.a is swallowed, and the event is then not
            // reported.
            c_2.a(event, jsonObject);
        } catch (Throwable ignore) {
        }
    }

}
