/*
 * Bridges one image-pipeline subscription to a LynxLottieView.BitmapCallback. A finished source
 * with a non-null bitmap reaches onBitmapLoaded, a failure reaches onFailed, and both paths count
 * down the latch that requestBitmapSync waits on.
 */
package com.bytedance.ies.xelement

import android.graphics.Bitmap

import java.util.concurrent.CountDownLatch

class BitmapSubscriber(
    private val callback: LynxLottieView.BitmapCallback,
    private val latch: CountDownLatch,
    private val dataSource: f.i.d.c<com.facebook.common.references.a<f.i.i.i.c>>) : f.i.i.g.b() {
    override fun onFailureImpl(dataSource: f.i.d.c<com.facebook.common.references.a<f.i.i.i.c>>?) {
        callback.onFailed()

        dataSource?.close()

        latch.countDown()
    }

    override fun a(bitmap: Bitmap?) {
        if (dataSource.isFinished && bitmap != null) {
            callback.onBitmapLoaded(bitmap)

            dataSource.close()
        }

        latch.countDown()
    }
}
