/*
 * Open LynxUI base whose protected constructor passes a null Context upward.
 */
package com.bytedance.bdp.app.miniapp.business.render.page.lynx

import android.content.Context
import android.view.View
import com.zenlafen.tasm.behavior.ui.LynxUI

open class MiniAppBasedLynxUI<T : View?> protected constructor() : LynxUI<T>(null as Context?)
