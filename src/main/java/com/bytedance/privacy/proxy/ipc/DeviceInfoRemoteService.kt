/*
 * A bound service that gives each binding client a DeviceInfoStub, which answers queries on the
 * service side; its lifecycle overrides only log.
 */
package com.bytedance.privacy.proxy.ipc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.bytedance.android.library.common.log.Logger

class DeviceInfoRemoteService: Service() {
    companion object {
        private const val TAG = "DeviceInfoRemoteService"
    }

    override fun onCreate() {
        super.onCreate()
        Logger.debug(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(TAG, "onDestroy")
    }

    override fun onBind(intent: Intent): IBinder? {
        Logger.debug(TAG, "onBind")
        return DeviceInfoStub()
    }
}
