/*
 * Finds which of three map apps are installed and opens one of them on a driving route to a
 * ThirdMapModel's point. getLocalInstallMap probes each package through the PackageManager and
 * returns display names in the fixed order Tencent, Gaode, Baidu. Each jump method builds its
 * app's route url and hands it to open, which targets that package only.
 */
package com.tt.miniapp.map.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.locate.map.ThirdMapModel
import com.tt.miniapp.AppbrandConstantFlavor
import com.tt.miniapp.R

/**
 * The third-party map apps (Tencent, Gaode, Baidu) installed on the device, and navigation to a
 * destination in one of them through its public route-plan url scheme.
 */
object MapUtils {
    private const val TAG = "MapUtils"

    /** The display names (R.string.bdpapp_m_map_dialog_*) of the installed map apps. */
    @JvmStatic
    fun getLocalInstallMap(context: Context): List<String> {
        // Empty when none of the three is installed, so callers get a list and never null.
        val result = ArrayList<String>()
        if (isInstalled(context, AppbrandConstantFlavor.PackageName.TENGXUN_MAP_PACKAGE_NAME)) {
            result.add(context.getString(R.string.bdpapp_m_map_dialog_tencent))
        }
        if (isInstalled(context, AppbrandConstantFlavor.PackageName.GAODE_MAP_PACKAGE_NAME)) {
            result.add(context.getString(R.string.bdpapp_m_map_dialog_gaode))
        }
        if (isInstalled(context, AppbrandConstantFlavor.PackageName.BAIDU_MAP_PACKAGE_NAME)) {
            result.add(context.getString(R.string.bdpapp_m_map_dialog_baidu))
        }
        return result
    }

    @JvmStatic
    fun jumpToTencentMap(activity: Activity, info: ThirdMapModel) {
        val point = info.point
        // A null name is sent as an empty destination name. Uri.encode percent-encodes it, so
        // spaces or & in a name can't split the query.
        open(activity, AppbrandConstantFlavor.PackageName.TENGXUN_MAP_PACKAGE_NAME,
            "qqmap://map/routeplan?type=drive&to=${Uri.encode(info.name ?: "")}" +
                "&tocoord=${point.latitude},${point.longitude}")
    }

    @JvmStatic
    fun jumpToGaodeMap(activity: Activity, info: ThirdMapModel) {
        val point = info.point
        open(activity, AppbrandConstantFlavor.PackageName.GAODE_MAP_PACKAGE_NAME,
            "amapuri://route/plan/?dlat=${point.latitude}&dlon=${point.longitude}" +
                "&dname=${Uri.encode(info.name ?: "")}&dev=0&t=0")
    }

    @JvmStatic
    fun jumpToBaiduMap(activity: Activity, info: ThirdMapModel) {
        val point = info.point
        open(activity, AppbrandConstantFlavor.PackageName.BAIDU_MAP_PACKAGE_NAME,
            "baidumap://map/direction?destination=" +
                Uri.encode("latlng:${point.latitude},${point.longitude}|name:${info.name ?: ""}") +
                "&coord_type=gcj02&mode=driving")
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed, and
            // that is the only case read as false.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun open(activity: Activity, packageName: String, uri: String) {
        try {
            // setPackage keeps the intent from resolving to any other app. If it can't start, the
            // error is only logged and the caller gets no result.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName))
        } catch (e: Exception) {
            BdpLogger.e(TAG, "open map app fail", packageName, e)
        }
    }
}
