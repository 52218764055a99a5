/*
 * Builds a share request from the parsed share parameters and hands it, along with the raw JSON
 * call parameters, to ShareService. It then maps the outcome back to API callbacks. For the
 * "shareVideo" API the channel is forced to "video" and the "videoPath" call parameter is copied
 * into extra. For other API names a video path is only read back from extra. A launch-source field
 * from the scheme's custom "extra" object is also added to extra when extra exists. The channel,
 * videoPath and extra values fixed here are captured by the error callbacks, which use them in
 * their failure messages.
 */
package com.bytedance.bdp.b.b.b.share

import android.text.TextUtils
import com.bytedance.bdp.api.handler.ShareMessageHandler
import com.bytedance.bdp.api.handler.ShareMessageHandler.ShareParams
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.share.ShareService
import com.bytedance.bdp.appbase.service.protocol.share.constant.ShareAppMsgError
import com.bytedance.bdp.appbase.service.protocol.share.entity.ShareAppMessageEntity
import org.json.JSONObject

/**
 * 分享小程序
 */
class ShareAppMessageApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ShareMessageHandler(apiRuntime, apiInfoEntity) {
    override fun onShareParams(paramParser: ShareParams, apiInvokeInfo: ApiInvokeInfo) {
        //分享单独流程处理视频
        var channel = paramParser.channel
        // Kept apart from extra so the file-related business errors can name the path. It stays
        // null when neither branch finds a path.
        var videoPath: String? = null
        var extra = paramParser.extra
        if (TextUtils.equals(apiName, "shareVideo")) {
            channel = "video"
            // Created here so the video path can always be stored for "shareVideo", even when the
            // caller sent no extra.
            if (extra == null) {
                extra = JSONObject()
            }
            val localPath = apiInvokeInfo.getParam("videoPath", String::class.java)
            // A missing or non-string parameter leaves videoPath null.
            if (localPath is String) {
                videoPath = localPath
            }
            extra.put("videoPath", videoPath)
        } else {
            if (extra != null && extra.has("videoPath")) {
                // Read only to fill the file error messages. An entry that is present but empty
                // yields "".
                videoPath = extra.optString("videoPath", "")
            }
        }

        //从 scheme 取额外的字段传到 extra
        val schemeInfo = context.appInfo.schemeInfo
        // Both a null schemeInfo and a missing custom field skip the launch-source copy.
        val jsonObject = schemeInfo?.getJsonObjectCustomField("extra")
        if (jsonObject != null) {
            val launchFrom = jsonObject.optString("extra_game_launch_from")
            if (launchFrom != null) {
                // Written only into an existing extra. For APIs other than "shareVideo" with no
                // extra, the value is dropped rather than creating a new object.
                extra?.put("extra_game_launch_from", launchFrom)
            }
        }
        val shareService = context.getService(ShareService::class.java)

        // Uses the channel after any "video" override and extra after the video path and
        // launch-source additions. All other fields come unchanged from the parsed parameters.
        val shareAppMessageEntity = ShareAppMessageEntity(channel,
                paramParser.from,
                paramParser.title,
                paramParser.desc,
                paramParser.imageUrl,
                paramParser.templateId,
                paramParser.query,
                paramParser.path,
                paramParser.entryPath,
                paramParser.linkTitle,
                paramParser.withShareTicket,
                extra)
        // The full original parameter JSON is sent as text, next to the entity built from selected
        // fields.
        val params = apiInvokeInfo.jsonParams.toString()
        shareService.shareAppMessage(shareAppMessageEntity, params, object : ExtendDataFetchListenerWrapper<SandboxJsonObject, ShareAppMsgError>(this) {
            override fun onSuccess(data: SandboxJsonObject) {
                callbackOk(data)
            }

            override fun onCommonError(operateResult: ExtendDataFetchResult<SandboxJsonObject, ShareAppMsgError>) {
                // A user cancellation gets its own cancel callback. Every other common error falls
                // through to the wrapper's default handling.
                if (operateResult.isUserCancelError) {
                    //用户取消
                    callbackFailCancel()
                    return
                }
                super.onCommonError(operateResult)
            }

            override fun onBusinessError(failType: ShareAppMsgError, operateResult: ExtendDataFetchResult<SandboxJsonObject, ShareAppMsgError>) {
                // Each known business error maps to its own failure callback. Some of these embed
                // values captured above, such as the effective channel for a blocked channel and
                // the video path for file and duration errors.
                when (failType) {
                    ShareAppMsgError.SHARE_CHANNEL_BLOCK -> {
                        failPermissionDenied(channel)
                    }

                    ShareAppMsgError.FILE_NOT_EXIST -> {
                        failFileNotExist(videoPath)
                    }
                    ShareAppMsgError.FILE_INVALID -> {
                        failInvalidFile(videoPath)
                    }
                    ShareAppMsgError.VIDEO_DURATION_TOO_SHORT -> {
                        failVideoTooShort(videoPath)
                    }
                    ShareAppMsgError.AUTH_DENY -> {
                        callbackAuthDeny()
                    }
                    ShareAppMsgError.STICKER_ID_AND_CUT_TEMPLATE_ID_BOTH_EXIST -> {
                        failStickerCutConflict()
                    }
                    ShareAppMsgError.STICKER_ID_UNAVAILABLE -> {
                        // Yields null when extra is null, so the failure message then carries no
                        // sticker id.
                        val stickerId = extra?.optString("sticker_id")
                        failStickerUnavailable(stickerId)
                    }
                    ShareAppMsgError.CUT_TEMPLATE_ID_UNAVAILABLE ->
                    {
                        val cutTemplateId = extra?.optString("cutTemplateId")
                        failCutTemplateUnavailable(cutTemplateId)
                    }
                    ShareAppMsgError.USE_CUT_TEMPLATE_FAIL -> {
                        failUseCutTemplate()
                    }
                    ShareAppMsgError.PERMISSION_DENIED -> {
                        failSharePermissionForbidden()
                    }
                    ShareAppMsgError.GET_USERINFO_FAILED -> {
                        failGetUserInfo()
                    }
                    ShareAppMsgError.USER_HAS_NO_PERMISSION -> {
                        failNoPermission()
                    }
                    ShareAppMsgError.VIDEO_SHARE_PATH_VERIFY_FAIL -> {
                        // A null share path is reported as an empty string.
                        val curPath = paramParser.path ?: ""
                        failPathCheck(curPath)
                    }
                    ShareAppMsgError.POI_SPU_ID_REQUIRED -> {
                        failMissingSpuId()
                    }
                    ShareAppMsgError.POI_SPU_ID_INVALID -> {
                        failInvalidSpuId()
                    }
                    ShareAppMsgError.POI_NOT_LOCATION_PERMISSION -> {
                        failNoLocationPermission()
                    }
                    ShareAppMsgError.UN_SUPPORT_ANCHOR_TYPE -> {
                        failUnsupportedAnchorType()
                    }
                    ShareAppMsgError.POI_AUTH_DENY -> {
                        failPoiAuthDenied()
                    }
                    else -> {
                        // Any enum value not listed above ends as a generic unknown error.
                        callbackUnknownError("onBusinessError unknown biz error")
                    }
                }
            }
        })
    }

}
