/*
 * Provides device features for a mini-app context: reading and writing the system clipboard,
 * checking whether GPS is on, and logging a phone-call event before passing the number to
 * PhoneCallHelper. Clipboard and call work is posted to the main thread through BdpPool.runOnMain.
 * Results reach the caller only through the supplied listener, as an OK, internal-error or
 * native-exception result. Clipboard access goes through the BdpBpeaClipboardService from
 * BdpManager, not directly through ClipboardManager. Capture-screen, network and sensor managers
 * throw UnsupportedOperationException unless a subclass overrides their getters.
 */
package com.bytedance.bdp.appbase.service.protocol.device

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.location.LocationManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.utils.PhoneCallHelper
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.service.protocol.device.manager.ICallManager
import com.bytedance.bdp.appbase.service.protocol.device.manager.ICaptureScreenManager
import com.bytedance.bdp.appbase.service.protocol.device.manager.IClipboardManager
import com.bytedance.bdp.appbase.service.protocol.device.manager.ILocationManager
import com.bytedance.bdp.appbase.service.protocol.device.manager.INetworkManagerCn
import com.bytedance.bdp.appbase.service.protocol.device.manager.ISensorManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaClipboardService

/**
 * 设备类的服务, 主要提供了剪切板、拨打电话、定位等功能
 */
public open class DeviceServiceCn(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    private val mClipboardManager = object : IClipboardManager {
        override fun getClipboardData(clipboardDataFetchListener: SimpleDataFetchListener<String>) {
            BdpPool.runOnMain {
                try {
                    // bpea-miniapp_clipboard_data_getPrimaryClip
                    val value = (context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as
                        ClipboardManager).let {
                        // The service wraps getPrimaryClip and takes a tag string. A failed result
                        // is reported as an internal error carrying errMsg, and the block returns
                        // before any OK result is sent.
                        val bpeaResult = BdpManager.getInst().getService(BdpBpeaClipboardService::class.java).getPrimaryClip(it, "bpea-miniapp_clipboard_data_getPrimaryClip")
                        if (!bpeaResult.isSccuess()) {
                            clipboardDataFetchListener.onCompleted(DataFetchResult.createInternalError(
                                bpeaResult.errMsg))
                            return@runOnMain
                        }

                        val clipData = bpeaResult.data

                        // Only the first clip item is read. If the clip is null or empty, or the
                        // first item has no text, the let block falls through to "", so the caller
                        // gets an OK result with an empty string rather than an error.
                        if (clipData != null && clipData.itemCount > 0) {
                            clipData.getItemAt(0).text?.let { text ->
                                clipboardDataFetchListener.onCompleted(DataFetchResult.createOK(text.toString()))
                                // return@runOnMain leaves the whole posted block, so the
                                // onCompleted call at the end of the try is skipped and the text
                                // is not reported twice.
                                return@runOnMain
                            }
                        }

                        ""
                    }

                    clipboardDataFetchListener.onCompleted(DataFetchResult.createOK(value))
                } catch (e: Throwable) {
                    // Any throwable, including a failed cast of the system service, becomes a
                    // native-exception result and does not escape onto the main thread.
                    clipboardDataFetchListener.onCompleted(DataFetchResult.createNativeException(e))
                }
            }
        }

        override fun setClipboardData(data: String?, setClipboardDataListener: SimpleOperateListener) {
            BdpPool.runOnMain {
                try {
                    // bpea-miniapp_clipboard_data_setPrimaryClip
                    (context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).let {
                        // The same string is both the clip label and its text.
                        val clipData = ClipData.newPlainText(data, data)
                        val bpeaResult = BdpManager.getInst().getService(BdpBpeaClipboardService::class.java).setPrimaryClip(it, clipData, "bpea-miniapp_clipboard_data_setPrimaryClip")
                        if (!bpeaResult.isSccuess()) {
                            setClipboardDataListener.onCompleted(BaseOperateResult.createInternalError(bpeaResult.errMsg))
                            // Returning here keeps the OK result below from following the internal
                            // error.
                            return@runOnMain
                        }
                    }
                    setClipboardDataListener.onCompleted(BaseOperateResult.createOK())
                } catch (e: Throwable) {
                    setClipboardDataListener.onCompleted(BaseOperateResult.createNativeException(e))
                }
            }
        }
    }

    private val mLocationManger = object : ILocationManager {
        // This runs synchronously on the caller's thread and checks only the GPS provider, so
        // network-based location alone counts as disabled.
        override fun isGpsProviderEnable(): Boolean {
            return (context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    }

    private val mCallManager = object : ICallManager {
        override fun jumpPhoneCallPage(phoneNumber: String, simpleOperateListener: SimpleOperateListener) {
            // Unlike the clipboard methods, this call passes appContext to runOnMain.
            BdpPool.runOnMain(appContext) {
                try {
                    val appEvent = BdpAppEvent.Builder(
                        "mp_make_phone_call",
                        context.appInfo
                    )

                    // A missing schemeInfo or bdpLog makes groupId null, and the key is then
                    // skipped.
                    val groupId = context.appInfo.schemeInfo?.bdpLog?.optString("group_id")
                    // optString gives an empty string when log_extra has no "rit", so the key is
                    // simply left out of the event.
                    val rit = context.appInfo.schemeInfo?.bdpLog?.optJSONObject("log_extra")?.optString("rit")
                    val startPageQuery = context.appInfo.schemeInfo?.startPageQuery

                    if (!groupId.isNullOrEmpty()) {
                        appEvent.kv("group_id" , groupId)
                    }
                    if (!rit.isNullOrEmpty()) {
                        appEvent.kv("rit" , rit)
                    }
                    // adid is copied whenever the start page query contains the key, even if the
                    // stored value is null.
                    if (startPageQuery != null && startPageQuery.containsKey("adid")) {
                        appEvent.kv("adid" , startPageQuery["adid"])
                    }
                    // The event is flushed before PhoneCallHelper runs. If markPhoneCall throws,
                    // the event is already logged, but the listener gets a native exception.
                    appEvent.build().flush()
                    PhoneCallHelper.markPhoneCall(context.applicationContext, phoneNumber)
                    simpleOperateListener.onCompleted(BaseOperateResult.createOK())
                } catch (e: Throwable) {
                    simpleOperateListener.onCompleted(BaseOperateResult.createNativeException(e))
                }
            }
        }
    }

    /**
     * Subclasses that support screen capture must override this method, because the base class has
     * no implementation.
     */
    open fun getCaptureScreenManager(): ICaptureScreenManager {
        throw UnsupportedOperationException("override method in sub classes")
    }

    open fun getNetworkManagerCn(): INetworkManagerCn {
        throw UnsupportedOperationException("override method in sub classes")
    }

    val clipboardManager: IClipboardManager
        get() = mClipboardManager

    fun getLocationManager(): ILocationManager {
        return mLocationManger
    }

    val callManager: ICallManager
        get() = mCallManager

    open fun getSensorManager(): ISensorManager {
        throw UnsupportedOperationException("override method in sub classes")
    }

    override fun onDestroy() {

    }

}
