/*
 * Runnable that tears down the RTC engine held by a shared RtcManager. It first sends a monitor
 * log describing the destroy call. It then polls every 100 ms until the manager's engineState is
 * no longer 1. Only then does it destroy the engine and clear the manager's engine, video sink,
 * ready flag and state. The loop ends only when some other code changes engineState.
 */
package com.zendebex.effectsdk.rtc;

import android.util.Log;

import com.ss.bytertc.engine.RTCEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RtcDestroyEngineTask implements Runnable {
    final RtcManager rtcManager;

    RtcDestroyEngineTask(RtcManager rtcManager) {
        this.rtcManager = rtcManager;
    }

    @Override
    public void run() {
        Map<String, Object> effectReport = new HashMap<>();
        effectReport.put("event_key", "[RTC] destroyRtcEngine");
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put("__FUNCTION__", "destroyRtcEngine Runnable");
        effectReport.put("effect_report", extraMap);
        // The report serializes to JSON such as {"event_key":"[RTC]
        // destroyRtcEngine","effect_report":{"__FUNCTION__":"destroyRtcEngine Runnable"}}, with
        // key order left to HashMap.
        rtcManager.onMonitorLogReport(rtcManager.monitorConfig, true, 30, "AE_EFFECT_TAG",
                new JSONObject(effectReport).toString());
        // wait until the engine leaves state 1 before destroying it
        while (rtcManager.engineState == 1) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only printed and polling continues, so interruption does not end
                // the wait.
                e.printStackTrace();
            }
        }
        RTCEngine.destroyEngine(rtcManager.rtcEngine);
        rtcManager.rtcEngine = null;
        rtcManager.videoSink = null;
        rtcManager.isEngineReady = false;
        // The state is reset to -1 only after destroyEngine returns and the references are
        // cleared.
        rtcManager.engineState = -1;
        Log.i("AE_EFFECT_TAG", "mRtcEngine.destroyEngine");
    }
}
