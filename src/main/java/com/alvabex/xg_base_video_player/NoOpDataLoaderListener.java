/*
 * Data loader listener whose notification, log, CDN log, progress and error callbacks all have
 * empty bodies. It returns null or false from the remaining hooks, except for
 * getCustomHttpHeaders, which returns per-request headers from HeaderUtils.getTokenHeaders.
 * DataLoaderInitializer installs it before starting the loader.
 */
package com.alvabex.xg_base_video_player;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.util.HeaderUtils;
import com.ss.ttvideoengine.DataLoaderHelper;
import com.ss.ttvideoengine.DataLoaderListener;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.utils.DataLoaderCDNLog;
import com.ss.ttvideoengine.utils.Error;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoOpDataLoaderListener implements DataLoaderListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onNotify(int type, long info, long value, String msg) {

    }

    @Override
    public void onLogInfo(int type, String msg, JSONObject o) {

    }

    @Override
    public void onLogInfoToMonitor(int type, String msg, JSONObject o) {

    }

    @Override
    public void onNotifyCDNLog(JSONObject o) {

    }

    @Override
    public void onNotifyCDNLog(DataLoaderCDNLog cdnLog) {

    }

    /**
     * The string s is passed straight to HeaderUtils.getTokenHeaders, and the resulting map is
     * handed back to the loader as the custom headers. A supported PatchProxy result is cast to
     * HashMap instead.
     */
    @Override
    public HashMap<String, String> getCustomHttpHeaders(String s) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 45088);
        if (proxyResult.isSupported) {
            return (HashMap) proxyResult.result;
        }
        return HeaderUtils.getTokenHeaders(s);
    }

    /**
     * Returning null means this listener builds no fetch url for VideoModels. Id-based preloads
     * get their url from PreloaderVidItemListener.apiString in DefaultVideoPreloader instead.
     */
    @Override
    public String apiStringForFetchVideoModel(Map<String, String> map, String s, Resolution r) {
        return null;
    }

    @Override
    public String authStringForFetchVideoModel(String s, Resolution r) {
        return null;
    }

    @Override
    public void dataLoaderError(String source, int error, Error err) {

    }

    /**
     * Returns false for every library name without loading anything.
     */
    @Override
    public boolean loadLibrary(String name) {
        return false;
    }

    @Override
    public void onLoadProgress(DataLoaderHelper.DataLoaderTaskLoadProgress progressInfo) {

    }

    @Override
    public void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo taskProgressInfo) {

    }

    @Override
    public String getCheckSumInfo(String url) {
        return null;
    }
}
