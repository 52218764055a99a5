/*
 * Shows an action sheet after filtering and bounding its item list, then maps the user's choice to
 * a callback. Empty items are dropped. The remaining list must hold one to six entries, or the
 * matching error callback is sent and nothing is shown. The callback given to the UI service turns
 * a negative index into a user cancel and any other index into an ok result carrying that tap
 * index. A non-null, unsuccessful result returned straight from the service is reported as a
 * common error.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.handler.ui

import android.text.TextUtils
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.bytedance.bdp.cpapi.handler.ShowActionSheetHandler
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowActionSheetCallback
import org.json.JSONArray

class ShowActionSheetApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ShowActionSheetHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: ActionSheetParams, info: ApiInvokeInfo) {
        val itemList: JSONArray = paramParser.itemList
        val itemListEffect: MutableList<String> = java.util.ArrayList()
        for (i in 0 until itemList.length()) {
            // For ["A", "", "B"] the filtered list becomes ["A", "B"], so two items are shown.
            val item = itemList.optString(i)
            if (!TextUtils.isEmpty(item)) {
                itemListEffect.add(item)
            }
        }

        // This check runs on the filtered list: an itemList of only empty strings counts as empty
        // here.
        if (itemListEffect.size <= 0) {
            callbackEmptyList()
            return
        }

        if (itemListEffect.size > 6) {
            callbackTooMuchItems()
            return
        }

        var result: BaseOperateResult? = getContext().getService(BasicUiService::class.java)
                .showActionSheet(info.getJsonParams().toString(), itemListEffect.toTypedArray(),
                        object : BdpShowActionSheetCallback {
                            // The index refers to the filtered list and not to the original
                            // itemList. With ["A", "", "B"], tap index 1 means "B".
                            override fun onItemClick(i: Int) {
                                if (i < 0) {
                                    callbackUserCancel()
                                } else {
                                    callbackOk(ActionSheetResultBuilder.create().setTapIndex(i).params)
                                }
                            }
                        })

        if (result != null && !result.isSuccess) {
            callbackData(buildCommonError(result))
        }
    }
}
