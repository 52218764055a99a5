/*
 * Answers device info requests by sending them to DeviceInfoRemoteService through an
 * IDeviceInfoService binder. connect must run first: it binds the service, and the connection
 * callback stores the binder in remoteService and updates state. getDeviceInfo reads remoteService
 * on each call, so a request made before binding or after a disconnect returns null and logs the
 * current state.
 */
package com.bytedance.privacy.proxy.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.bytedance.android.library.common.log.Logger
import com.bytedance.privacy.proxy.IDeviceInfoService
import com.bytedance.privacy.proxy.PrivacyContext
import com.bytedance.privacy.proxy.api.DeviceInfoGetter
import com.bytedance.privacy.proxy.event.EventLoggerProxy
import com.bytedance.privacy.proxy.event.ValueDecoder

/**
 * Forwards device info queries to [DeviceInfoRemoteService] over a bound IPC connection.
 */
object DeviceInfoDelegate: DeviceInfoGetter {
    private const val TAG = "DeviceInfoDelegateNMP"

    /**
     * Set and cleared only by DeviceInfoConnection; null until the service is bound.
     */
    var remoteService: IDeviceInfoService? = null
    /**
     * Becomes part of the logged error while unbound, for example ipc_binder_disconnected.
     */
    var state = "initializing"

    override fun getDeviceInfo(type: String, bundle: Bundle?): String? {
        // Copied to a local so that a later disconnect cannot null it between the check and the
        // call.
        val service = remoteService
        return if (service == null) {
            EventLoggerProxy.logException(type, Throwable("ipc_binder_$state"))
            null
        } else {
            // The caller's bundle is changed in place and sent as the request, so extra keys such
            // as slot_index reach the service.
            val request = bundle?: Bundle()
            request.deviceInfoType = type
            request.invokerProcessName = PrivacyContext.getEnvironment().getProcessName()
            val result = try {
                service.query(request)
            } catch (exception: RemoteException) {
                EventLoggerProxy.logException(type, exception)
                null
            }

            (result?.deviceInfoValue?.let {
                ValueDecoder.decode(it, String::class.java)
            }) as String?
        }
    }

    fun connect() {
        Logger.debug(TAG, "init")
        val intent = Intent(PrivacyContext.getApplication(), DeviceInfoRemoteService::class.java)
        PrivacyContext.getApplication().bindService(intent, DeviceInfoConnection(), Context.BIND_AUTO_CREATE)
    }

    private class DeviceInfoConnection: ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            remoteService = null
            state = "disconnected"
            Logger.debug(TAG, "ipc onServiceDisconnected")
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            remoteService = IDeviceInfoService.Stub.asInterface(binder)
            state = "connected"
            Logger.debug(TAG, "ipc onServiceConnected")
        }
    }
}
