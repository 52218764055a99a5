/*
 * Parses the arguments of a share call into ShareParams and offers a set of failure reports that
 * subclasses can send. handleApi gives the hotfix proxy the first chance, then builds ShareParams.
 * It sends any recorded error through callbackData and otherwise calls onShareParams with the
 * parsed values and the invocation. ShareParams validates nothing, so unless the call is
 * intercepted it reaches onShareParams. Each fail method builds a fail ApiCallbackData from this
 * API's name, a message and a distinct code in the 211xx range, and delivers it through
 * callbackData.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class ShareMessageHandler extends AbsAsyncApiHandler {
    // Hotfix patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;

    public ShareMessageHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    /**
     * Inner class whose twelve fields are all optional and are never checked for content, range or
     * consistency with each other; a share with no arguments at all yields ten null strings,
     * withShareTicket false and a null extra.
     */
    public final class ShareParams {
        public final String channel;
        public final String from;
        public final String title;
        public final String desc;
        public final String imageUrl;
        public final String templateId;
        public final String query;
        public final String path;
        public final String entryPath;
        public final String linkTitle;
        public final Boolean withShareTicket;
        public final JSONObject extra;

        private ApiCallbackData error;

        public ShareParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            
            // Every String field follows the same rule: it is kept only when getParam returns a
            // String and otherwise becomes null, so onShareParams cannot tell a wrongly typed
            // value from an absent one.
            Object channelObj = apiInvokeInfo.getParam("channel", String.class);
            if (channelObj instanceof String) {
                channel = (String)channelObj;
            } else {
                channel = null;
            }
        
                    
            Object fromObj = apiInvokeInfo.getParam("from", String.class);
            if (fromObj instanceof String) {
                from = (String)fromObj;
            } else {
                from = null;
            }
        
                    
            Object titleObj = apiInvokeInfo.getParam("title", String.class);
            if (titleObj instanceof String) {
                title = (String)titleObj;
            } else {
                title = null;
            }
        
                    
            Object descObj = apiInvokeInfo.getParam("desc", String.class);
            if (descObj instanceof String) {
                desc = (String)descObj;
            } else {
                desc = null;
            }
        
                    
            Object imageUrlObj = apiInvokeInfo.getParam("imageUrl", String.class);
            if (imageUrlObj instanceof String) {
                imageUrl = (String)imageUrlObj;
            } else {
                imageUrl = null;
            }
        
                    
            Object templateIdObj = apiInvokeInfo.getParam("templateId", String.class);
            if (templateIdObj instanceof String) {
                templateId = (String)templateIdObj;
            } else {
                templateId = null;
            }
        
                    
            Object queryObj = apiInvokeInfo.getParam("query", String.class);
            if (queryObj instanceof String) {
                query = (String)queryObj;
            } else {
                query = null;
            }
        
                    
            Object pathObj = apiInvokeInfo.getParam("path", String.class);
            if (pathObj instanceof String) {
                path = (String)pathObj;
            } else {
                path = null;
            }
        
                    
            Object entryPathObj = apiInvokeInfo.getParam("entryPath", String.class);
            if (entryPathObj instanceof String) {
                entryPath = (String)entryPathObj;
            } else {
                entryPath = null;
            }
        
                    
            Object linkTitleObj = apiInvokeInfo.getParam("linkTitle", String.class);
            if (linkTitleObj instanceof String) {
                linkTitle = (String)linkTitleObj;
            } else {
                linkTitle = null;
            }
        
                    
            // withShareTicket is the only argument with a non-null default: false when it is
            // absent or not a Boolean.
            Object withShareTicketObj = apiInvokeInfo.getParam("withShareTicket", Boolean.class);
            if (withShareTicketObj instanceof Boolean) {
                withShareTicket = (Boolean)withShareTicketObj;
            } else {
                withShareTicket = false;
            }
        
                    
            // extra is kept only as a JSONObject. failMissingSpuId and failInvalidSpuId report
            // problems with its spu_id entry, which this class does not read itself.
            Object extraObj = apiInvokeInfo.getParam("extra", JSONObject.class);
            if (extraObj instanceof JSONObject) {
                extra = (JSONObject)extraObj;
            } else {
                extra = null;
            }
        
        }
    }

    /**
     * The channel is formatted into the message after "channel: ", so channel "abc" gives
     * "permission denied,channel: abc" with code 21101.
     */
    public final void failPermissionDenied(String channel) {
        if (PatchProxy.proxy(new Object[]{channel}, this, changeQuickRedirect, false, 16533).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied,channel: %s", channel), 21101).build();
        callbackData(callbackData);
    }


    /**
     * failFileNotExist, failInvalidFile, failVideoTooShort and failPathCheck all append the path
     * to a fixed text, using codes 21103, 21104, 21105 and 21114; a null path is printed as
     * "null".
     */
    public final void failFileNotExist(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 16519).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("file not exist path:%s", path), 21103).build();
        callbackData(callbackData);
    }


    public final void failInvalidFile(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 16524).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("invalid file, path:%s", path), 21104).build();
        callbackData(callbackData);
    }


    /**
     * The three-second minimum exists only in the message text; no duration is measured here.
     */
    public final void failVideoTooShort(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 16537).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("video duration should be longer than 3s, path:%s", path), 21105).build();
        callbackData(callbackData);
    }


    /**
     * Sticker and cut-template failures share codes 21107 to 21110: 21108 for an unavailable
     * sticker, 21107 when both ids were given, 21110 for a failed template use and 21109 for an
     * unavailable template.
     */
    public final void failStickerUnavailable(String stickerId) {
        if (PatchProxy.proxy(new Object[]{stickerId}, this, changeQuickRedirect, false, 16526).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("stickerId unavailable %s", stickerId), 21108).build();
        callbackData(callbackData);
    }


    /**
     * ShareParams reads neither a sticker id nor a cut template id, so the clash is detected
     * outside this class and no argument is passed; the message is fixed.
     */
    public final void failStickerCutConflict() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16522).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "stickerId and cutTemplateId are mutually exclusive", 21107).build();
        callbackData(callbackData);
    }


    public final void failUseCutTemplate() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16520).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "use cut template fail", 21110).build();
        callbackData(callbackData);
    }


    public final void failCutTemplateUnavailable(String cutTemplateId) {
        if (PatchProxy.proxy(new Object[]{cutTemplateId}, this, changeQuickRedirect, false, 16527).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("cutTemplateId unavailable %s", cutTemplateId), 21109).build();
        callbackData(callbackData);
    }


    public final void failPathCheck(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 16534).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("path check failed, path : %s", path), 21114).build();
        callbackData(callbackData);
    }


    /**
     * Differs from failPermissionDenied by carrying no channel and using 21111 instead of 21101;
     * failGetUserInfo and failNoPermission follow with 21112 and 21113.
     */
    public final void failSharePermissionForbidden() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16528).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "share permission forbidden", 21111).build();
        callbackData(callbackData);
    }


    public final void failGetUserInfo() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16523).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "get userInfo failed", 21112).build();
        callbackData(callbackData);
    }


    public final void failNoPermission() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16530).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "user has no permission", 21113).build();
        callbackData(callbackData);
    }


    /**
     * The message names extra.spu_id as required, but the presence check is done by the caller; a
     * missing id and an invalid id get separate codes, 21115 and 21116.
     */
    public final void failMissingSpuId() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16535).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "params extra.spu_id is required", 21115).build();
        callbackData(callbackData);
    }


    public final void failInvalidSpuId() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16536).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "invalid spu_id", 21116).build();
        callbackData(callbackData);
    }


    /**
     * The last three reports, with codes 21117 to 21119, cover location permission, an unsupported
     * anchorType and a denied poi authorization, each with a fixed message.
     */
    public final void failNoLocationPermission() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16531).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "no location permission", 21117).build();
        callbackData(callbackData);
    }


    public final void failUnsupportedAnchorType() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16532).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "unsupport anchorType", 21118).build();
        callbackData(callbackData);
    }


    public final void failPoiAuthDenied() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16529).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "poi auth deny", 21119).build();
        callbackData(callbackData);
    }



    /**
     * The proxy check runs before ShareParams is built, so an intercepted call reads no arguments
     * at all.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16538).isSupported) {
            return;
        }

        ShareParams params = new ShareParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }

        onShareParams(params, apiInvokeInfo);
    }

    /**
     * Receives only calls whose parameters recorded no error. The full ApiInvokeInfo is passed as
     * well, so arguments not parsed into ShareParams can still be read through getParam.
     */
    public abstract void onShareParams(ShareParams params, ApiInvokeInfo apiInvokeInfo);

}
