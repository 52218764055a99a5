/*
 * Base Flutter container activity that keeps a screenshot while paused, delays detaching to the
 * next container, supplies no splash screen and reports no forced resume.
 */
package com.solrolor.activity

import android.content.Intent
import com.bytedance.flutter.vessel.route.v2.DynamicFlutterActivity
import io.flutter.embedding.android.SplashScreen

open class FlutterBaseActivity : DynamicFlutterActivity() {

    /**
     * Made public so code outside the activity can hand it a new intent.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun showScreenShotWhenPaused(): Boolean = true

    override fun delayDetachToNextContainer(): Boolean = true

    override fun provideSplashScreen(): SplashScreen? = null

    override fun isAppForceResumed(): Boolean = false
}
