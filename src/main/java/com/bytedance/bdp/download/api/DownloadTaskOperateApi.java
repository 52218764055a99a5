/*
 * Passes a download-task operation from the API caller to the host's DownloadService and reports
 * the asynchronous outcome back. The invocation's JSON params become a DownloadModel, which is
 * handed to operateDownloadTask together with an anonymous DownloadCallback. Success data is
 * wrapped and returned through callbackOk. Failure codes are mapped to not-supported, task-failure
 * or unknown-error callbacks. State changes are sent on as a new "onDxppTaskStateChange"
 * invocation carrying the model's guid.
 */
package com.bytedance.bdp.download.api;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.service.protocol.download.DownloadCallback;
import com.bytedance.bdp.appbase.service.protocol.download.DownloadModel;
import com.bytedance.bdp.appbase.service.protocol.download.DownloadService;
import com.bytedance.bdp.api.handler.DownloadTaskApiHandler;
import com.bytedance.bdp.cpapi.params.GuidStateDataParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class DownloadTaskOperateApi extends DownloadTaskApiHandler {
    public static ChangeQuickRedirect quickRedirect;

    public DownloadTaskOperateApi(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override // com.bytedance.bdp.api.handler.DownloadTaskApiHandler
    public void handleTask(DownloadTaskApiHandler.DownloadTaskParams downloadTaskParams, final ApiInvokeInfo apiInvokeInfo) {
        // The body runs only when the PatchProxy redirect does not report the call as handled;
        // otherwise the method returns without contacting the service.
        if (!PatchProxy.proxy(new Object[]{downloadTaskParams, apiInvokeInfo}, this, quickRedirect, false, 16798).isSupported) {
            DownloadService downloadService = getContext().getService(DownloadService.class);
            // A missing or unsupported service ends the call with a not-supported callback before
            // any parsing, so the service is never used when it is null.
            if (downloadService == null || !downloadService.isSupported()) {
                callbackFeatureNotSupport();
                return;
            }
            // The model is final so that the anonymous callback can read its guid each time a
            // state change arrives.
            final DownloadModel downloadModel = DownloadModel.fromJson(apiInvokeInfo.getJsonParams().toJson());
            downloadService.operateDownloadTask(downloadModel, new DownloadCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override // com.bytedance.bdp.appbase.service.protocol.download.DownloadCallback
                public void onSuccess(JSONObject jSONObject) {
                    if (!PatchProxy.proxy(new Object[]{jSONObject}, this, quickRedirect, false, 16797).isSupported) {
                        DownloadTaskOperateApi.this.callbackOk(DownloadTaskApiHandler.ResultBuilder.create().putData(jSONObject).getData());
                    }
                }

                @Override // com.bytedance.bdp.appbase.service.protocol.download.DownloadCallback
                public void onFailure(int i, String str) {
                    if (!PatchProxy.proxy(new Object[]{Integer.valueOf(i), str}, this, quickRedirect, false, 16795).isSupported) {
                        // Failure codes map as follows: 0 gives a not-supported callback, 1 goes
                        // to onTaskFailure, and any other value, such as 2 or -1, reports an
                        // unknown error labelled operateDxppTask.
                        if (i == 0) {
                            DownloadTaskOperateApi.this.callbackFeatureNotSupport();
                        } else if (i != 1) {
                            DownloadTaskOperateApi.this.callbackUnknownError("operateDxppTask");
                        } else {
                            DownloadTaskOperateApi.this.onTaskFailure();
                        }
                    }
                }

                @Override // com.bytedance.bdp.appbase.service.protocol.download.DownloadCallback
                public void onDownloadTaskStateChanged(String str, JSONObject jSONObject) {
                    if (!PatchProxy.proxy(new Object[]{str, jSONObject}, this, quickRedirect, false, 16796).isSupported) {
                        // The event is built against the handler's current runtime but dispatched
                        // through the original invocation's runtime, carrying the guid, the state
                        // string and the data object unchanged.
                        ApiInvokeInfo.Builder create = ApiInvokeInfo.Builder.create(DownloadTaskOperateApi.this.getCurrentApiRuntime(), "onDxppTaskStateChange", GuidStateDataParam.create().setGuid(downloadModel.guid).setState(str).setData(jSONObject).build());
                        apiInvokeInfo.getApiRuntime().handleApiInvoke(create.build());
                    }
                }
            });
        }
    }
}
