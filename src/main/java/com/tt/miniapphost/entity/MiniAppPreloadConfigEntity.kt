package com.tt.miniapphost.entity

/** The host's preload settings: a listener told of each app's preload progress by app id. */
class MiniAppPreloadConfigEntity {
    var preloadStateListener: PreloadStateListener? = null

    interface PreloadStateListener {
        fun onPreloadStart(appId: String?)
        fun onPreloadCancel(appId: String?)
        fun onPreloadPause(appId: String?)
        fun onPreloadResume(appId: String?)
        fun onPreloadFinish(appId: String?)
        fun onPreloadFail(appId: String?, errMsg: String)
        fun onPreloadProgress(appId: String?, progress: Int)
    }
}
