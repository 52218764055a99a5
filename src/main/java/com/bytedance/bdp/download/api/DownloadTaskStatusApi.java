/*
 * Answers a download-task status query synchronously by turning the invocation's JSON params into
 * a DownloadModel and asking the host DownloadService for that task's status. The status object
 * becomes the data of an ok result. Not-supported is returned when the service is absent, reports
 * itself unsupported, or returns a null status.
 */
package com.bytedance.bdp.download.api;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.service.protocol.download.DownloadModel;
import com.bytedance.bdp.appbase.service.protocol.download.DownloadService;
import com.bytedance.bdp.api.handler.AppDownloadHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class DownloadTaskStatusApi extends AppDownloadHandler {
    public static ChangeQuickRedirect quickRedirect;

    public DownloadTaskStatusApi(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override // com.bytedance.bdp.api.handler.AppDownloadHandler
    public ApiCallbackData handleDownload(AppDownloadHandler.DownloadRequest downloadRequest, ApiInvokeInfo apiInvokeInfo) {
        // If the redirect reports the call as handled, its result is returned as is and the
        // service is never looked up.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{downloadRequest, apiInvokeInfo}, this, quickRedirect, false, 16794);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        DownloadService downloadService = getContext().getService(DownloadService.class);
        if (downloadService != null && downloadService.isSupported()) {
            JSONObject downloadTaskStatus = downloadService.getDownloadTaskStatus(DownloadModel.fromJson(apiInvokeInfo.getJsonParams().toJson()));
            // A null status is reported as not supported rather than as an empty ok result or an
            // error.
            if (downloadTaskStatus == null) {
                return buildFeatureNotSupport();
            }
            return buildOkResult(AppDownloadHandler.Params.create().setData(downloadTaskStatus).getParams());
        }
        return buildFeatureNotSupport();
    }
}
