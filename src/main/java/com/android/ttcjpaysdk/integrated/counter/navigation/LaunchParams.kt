/*
 * Keeps an outer app id and a cold-start value as mutable process-wide state, which
 * setLaunchParams overwrites together.
 */
package com.android.ttcjpaysdk.integrated.counter.navigation

object LaunchParams {
    var outerAppId: String = ""
    var coldStart: String = ""

    fun setLaunchParams(outerAppId: String, coldStart: String) {
        this.outerAppId = outerAppId
        this.coldStart = coldStart
    }
}
