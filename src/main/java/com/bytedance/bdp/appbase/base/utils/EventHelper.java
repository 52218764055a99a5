/*
 * Builds analytics events with BdpAppEvent and sends each one at once through flush.
 * reportMpClickMpShow sends mp_show and then mp_click, and both carry the same extra fields.
 * reportSessionLaunch moves its work onto the CPU executor of BdpThreadService. There it reads
 * host details from BdpInfoService and reports them in one sdk_session_launch event.
 */
package com.bytedance.bdp.appbase.base.utils;

import com.bytedance.bdp.appbase.base.event.BdpAppEvent;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpHostInfo;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 统一事件上报处理中心
 */
public class EventHelper {
    private static final String TAG = "EventHelper";

    public static void reportMpClickMpShow(String mpId) {
        JSONObject extraJSONObject = new JSONObject();
        // JSONObject.put can throw the checked JSONException, so both reports sit inside the try.
        // A failure while filling the object skips both events.
        try {
            extraJSONObject.put("entrance_form", "in_mp");
            extraJSONObject.put("enter_from_merge", "in_mp");
            extraJSONObject.put("enter_position", "in_mp");
            extraJSONObject.put("_param_for_special", "micro_app");
            extraJSONObject.put("mp_id", mpId);
            BdpAppEvent.builder("mp_show", null, null).addKVJsonObject(extraJSONObject)
                    .build()
                    .flush();
            // The same extraJSONObject is passed again, so mp_click carries exactly the fields
            // mp_show did.
            BdpAppEvent.builder("mp_click", null, null).addKVJsonObject(extraJSONObject)
                    .build()
                    .flush();
        } catch (JSONException e) {
            BdpLogger.e(TAG, "report in_mp error: " + e);
            e.printStackTrace();
        }
    }

    // 会话启动时统一上报
    public static void reportSessionLaunch(final SchemaInfo schemaInfo, final int sdkAid, final String sdkVersion) {
        // The caller's thread only queues the task. The event is built and flushed later on a
        // worker thread.
        BdpManager.getInst().getService(BdpThreadService.class).executeCPU(new Runnable() {
            @Override
            public void run() {
                // Host info is read when the task runs, not when reportSessionLaunch is called.
                // schemaInfo, sdkAid and sdkVersion are captured as the values passed at call
                // time.
                final BdpInfoService infoService = BdpManager.getInst().getService(BdpInfoService.class);
                final BdpHostInfo hostInfo = infoService.getHostInfo();

                BdpAppEvent.builder("sdk_session_launch", schemaInfo, null)
                        .kv("sdk_aid", sdkAid)
                        .kv("sdk_version", sdkVersion)

                        .kv("app_version", hostInfo.getVersionName())
                        .kv("update_version_code", hostInfo.getUpdateVersionCode())
                        .kv("os_version", hostInfo.getOsVersion())
                        .build().flush();
            }
        });
    }

}
