/*
 * Dialog whose cancel plays the owner's exit animation on its view and closes only after the
 * owner's exit delay.
 */
package com.tt.miniapp.game.live

import com.tt.miniapp.dialog.NoLeakDialog
import com.tt.miniapp.looper.MainLooperHelper

class AnimatedDialog protected constructor() : NoLeakDialog(null, 0) {

    // the bottom dialog whose exit animation is played before cancelling
    internal lateinit var owner: AbsGLiveBottomDialog

    override fun cancel() {
        // With no view there is nothing to animate, so the dialog cancels at once.
        val v = owner.getView()
        if (v == null){
            super.cancel()
        }else{
            v.clearAnimation()
            v.startAnimation(owner.exitAnimation())
            // The real cancel is posted to the main looper after exitDelay.
            MainLooperHelper.postDelayed({ super.cancel() }, owner.exitDelay)
        }
    }
}
