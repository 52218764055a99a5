// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.DataLoaderCDNLog;
import com.ss.ttvideoengine.utils.Error;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public interface DataLoaderListener {
    void onNotify(int type, long info, long value, String msg);

    void onLogInfo(int type, String msg, JSONObject info);

    void onLogInfoToMonitor(int type, String msg, JSONObject info);

    void onNotifyCDNLog(JSONObject log);

    void onNotifyCDNLog(DataLoaderCDNLog log);

    HashMap<String, String> getCustomHttpHeaders(String url);

    String apiStringForFetchVideoModel(Map<String, String> params, String videoId, Resolution resolution);

    String authStringForFetchVideoModel(String videoId, Resolution resolution);

    void dataLoaderError(String source, int error, Error err);

    boolean loadLibrary(String name);

    void onLoadProgress(DataLoaderHelper.DataLoaderTaskLoadProgress progress);

    void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo progress);

    String getCheckSumInfo(String url);
}
