/*
 * Handles Flutter method calls for SDK setup, permission checks, permission requests and one-shot
 * location fixes. Each method name is routed to a private routine that answers through the given
 * result. setupChannel must run before any call can arrive, and dispose detaches the handler. The
 * Activity set by the plugin supplies the application context each routine needs, and all four
 * routines refuse work when it is null. Location replies come from a nested callback that shares a
 * flag between success and failure, so only the first outcome answers Flutter, and that answer is
 * posted to a main looper.
 */
package com.bytedance.flutterlocation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.os.Looper
import android.util.Log

import com.bytedance.bdlocation.BDLocation
import com.bytedance.bdlocation.callback.BDLocationCallback
import com.bytedance.bdlocation.client.BDLocationClient
import com.bytedance.bdlocation.client.BDLocationClientOption
import com.bytedance.bdlocation.exception.BDLocationException
import com.bytedance.bdlocation.init.BDLocationAgent
import com.bytedance.bdlocation.init.LocationInitConfig
import com.bytedance.bdlocation.permission.PermissionManager
import com.bytedance.bdlocation.utils.permissionutils.RequestPermissionUtils

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlin.jvm.internal.Ref

import java.util.Locale

import org.json.JSONObject

/**
 * LocationMethodHandler
 * 定位相关 MethodChannel 调用处理
 */
class LocationMethodHandler : MethodChannel.MethodCallHandler {
    /**
     * Null before setupChannel and after dispose; only these two methods change it.
     */
    private var channel: MethodChannel? = null  // MethodChannel 句柄
    /**
     * SingleLocationCallback also reads this through its handler reference to choose the looper
     * for its reply.
     */
    private var activity: Activity? = null

    /**
     * 释放 Channel 句柄
     */
    fun dispose() {
        // Unregisters this handler before dropping the channel, so a later setupChannel builds a
        // fresh one.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    /**
     * 设置当前绑定的 Activity
     */
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * 根据 method 类型，进行业务调用
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Unlisted method names get notImplemented, which the Dart side receives as a missing
        // plugin method.
        when (call.method) {
            "initialize" -> initialize(call, result)
            "currentPermission" -> checkPermission(result)
            "requestPermission" -> requestPermission(result)
            "getLocation" -> getLocation(call, result)
            else -> result.notImplemented()
        }
    }

    /**
     * 初始化 Channel
     */
    fun setupChannel(messenger: BinaryMessenger) {
        // This name must match the channel name used on the Dart side, or no calls reach this
        // handler.
        channel = MethodChannel(messenger, "com.bytedance.bd_location/location_method")
        channel?.setMethodCallHandler(this)
    }

    /**
     * 底层 Sdk 初始化
     */
    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        if (activity == null) {
            result.error("NULL_ACTIVITY", "Not binding activity，can not init NativeSDK", null)
            throw ActivityNotFoundException()
        }

        try {
            // 重复初始化Sdk则直接返回成功
            if (BDLocationAgent.isInit() == true) {
                // A repeated initialize replies true without reapplying settingsMap or the call's
                // arguments, so changed values in later calls have no effect.
                result.success(true)
                return
            }

            // settingsMap is optional; when it is absent, the SDK settings are left as they were.
            val settingsMap = call.argument<Map<String, Any?>>("settingsMap")
            settingsMap?.let {
                // The Flutter map is wrapped as a JSONObject for updateSettings, and the settings
                // are applied before the init config is built.
                val settings = JSONObject(it)
                BDLocationAgent.updateSettings(activity?.applicationContext, settings)
            }

            // baseURL, appID and deviceID are read from the call and may be null if Flutter omits
            // them; privacy is marked confirmed here.
            val config = LocationInitConfig.Builder(activity?.application)
                .setRestrictedMode { getRestrictedMode() }
                .isPrivacyConfirmed(true)
                .setLocateType(1)  // 设置底层默认的定位类型
                .setBaseUrl(call.argument<String>("baseURL"))
                .setAppId(call.argument<String>("appID"))
                .setDid(call.argument<String>("deviceID"))
                .setWorldView("CN")
                .setLocal(Locale.CHINA)
                .setBpeaCerts(null)
                .build()

            BDLocationAgent.init(config)
            // Success is sent only after init returns; an exception from the settings, the builder
            // or init goes to the catch instead.
            result.success(true)
        } catch (e: Exception) {
            // The exception itself is not forwarded, so Flutter receives only this fixed code and
            // message.
            result.error("LOCATION_INIT_FAIL", "LocationSDK初始化异常", null)
        }
    }

    /**
     * 检查定位权限
     */
    private fun checkPermission(result: MethodChannel.Result) {
        if (activity == null) {
            result.error("NULL_ACTIVITY", "未绑定activity，无法初始化Native层SDK", null)
            throw ActivityNotFoundException()
        }

        // Replies 1 when location permission is held and 2 otherwise, the same codes that
        // PermissionResultListener sends.
        result.success(if (PermissionManager.hasLocationPermissions(activity?.applicationContext)) 1 else 2)
    }

    /**
     * 请求定位权限
     */
    private fun requestPermission(result: MethodChannel.Result) {
        if (activity == null) {
            result.error("NULL_ACTIVITY", "未绑定activity，无法初始化Native层SDK", null)
            throw ActivityNotFoundException()
        }

        // No reply is sent here; PermissionResultListener answers with 1 or 2 when the SDK reports
        // the outcome.
        BDLocationAgent.requestLocationPermission(
            activity,
            null,
            0,
            PermissionResultListener(result = result)
        )
    }

    /**
     * 发起单次定位
     */
    private fun getLocation(call: MethodCall, result: MethodChannel.Result) {
        if (activity == null) {
            result.error("NULL_ACTIVITY", "未绑定activity，无法初始化Native层SDK", null)
            throw ActivityNotFoundException()
        }

        // 标记是否已向 Flutter 返回结果，回调之间共享
        val isLocated = Ref.BooleanRef()
        // interval, timeout and cacheTime arrive as decimal strings that toLong parses; for
        // example, "5000" becomes 5000L.
        val clientOption = BDLocationClientOption()
            .setCert(false)
            .setUploadSource("")  //设置定位上传来源
            .setInterval(call.argument<String>("interval")!!.toLong())  //设置定位间隔
            .setLocationTimeOut(call.argument<String>("timeout")!!.toLong())  //设置定位超时时间
            .setMaxCacheTime(call.argument<String>("cacheTime")!!.toLong())  //设置定位缓存时间
            .setLocateType(1)
            .setAccuracyLevel(4)
            .setTriggerType(1)
            .setLocationMode(2)
        // A new client is built for every request, using the application context rather than the
        // Activity.
        val client = BDLocationClient(activity?.applicationContext)
        client.setClientOption(clientOption)

        // Each request gets its own BooleanRef, so the first-reply guard never carries over
        // between calls.
        client.getLocation(SingleLocationCallback(isLocated, this@LocationMethodHandler, result))
    }

    /**
     * 受限模式取值
     */
    private fun getRestrictedMode(): Int {
        // A fixed value returned to the init builder's restricted-mode supplier.
        return 2
    }

    /**
     * 单次定位回调实现类
     */
    class SingleLocationCallback(
        private var isLocated: Ref.BooleanRef,
        private var handler: LocationMethodHandler,
        private var result: MethodChannel.Result
    ) : BDLocationCallback {
        /**
         * isLocated is already set when a callback claims the reply, before the helper runs.
         */
        companion object {
            /**
             * 通知Flutter的成功回调
             */
            private fun notifySuccess(result: MethodChannel.Result, location: BDLocation?, isLocated: Ref.BooleanRef) {
                // Runs inside the block posted to a main looper, so Flutter is answered on the
                // main thread.
                result.success(LocationMapper.toMap(location))
                isLocated.element = true
            }

            /**
             * 通知Flutter的错误回调
             */
            private fun notifyError(result: MethodChannel.Result, e: BDLocationException?, isLocated: Ref.BooleanRef) {
                // e?.toString() adds the exception text to the message, or "null" when there is
                // none.
                result.error("LOCATION_FAILED", "单次定位失败，原因：" + e?.toString(), null)
                isLocated.element = true
            }
        }

        /**
         * 定位成功后
         */
        override fun onLocationChanged(location: BDLocation) {
            // Once an earlier callback has claimed the reply, this one is skipped, since a Flutter
            // result takes one reply.
            synchronized(isLocated) {
                // The check and the set happen under one lock, so a success and an error racing on
                // different threads cannot both get through.
                if (isLocated.element) {
                    return
                }
                isLocated.element = true
            }

            // The Activity is read when the callback fires, not when the request started, so it
            // may be a different Activity or null.
            val activity = handler.activity
            // With no Activity bound, the reply is posted to the main looper instead.
            android.os.Handler(activity?.mainLooper ?: Looper.getMainLooper()).post {
                notifySuccess(result, location, isLocated)
            }
        }

        /**
         * 定位失败后
         */
        override fun onError(e: BDLocationException) {
            // Failures are logged even when a reply was already sent, because the log runs before
            // the guard.
            Log.e("LocationPlugin", "location failure:$e")
            synchronized(isLocated) {
                if (isLocated.element) {
                    return
                }
                isLocated.element = true
            }

            val activity = handler.activity
            android.os.Handler(activity?.mainLooper ?: Looper.getMainLooper()).post {
                notifyError(result, e, isLocated)
            }
        }
    }

    /**
     * 权限结果的回调实现类
     */
    class PermissionResultListener(private var result: MethodChannel.Result) : RequestPermissionUtils.OnPermissionListener {
        /**
         * 通过权限
         */
        override fun onPermissionGranted() {
            // Granted is reported as 1, matching checkPermission.
            result.success(1)
        }

        /**
         * 拒绝权限
         */
        override fun onPermissionDenied() {
            // A denial is still a successful reply carrying 2, not a channel error.
            result.success(2)
        }
    }
}
