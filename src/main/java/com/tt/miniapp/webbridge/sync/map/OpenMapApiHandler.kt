/*
 * Handles a map-navigation API call by checking the destination coordinates, finding which
 * navigation apps are installed locally and offering them in a bottom-sheet dialog. The parsed
 * name and coordinates flow from handleApi into a ThirdMapModel, which each app row's click
 * listener passes to the matching MapUtils jump method. Validation and the installed-app lookup
 * run on the calling thread. Everything that touches views is posted to the main thread through
 * BdpPool.postMain, so callbacks from that block arrive after handleApi has returned.
 */
package com.tt.miniapp.webbridge.sync.map

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.cpapi.handler2.MapNavigateApiHandler
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng
import com.tt.miniapp.R
import com.bytedance.bdp.appbase.locate.map.ThirdMapModel
import com.tt.miniapp.map.utils.MapUtils
import com.tt.miniapphost.util.CoordinateConverter

class OpenMapApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : MapNavigateApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: MapNavigateApiHandler.MapNavigateParams, apiInvokeInfo: ApiInvokeInfo) {
        val latitude: Double = paramParser.latitude
        val longitude: Double = paramParser.longitude
        val name: String = paramParser.destination
        // A latitude or longitude that CoordinateConverter.isEqual matches to 0.0 counts as
        // missing. The thrown message, "latitude" or "longitude", becomes the detail of the
        // invalid-params callback. Latitude is checked first, so its message is the one reported
        // when both are zero.
        try {
            if (CoordinateConverter.isEqual(latitude,0.0)) {
                throw Exception("latitude")
            }
            if (CoordinateConverter.isEqual(0.0,longitude)) {
                throw Exception("longitude")
            }
        } catch (e: Exception) {
            callbackParamsInvalid(e.message)
            return
        }
        // The entries in mapList are later compared against the dialog's string resources. With
        // none installed, the call ends with callbackAppNotExist and no dialog is built.
        val mapList = MapUtils.getLocalInstallMap(getContext().applicationContext)
        if (mapList.isEmpty()) {
            callbackAppNotExist()
            return
        }
        BdpPool.postMain {
            // The activity is read when the posted block runs, not when the call arrives, so it is
            // whichever activity is current on the main thread at that moment.
            val bindActivity: Activity? = context.currentActivity
            if (bindActivity == null) {
                callbackInternalError("activity not exist")
                return@postMain
            }
            val dialog = Dialog(bindActivity, R.style.microapp_m_BottomOptionsDialogTheme)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) //去掉Dialog标题栏
            val contentView = LayoutInflater.from(bindActivity).inflate(R.layout.microapp_m_map_dialog, null) as LinearLayout
            val dialogRoot = contentView.findViewById<LinearLayout>(R.id.microapp_map_dialg_root_id)
            val showLineTV = contentView.findViewById<View>(R.id.microapp_m_map_dialg_show_lines) as TextView
            // The show-lines row is hidden unconditionally, so only the installed-app rows and
            // cancel can appear.
            UIUtils.setViewVisibility(showLineTV, View.GONE)
            val showLinesDivider = contentView.findViewById<View>(R.id.microapp_m_map_dialog_show_lines_divider)
            val tencentMap = contentView.findViewById<View>(R.id.microapp_m_map_dialog_tencent) as TextView
            val tencentMapDivider = contentView.findViewById<View>(R.id.microapp_m_map_dialog_tencent_divider)
            val gaodeMap = contentView.findViewById<View>(R.id.microapp_m_map_dialg_gaode) as TextView
            val gaodeMapDivider = contentView.findViewById<View>(R.id.microapp_m_map_dialg_gaode_divider)
            val baiduMap = contentView.findViewById<View>(R.id.microapp_m_map_dialg_baidu) as TextView
            val cancelMap = contentView.findViewById<View>(R.id.microapp_m_map_dialg_cancel) as TextView
            //判断Dialog应该显示几个选项
            if (mapList.contains(ResUtils.getResources().getString(R.string.bdpapp_m_map_dialog_tencent))) {
                UIUtils.setViewVisibility(tencentMap, View.VISIBLE)
            } else {
                // A missing app hides its row together with the divider under it; the baidu row
                // has no divider to hide. Example: if mapList holds only the gaode string, the
                // tencent row, its divider and the baidu row are hidden, leaving the gaode row and
                // cancel.
                UIUtils.setViewVisibility(tencentMap, View.GONE)
                UIUtils.setViewVisibility(tencentMapDivider, View.GONE)
            }
            if (mapList.contains(ResUtils.getResources().getString(R.string.bdpapp_m_map_dialog_gaode))) {
                UIUtils.setViewVisibility(gaodeMap, View.VISIBLE)
            } else {
                UIUtils.setViewVisibility(gaodeMap, View.GONE)
                UIUtils.setViewVisibility(gaodeMapDivider, View.GONE)
            }
            if (mapList.contains(ResUtils.getResources().getString(R.string.bdpapp_m_map_dialog_baidu))) {
                UIUtils.setViewVisibility(baiduMap, View.VISIBLE)
            } else {
                UIUtils.setViewVisibility(baiduMap, View.GONE)
            }
            if (mapList.isEmpty()) {
                UIUtils.setViewVisibility(showLinesDivider, View.GONE)
            }
            dialog.setContentView(contentView)
            // The dialog is shown only when it has a window, pinned to the bottom with no dimming
            // and a translucent background colour.
            val wm = dialog.window
            if (wm != null) {
                wm.setGravity(Gravity.BOTTOM)
                wm.setDimAmount(0.0f)
                wm.setBackgroundDrawableResource(R.color.microapp_m_transparent_30)
                dialog.show()
            } else {
                return@postMain
            }
            // A single ThirdMapModel built from the parsed name and coordinates is shared by all
            // three app listeners.
            val info = ThirdMapModel(name, BdpLatLng(latitude, longitude))
            // Tapping the root layout also dismisses the dialog, on top of the outside-touch and
            // back-press cancelling enabled above.
            dialogRoot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            })
            // Each app row launches its app through MapUtils with bindActivity and then dismisses
            // the dialog. The isShowing check skips dismissing a dialog that is already closed.
            tencentMap.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MapUtils.jumpToTencentMap(bindActivity, info)
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            })
            gaodeMap.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MapUtils.jumpToGaodeMap(bindActivity, info)
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            })
            baiduMap.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MapUtils.jumpToBaiduMap(bindActivity, info)
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            })
            cancelMap.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            })
            // Success is reported as soon as the dialog is on screen, before and regardless of
            // which option the user picks.
            callbackOk()
        }
    }
}
