/*
 * Base for permission callbacks, giving PermissionRequestAction a BdpHandler on the main looper so
 * subclasses need no handler.
 */
package com.bytedance.bdp.appbase.base.permission

import android.os.Looper

import com.bytedance.bdp.appbase.base.bdptask.BdpHandler
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction

abstract class PermissionRequestCallback : PermissionRequestAction(BdpHandler(Looper.getMainLooper()))
