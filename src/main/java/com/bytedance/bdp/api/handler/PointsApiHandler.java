/*
 * Base class for asynchronous handlers that take a required "points" string and an optional
 * "is_collect" flag. handleApi parses both into PointsParams. It sends any recorded error through
 * callbackData; otherwise it calls the subclass's handleRequest. failPointsInvalid lets subclasses
 * reject a points value that passed parsing, using code 20000.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class PointsApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect quickRedirect;

    public PointsApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public abstract void handleRequest(PointsParams param, final ApiInvokeInfo apiInvokeInfo);

    public final void failPointsInvalid() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16440).isSupported) {
            return;
        }
        // Reports the failure through callbackData directly rather than returning a result,
        // matching this asynchronous base.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "points is invalid", 20000).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16441).isSupported) {
            return;
        }
        PointsParams params = new PointsParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }

        handleRequest(params, apiInvokeInfo);
    }

    public final class PointsParams {
        /**
         * Null only if every check passed. When several checks fail, the last one to run decides
         * which error is kept.
         */
        private ApiCallbackData error;

        public final Integer isCollect;
        public final String points;

        public PointsParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object pointsVO = apiInvokeInfo.getParam("points", String.class);
            if (pointsVO instanceof String) {
                this.points = (String) pointsVO;
            } else {
                this.points = null;
                if (pointsVO == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "points");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "points", "String");
                }
            }

            // A missing or non-Integer is_collect quietly defaults to 0 instead of raising an
            // error. So isCollect is never null after this step.
            Object isCollectVO = apiInvokeInfo.getParam("is_collect", Integer.class);
            if (isCollectVO instanceof Integer) {
                this.isCollect = (Integer) isCollectVO;
            } else {
                this.isCollect = Integer.valueOf(0);
            }
            // is_collect only accepts 0 or 1
            if (this.isCollect != null) {
                // Any value other than 0 or 1, for example 2, records a param-invalid error. This
                // check runs after the points check, so it replaces a points error when both
                // values are bad.
                boolean ok = this.isCollect.equals(0) ||
                        this.isCollect.equals(1);
                if (!ok) {
                    this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "is_collect");
                }
            }
        }
    }
}
