/*
 * Bridges a Flutter event channel to continuous location updates. Each Dart subscription passes a
 * "uuid" and optional timing strings, and starts its own location client; every update from that
 * client is mapped and pushed to the subscription's sink. attach must run before Dart can listen.
 * setActivity supplies both the context for new clients and the UI thread used to deliver updates.
 * Clients are kept by uuid so a cancel stops the matching one, and release stops them all and
 * detaches the channel.
 */
package com.bytedance.flutterlocation

import android.app.Activity
import com.bytedance.bdlocation.BDLocation
import com.bytedance.bdlocation.callback.BDLocationCallback
import com.bytedance.bdlocation.client.BDLocationClient
import com.bytedance.bdlocation.client.BDLocationClientOption
import com.bytedance.bdlocation.exception.BDLocationException
import io.flutter.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class LocationEventHandler : EventChannel.StreamHandler {
    private var eventChannel: EventChannel? = null

    /**
     * Keyed by the listen argument "uuid". A second listen with the same uuid overwrites the entry
     * without stopping the earlier client.
     */
    private val clients = mutableMapOf<String, Pair<BDLocationClient, EventChannel.EventSink?>>()
    private var activity: Activity? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Non-map arguments end the stream at once. The cast is unchecked, so keys and values are only
     * assumed to be strings.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        if (arguments is Map<*, *>) {
            startLocation(arguments as Map<String, String>, events)
        } else {
            events?.endOfStream()
        }

    }

    override fun onCancel(arguments: Any?) {
        if (arguments is Map<*, *>) {
            stopLocation(arguments as Map<String, String>)
        }
    }

    /**
     * An absent or unknown uuid is ignored. Otherwise the client is stopped, its sink is ended and
     * the entry is dropped.
     */
    private fun stopLocation(arguments: Map<String, String>) {
        val uuid = arguments["uuid"] ?: return
        val info = clients[uuid] ?: return
        info.first?.stopLocation()
        info.second?.endOfStream()
        clients.remove(uuid)
    }

    private fun startLocation(arguments: Map<String, String>, events: EventChannel.EventSink?) {
        val uuid = arguments["uuid"]
        if (uuid == null) {
            Log.d("LocationSDK", "uuid is null")
            events?.endOfStream()
            return
        }
        val intervalStr = arguments["interval"]
        // Values are decimal millisecond strings, and absent keys take the defaults. A non-numeric
        // string makes toLong throw NumberFormatException. Example: {"uuid":"a","interval":"2000"}
        // gives interval 2000, timeout 30000 and cacheTime 10000.
        val interval = intervalStr?.toLong() ?: 5000L
        val timeoutStr = arguments["timeout"]
        val timeout = timeoutStr?.toLong() ?: 30000L
        val cacheTimeStr = arguments["cacheTime"]
        val cacheTime = cacheTimeStr?.toLong() ?: 10000L


        // The context passed is null if no activity has been set.
        val client = BDLocationClient(activity?.applicationContext)

        //创建连续定位选项
        val BDLocationClientOption = BDLocationClientOption()
            .setCert(false)
            .setUploadSource("")
            .setInterval(interval) //设置连续定位间隔，毫秒为单位
            .setLocationTimeOut(timeout) //设置定位超时时间，单位毫秒
            .setMaxCacheTime(cacheTime) //接收系统定位的最大缓存时间
            .setLocateType(1) //设置定位类型
            .setAccuracyLevel(4) //设置定位最小精度
            .setTriggerType(1) //设置定位触发类型
            .setLocationMode(2) //设置定位优先级

        client.setClientOption(BDLocationClientOption)

        client.startLocation(object : BDLocationCallback {
            // Failures are only logged, and the Dart stream stays open.
            override fun onError(exception: BDLocationException?) {
                //处理定位失败异常信息
                Log.d("LocationSDK", "Continue location failed, error message: $exception")
            }

            // Updates that arrive while activity is null are dropped, because runOnUiThread is
            // reached only through the activity.
            override fun onLocationChanged(location: BDLocation?) {
                //处理定位成功信息，返回BDLocation

                // 切主线程发送数据
                activity?.runOnUiThread {
                    sendLocation(events, location)
                }

            }

            private fun sendLocation(events: EventChannel.EventSink?, location: BDLocation?) {
                events?.success(LocationMapper.toMap(location))
            }

        })
        // The entry is stored only after startLocation has been called, so a cancel must come
        // after this point to find it.
        clients[uuid] = Pair(client, events)

    }

    fun attach(binaryMessenger: BinaryMessenger) {
        eventChannel = EventChannel(binaryMessenger, "com.bytedance.bd_location/location_event")
        eventChannel?.setStreamHandler(this)
    }

    fun release() {
        // Unlike stopLocation, this stops each client without ending its event sink.
        clients.values.forEach { it.first.stopLocation() }
        clients.clear()
        eventChannel?.setStreamHandler(null)
        eventChannel = null
    }
}
