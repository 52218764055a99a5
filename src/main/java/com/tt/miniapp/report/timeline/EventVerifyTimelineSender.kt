/*
 * Builds load-timeline reports for an event verify tool and sends them to the host app over IPC.
 * Tracing is allowed only when the EventVerifyActivity class can be loaded, and once app info
 * arrives it also needs a true "verify" custom field in the scheme. That choice either releases or
 * flushes the stashed points. Sending waits until markActivityCreated has been called. Each batch
 * is wrapped with app, host and device fields, then passed to the host as a "mp_load_timeline"
 * event.
 */
package com.tt.miniapp.report.timeline

import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.ICallHostEvent
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.tt.miniapp.util.NetUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EventVerifyTimelineSender(appContext: BdpAppContext, looper: Looper) :
    AbsTimeLineSender(appContext, looper) {
    companion object {
        private const val TAG = "EventVerifyTimelineSender"
        /**
         * Holds -1 until the class lookup runs, then 1 if found and 0 if not. It lives in the
         * companion, so the lookup result is shared by every instance in the process.
         */
        @Volatile
        private var hasSparrow = -1
    }

    /**
     * Seeded from the class check alone, so tracing is on before app info arrives whenever the
     * class exists. onAppInfoInited then narrows it.
     */
    private var isEnableTrace = getDebug()
    private var mIsActivityCreated = false
    private var callHostEvent: ICallHostEvent? = null

    /**
     * The base sender checks this flag through isReadySend, so batches are held until this is
     * called.
     */
    fun markActivityCreated() {
        mIsActivityCreated = true
    }

    override fun isEnableRawTrace(): Boolean {
        return isEnableTrace
    }


    /**
     * A single stashed point is enough to meet the threshold.
     */
    override fun isThreshold(): Boolean {
        return mStashPointList.isNotEmpty()
    }

    override fun isEnableTrace(): Boolean {
        return isEnableTrace
    }

    override fun isReadySend(): Boolean {
        return mIsActivityCreated
    }

    // Tracing is only possible when the event verify activity is bundled in.
    private fun getDebug(): Boolean {
        // The first call pays for Class.forName; later calls just compare the cached value.
        if (hasSparrow == -1) {
            try {
                Class.forName("com.bytedance.bdp.app.simpleapp.eventverify.EventVerifyActivity");
                hasSparrow = 1
                BdpLogger.i(TAG, "Sparrow exists.")
            } catch (e: ClassNotFoundException) {
                hasSparrow = 0
                BdpLogger.i(TAG, "Sparrow does not exist.")
            }
        }
        return hasSparrow == 1;
    }

    /**
     * For example, with the class present and verify=true, tracing stays on and flush runs. A
     * missing scheme, a missing field or an absent class gives false, and release runs.
     */
    override fun onAppInfoInited(info: AppInfo) {
        val schemaInfo =
            if (getDebug()) info.schemeInfo else null
        isEnableTrace = schemaInfo?.getBooleanCustomField("verify") ?: false
        if (!isEnableTrace) {
            release()
        } else {
            flush()
        }
    }

    override fun realSendData(array: JSONArray) {
        realSendData(array.toString())
    }

    override fun realSendData(s: String) {
        val data = packData(s)
        // The IPC proxy is created on first send and reused for later ones.
        if (callHostEvent == null) {
            callHostEvent = (BdpManager.getInst().getService(BdpIpcService::class.java) as BdpIpcService).mainBdpIPC.create(
                ICallHostEvent::class.java
            )
        }
        // The data is packed on the calling thread, so index and cpu_time reflect call time. Only
        // the host call is moved off the main thread.
        BdpPool.runOnAsyncIfMain(BdpTask.TaskType.CPU, object : Runnable {
            override fun run() {
                callHostEvent?.sendEventV3("mp_load_timeline", data.toString())
            }
        })
    }

    private fun packData(s: String): JSONObject {
        val ja = JSONObject()
        val appInfo: AppInfo = appContext.appInfo
        val context: Context = appContext.applicationContext
        try {
            // The points go in as one JSON string, not a nested array.
            ja.put("points", s)
            ja.put("mp_id", appInfo.appId)
            ja.put("mp_name", appInfo.appName)
            // Each packed batch takes the next group index, so the receiver can order the batches.
            ja.put("index", mGroupIndex.getAndIncrement())
            ja.put("_param_for_special", "micro_app")
            ja.put("cpu_time", SystemClock.elapsedRealtime())
            ja.put("unique_id", mUniqueId)

            ja.put(
                "lib_version",
                appContext.getService(MiniAppBaseBundleService::class.java)
                    .getVersionInfo().updateVersionStr
            )
            ja.put("miniapp_sdk_version", MiniAppVersionHelper.getFullAppSdkVersion())
            ja.put("launch_from", appInfo.launchFrom)
            ja.put("scene", appInfo.scene)
            ja.put("location", appInfo.location)
            ja.put("app_id", BdpAppInfoUtil.getInstance().appId)
            ja.put("app_version", BdpAppInfoUtil.getInstance().versionCode)
            ja.put("version_code", BdpAppInfoUtil.getInstance().updateVersionCode)
            ja.put("channel", BdpAppInfoUtil.getInstance().channel)
            ja.put("user_id", appContext.getService(HostInfoService::class.java).hostAppUserInfo.secUserId);
            ja.put("device_id", BdpAppInfoUtil.getInstance().deviceId)
            ja.put("device_model", Build.MODEL)
            ja.put("os_type", "Android")
            ja.put("os_version", DevicesUtil.getSystem())
            ja.put("access", NetUtil.getNewNetType(context))
        } catch (e: JSONException) {
            BdpLogger.e(javaClass.name, "", e)
        }
        return ja;
    }
}
