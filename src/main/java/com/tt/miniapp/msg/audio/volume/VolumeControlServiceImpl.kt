/*
 * Reads and sets the volume control stream of the current game activity, and reports the result
 * through the given callbacks. Both operations first require a current activity that is a
 * MicroAppActivity whose proxy is a GameActivityProxy, and they fail with the internal error code
 * and a short message otherwise. The proxy call then runs on the UI pool, and its outcome is
 * delivered on the long-IO pool. Stream types are converted between VolumeStreamEnum values and
 * Android stream ints in each direction.
 */
package com.tt.miniapp.msg.audio.volume

import com.bytedance.bdp.appbase.base.thread.ThreadPools
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.volumecontrol.VolumeControlService
import com.bytedance.bdp.appbase.service.volumecontrol.stream.VolumeStreamEnum
import com.tt.miniapp.game.GameActivityProxy
import com.tt.miniapp.thread.async.AsyncResultHandler
import com.tt.miniapp.thread.async.AsyncTaskBuilder
import com.tt.miniapphost.MicroAppActivity

class VolumeControlServiceImpl(context: BdpAppContext) : VolumeControlService(context) {


    override fun getVolumeControlStream(callback: ValueCallback<Int>) {
        val activity = appContext.currentActivity
        if (activity == null) {
            callback.onFailed(VolumeControlService.internalErrorCode(), "no activity")
            return
        }

        if (activity !is MicroAppActivity) {
            callback.onFailed(VolumeControlService.internalErrorCode(), "activity not in micro app")
            return
        }


        val activityProxy = (activity as MicroAppActivity).getActivityProxy()

        if (activityProxy !is GameActivityProxy) {
            callback.onFailed(VolumeControlService.internalErrorCode(), "no activity proxy")
            return
        }

        // The proxy is called on ThreadPools.ui() because it works on the activity, while the
        // callback runs on ThreadPools.longIO().
        val asyncTaskBuilder: AsyncTaskBuilder<Int> = AsyncTaskBuilder.fromCallable<Int> { activityProxy.getVolumeControlStream() }
        asyncTaskBuilder.runOn(ThreadPools.ui())
        asyncTaskBuilder.callbackOn(ThreadPools.longIO())
        asyncTaskBuilder.subscribe(object : AsyncResultHandler.ResultCallback<Int>() {
            override fun onSuccess(integer: Int?) {
                // A null result is not mapped but fails with the null-result code and an empty
                // message.
                if (integer == null) {
                    callback.onFailed(VolumeControlService.nullResultErrorCode(), "")
                    return
                }
                // The Android stream int is converted back to a VolumeStreamEnum value before
                // being handed to the caller.
                callback.onSucceed(VolumeStreamEnum.fromAndroidStream(integer))
            }

            override fun onError(e: Throwable?) {
                callback.onError(e!!)
            }
        })
    }


    override fun setVolumeControlStream(streamType: Int, callback: VoidCallback) {

        // The conversion is given -1 as its second argument, and a -1 result is treated as an
        // invalid parameter. This check comes before any activity lookup, so a bad stream type
        // fails with invalidParamErrorCode even when no activity exists.
        val androidStreamType = VolumeStreamEnum.toAndroidStream(streamType, -1)

        if (androidStreamType == -1) {
            callback.onFailed(VolumeControlService.invalidParamErrorCode(), "")
            return
        }

        val activity = appContext.currentActivity
        if (activity == null) {
            callback.onFailed(VolumeControlService.internalErrorCode(), "no activity")
            return
        }

        if (activity !is MicroAppActivity) {
            callback.onFailed(VolumeControlService.internalErrorCode(), "activity not in micro app")
            return
        }


        val activityProxy = (activity as MicroAppActivity).getActivityProxy()

        if (activityProxy !is GameActivityProxy) {
            callback.onFailed(VolumeControlService.internalErrorCode(), "no activity proxy")
            return
        }

        val asyncTaskBuilder: AsyncTaskBuilder<Unit> = AsyncTaskBuilder.fromRunnable(object : Runnable {
            override fun run() {
                // The converted Android stream is applied, not the caller's original value.
                activityProxy.setVolumeControlStream(androidStreamType)
            }

        })
        asyncTaskBuilder.runOn(ThreadPools.ui())
        asyncTaskBuilder.callbackOn(ThreadPools.longIO())
        // Success carries no value here, so completion is reported only through onSucceed without
        // a result.
        asyncTaskBuilder.subscribe(object : AsyncResultHandler.ErrorOnlyCallback<Unit>() {
            override fun onError(e1: Throwable?) {
                callback.onError(e1!!)
            }

            override fun onSuccess() {
                callback.onSucceed()
            }

        })
    }

    /**
     * The service holds no resources of its own, so nothing is released.
     */
    override fun onDestroy() {

    }

    companion object {
        const val TAG = "VolumeControlServiceImpl"
    }
}
