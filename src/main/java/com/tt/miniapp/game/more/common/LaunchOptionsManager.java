/*
 * Keeps a lookup from appId to launch-option JSON objects, built from a JSON array that is passed
 * in directly or taken from the "targetList" of a read-content object. initReadContent stores the
 * content and then hands its array to initLaunchOptions. initLaunchOptions is synchronized and
 * skips any array whose text equals the one last accepted; otherwise it fills a fresh map and
 * swaps it in through a volatile field. getLaunchOption reads whichever map is current and never
 * returns null. Each public method with a PatchProxy check first offers the call to PatchProxy and
 * returns its result when isSupported is set.
 */
package com.tt.miniapp.game.more.common;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LaunchOptionsManager {
    // mg data options 缩写 _MG_Data.options
    private static final String TAG = "_MG_Data.options";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Never mutated after publication: initLaunchOptions builds a new map and replaces this
     * reference, so readers see either the whole old map or the whole new one.
     */
    private volatile Map<String, JSONObject> mLaunchOptions = new ConcurrentHashMap<>();
    /**
     * Last array accepted by initLaunchOptions, kept so an identical array can be detected and
     * skipped.
     */
    private volatile JSONArray mLaunchOptionsOrigin;

    private volatile JSONObject mReadContent;

    public JSONArray getLaunchOptionsOrigin(){
        return mLaunchOptionsOrigin;
    }

    public JSONObject getReadContent() {
        return mReadContent;
    }

    public JSONObject getLaunchOption(String appId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appId}, this, changeQuickRedirect, false, 73452);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }

        JSONObject options = mLaunchOptions.get(appId);

        // An unknown appId gets a fresh empty JSONObject, so callers can call optString on the
        // result without a null check; changes made to it are not stored.
        return null == options ? new JSONObject() : options;
    }

    public void initReadContent(JSONObject readContent) {
        if (PatchProxy.proxy(new Object[]{readContent}, this, changeQuickRedirect, false, 73451).isSupported) {
            return;
        }
        if (null == readContent) {
            return;
        }

        // Stored before parsing, so the content is kept even when it has no usable "targetList".
        mReadContent = readContent;
        // optJSONArray returns null when the key is missing or is not an array; initLaunchOptions
        // then logs and keeps the previous map.
        JSONArray options = mReadContent.optJSONArray("targetList");
        initLaunchOptions(options);
    }

    public synchronized void initLaunchOptions(JSONArray appLaunchOptions) {
        if (PatchProxy.proxy(new Object[]{appLaunchOptions}, this, changeQuickRedirect, false, 73450).isSupported) {
            return;
        }
        if (appLaunchOptions == null) {
            BdpLogger.w(TAG, "initLaunchOptions null appLaunchOptions. ");
            return;
        }

        //替换前，先判断下是否相等。
        if (String.valueOf(appLaunchOptions).equals(String.valueOf(mLaunchOptionsOrigin))) {
            BdpLogger.i(TAG, "initLaunchOptions needn't update: " + appLaunchOptions);
            return;
        }

        // 保存原始数据
        mLaunchOptionsOrigin = appLaunchOptions;
        // 清空之前的列表
        Map<String, JSONObject> launchOptions = new ConcurrentHashMap<>();
        // 新列表为空则直接返回
        if (appLaunchOptions.length() == 0) {
            BdpLogger.i(TAG, "initLaunchOptions clear appLaunchOptions. ");
            mLaunchOptions = launchOptions;
            return;
        }

        // 替换新数据
        for (int i = 0; i < appLaunchOptions.length(); i++) {
            JSONObject jsonObject = appLaunchOptions.optJSONObject(i);

            // 做对象存在性判断。
            if(jsonObject!=null && !TextUtils.isEmpty(jsonObject.optString("appId"))){
                launchOptions.put(jsonObject.optString("appId"), jsonObject);
            }
        }
        // Published only after the loop, so readers never see a half-filled map.
        mLaunchOptions = launchOptions;
        BdpLogger.i(TAG, "initLaunchOptions updated appLaunchOptions: " + mLaunchOptionsOrigin);
    }

}
