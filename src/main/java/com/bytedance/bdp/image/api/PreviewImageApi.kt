/*
 * Handles a parsed image preview request: it keeps the non-empty strings from the urls array and
 * rejects the call when that array is empty or holds no usable entry. The remaining list goes to
 * ImageService.previewImage together with the raw JSON params, the current value and the showMenu
 * flag. The service answers through an anonymous ResultCallback. That callback turns success into
 * callbackOk, optionally carrying invalid ids, and turns failure codes into internal,
 * no-valid-files or unknown errors.
 */
package com.bytedance.bdp.image.api

import android.text.TextUtils
import com.bytedance.bdp.api.handler.ShowImageMenuHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.ImageService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONArray
import org.json.JSONObject

/**
 * 预览图片api handler
 */
class PreviewImageApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ShowImageMenuHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        @kotlin.jvm.JvmField
          var quickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect?
        init{
            quickRedirect = null
       }
    }
    override fun handleParsed(paramParser: ShowImageMenuHandler.UrlsParams, apiInvokeInfo: ApiInvokeInfo) {
        // When PatchProxy.proxy reports isSupported, the method returns before any validation or
        // service call.
        if (PatchProxy.proxy(arrayOf<Any>(paramParser, apiInvokeInfo), this, quickRedirect, false, 16942).isSupported) {
            return
        }
        val list = ArrayList<String>(paramParser.urls.length())
        // An empty urls array fails as a missing required parameter, which is a different reply
        // from an array whose entries are all empty.
        if (paramParser.urls.length() == 0) {
            failParamRequired("urls")
            return
        }
        val length = paramParser.urls.length()
        for (i in 0 until length) {
            val url = paramParser.urls.optString(i)
            // Empty or missing entries are skipped; for example urls ["a", "", "b"] yields the
            // list [a, b].
            if (!TextUtils.isEmpty(url)) {
                list.add(url)
            }
        }
        // Reached only when every entry was empty, so there is nothing to preview.
        if (list.isEmpty()) {
            failNoValidFiles()
            return
        }
        val imageService: ImageService = context.getService(ImageService::class.java)
        // A null showMenu is passed as false, and the third argument is always passed as null.
        imageService.previewImage(apiInvokeInfo.jsonParams.toString(), list, null, paramParser.current, paramParser.showMenu
                ?: false, object : ImageService.ResultCallback<List<Int>?> {
            var quickRedirect: ChangeQuickRedirect? = null

            override fun onSucceed(result: List<Int>?) {
                if (PatchProxy.proxy(arrayOf<Any?>(result), this, quickRedirect, false, 16940).isSupported) {
                    return
                }
                // A non-empty result is still reported as success, with the ids placed under
                // invalidId; for example [2] yields {"invalidId":[2]}.
                if (!result.isNullOrEmpty()) {
                    //有无效ids
                    val invalidResult = JSONObject()
                    invalidResult.put("invalidId", JSONArray(result))
                    callbackOk(SandboxJsonObject(invalidResult))
                } else {
                    //调用成功
                    callbackOk()
                }
            }

            override fun onFailed(code: Int, msg: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(code, msg), this, quickRedirect, false, 16941).isSupported) {
                    return
                }
                // Only the internal-error and no-valid-images codes get specific replies; any
                // other code becomes an unknown error tagged previewImage.
                if (code == ImageService.CAUSE_INTERNAL_ERROR) {
                    callbackInternalError(msg)
                } else if (code == ImageService.CAUSE_NO_VALID_IMAGES) {
                    failNoValidFiles()
                } else {
                    callbackUnknownError("previewImage")
                }
            }

        })
    }
}
