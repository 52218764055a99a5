/*
 * Reads the title bar's custom button rectangles and returns their edges and sizes. A null list
 * from the service yields a feature-not-supported result. Otherwise the first rectangle fills the
 * left icon entry and the second fills the capsule entry, each only when present and non-null, so
 * a one-element list returns no capsule and an empty list returns an ok result with neither entry.
 */
package com.bytedance.bdp.cpapi.ui.handler

import android.graphics.Rect
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
import com.bytedance.bdp.api.handler.NavigationBarHandler
import org.json.JSONObject

class GetCustomButtonLayoutApi(runtime: IApiRuntime, apiInfo: ApiInfoEntity) : NavigationBarHandler(runtime, apiInfo) {
    override fun handleApi(info: ApiInvokeInfo): ApiCallbackData {
        val service = context.getService(TitleBarService::class.java)
        // The elvis return exits before any params are built, so a null list never reaches the
        // index checks below.
        val customButtonLayoutRects: ArrayList<Rect> = service.getCustomButtonLayout() ?: return buildFeatureNotSupport()
        val params = Params.create()
        if (customButtonLayoutRects.isNotEmpty() && customButtonLayoutRects[0] != null) {
            // Width and height are derived from the edges, e.g. left 10, right 50, top 20, bottom
            // 60 gives width 40 and height 40.
            params.setLeftIcon(
                JSONObject()
                    .put("left", customButtonLayoutRects[0].left)
                    .put("top", customButtonLayoutRects[0].top)
                    .put("right", customButtonLayoutRects[0].right)
                    .put("bottom", customButtonLayoutRects[0].bottom)
                    .put("width", customButtonLayoutRects[0].right - customButtonLayoutRects[0].left)
                    .put("height", customButtonLayoutRects[0].bottom - customButtonLayoutRects[0].top)
            )
        }
        if (customButtonLayoutRects.size >= 2 && customButtonLayoutRects[1] != null) {
            params.setCapsule(
                JSONObject()
                    .put("left", customButtonLayoutRects[1].left)
                    .put("top", customButtonLayoutRects[1].top)
                    .put("right", customButtonLayoutRects[1].right)
                    .put("bottom", customButtonLayoutRects[1].bottom)
                    .put("width", customButtonLayoutRects[1].right - customButtonLayoutRects[1].left)
                    .put("height", customButtonLayoutRects[1].bottom - customButtonLayoutRects[1].top)
            )
        }
        return buildOkResult(params.params)
    }
}
