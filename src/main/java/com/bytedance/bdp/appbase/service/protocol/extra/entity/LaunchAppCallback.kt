/*
 * Callback for app launch results: a failure carries a FailReason with a fixed string value and an
 * optional throwable that may be null.
 */
package com.bytedance.bdp.appbase.service.protocol.extra.entity

interface LaunchAppCallback {
    fun onLaunchAppSuccess()

    fun onLaunchAppFail(failReason: FailReason, throwable: Throwable?)
    enum class FailReason(val value: String) {
        // no such app
        NO_SUCH_APP("noSuchApp"),

        // launch app failed
        LAUNCH_FAILED("launchFailed"),

        // exception occurred
        EXCEPTION_OCCURRED("exceptionOccurred");


    }
}
