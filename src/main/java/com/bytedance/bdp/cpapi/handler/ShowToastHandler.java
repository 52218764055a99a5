/*
 * Validates show-toast requests and dispatches them to a subclass. handleApi builds
 * ShowToastParams and sends its error through callbackData when set, otherwise it calls the
 * abstract overload. title is the only required field and must be a non-empty String. duration,
 * icon and mask fall back to 1500, null and false.
 */
package com.bytedance.bdp.cpapi.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ShowToastHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ShowToastHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // A supported redirect result skips parsing and dispatch together.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15579).isSupported) {
            return;
        }
        ShowToastParams params = new ShowToastParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }

    public abstract void handleApi(ShowToastParams params, ApiInvokeInfo apiInvokeInfo);

    public final class ShowToastParams {
        public final String title;
        public final Integer duration;
        public final String icon;
        public final Boolean mask;

        /**
         * Only the title checks write this field. So a toast with a valid title always reaches the
         * subclass, whatever duration, icon or mask hold.
         */
        private ApiCallbackData error;

        public ShowToastParams(ApiInvokeInfo apiInvokeInfo) {
            String $name = apiInvokeInfo.getApiName();
            // ------ $['duration'] ------
            Object $duration_01 = apiInvokeInfo.getParam("duration", Integer.class);
            // Read before title, but it never sets error, so its position does not change which
            // failure is reported. A missing duration becomes 1500.
            if ($duration_01 instanceof Integer) {
                duration = (Integer) $duration_01;
            } else {
                duration = 1500;
            }

            // ------ $['title'] ------
            Object $title_01 = apiInvokeInfo.getParam("title", String.class);
            if ($title_01 instanceof String) {
                title = (String) $title_01;
            } else if ($title_01 == null) {
                title = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired($name, "title");
            } else {
                title = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid($name, "title", "String");
            }
            // An empty title passes the String branch above, so this extra test is what rejects it
            // with the invalid-param error. A title of " " is not empty and passes.
            if (title != null && title.equals("")) {
                error = AbsApiHandler.Companion.buildParamInvalid($name, "title");
            }

            // ------ $['icon'] ------
            Object $icon_01 = apiInvokeInfo.getParam("icon", String.class);
            if ($icon_01 instanceof String) {
                icon = (String) $icon_01;
            } else {
                icon = null;
            }

            // ------ $['mask'] ------
            Object $mask_01 = apiInvokeInfo.getParam("mask", Boolean.class);
            // Absent or non-Boolean mask becomes false, so the subclass always gets a non-null
            // value.
            if ($mask_01 instanceof Boolean) {
                mask = (Boolean) $mask_01;
            } else {
                mask = false;
            }
        }
    }
}
