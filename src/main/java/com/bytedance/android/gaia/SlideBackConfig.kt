/*
 * Holds process-wide settings for swipe-back. These are a required factory that builds a
 * SlideContainer from a c_2, an on/off flag, and optional hooks for rewriting an activity's
 * intent, for supplying j_2 values at activity or fragment start, and for receiving permission
 * results. Only this object can assign the internal hooks and settings. Other code in the module
 * reads them and must handle null.
 */
package com.bytedance.android.gaia

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.app.c_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.j_2
import com.bytedance.android.gaia.activity.slideback.SlideContainer
import com.bytedance.android.gaia.settings.SlideBackSettings

object SlideBackConfig {

    /**
     * 侧滑返回创建器
     */
    lateinit var slideBackCreator: (c_2) -> SlideContainer<out ViewGroup>

    /**
     * 是否打开侧滑逻辑
     */
    var slideBackEnabled = false

    /**
     * The hook receives the activity and its intent and returns the Intent to use.
     */
    internal var intentCreator: ((@ParameterName(name = "activity") Activity, @ParameterName(name = "intent") Intent) -> Intent)? = null
        private set

    internal var activityStartHook: (() -> j_2)? = null
        private set

    internal var fragmentStartHook: (() -> j_2)? = null
        private set

    internal var permissionCallback: ((@ParameterName(name = "activity") Activity, @ParameterName(name = "requestCode") Int, @ParameterName(name = "permissions") Array<String>, @ParameterName(name = "grantResults")
    IntArray) -> Unit)? = null
        private set

    internal var fragmentPermissionCallback: ((@ParameterName(name = "fragment") Fragment, @ParameterName(name = "requestCode") Int, @ParameterName(name = "permissions") Array<String>, @ParameterName(name = "grantResults")
    IntArray) -> Unit)? = null
        private set

    internal var settings: SlideBackSettings? = null
        private set

}
