/*
 * Sends client metric items to the server as one HTTP request. reportMetrics turns each MetricItem
 * into a ClientMetric carrying its type, key, value and optional tags, then wraps them in a single
 * request body and sends it. handleResponse is empty and no callback is passed, so the reply is
 * not processed.
 */
package com.bytedance.im.core.metrics;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.link.handler.IMBaseHandler;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.model.MetricItem;
import com.bytedance.im.core.proto.ClientMetric;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ReportClientMetricsRequestBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class ClientMetricsReportHandler extends IMBaseHandler {
    public static ChangeQuickRedirect patchRedirect;

    public ClientMetricsReportHandler() {
        super(IMCMD.REPORT_CLIENT_METRICS.getValue());
    }

    /**
     * Empty, so nothing is delivered to anyone when the reply arrives.
     */
    @Override
    public void handleResponse(RequestItem requestItem, Runnable delivery) {

    }

    @Override
    public boolean forceHttp() {
        return true;
    }

    /**
     * Checks each level from the request to report_client_metrics_body in turn, so any missing
     * level yields false instead of a NullPointerException.
     */
    @Override
    public boolean isSuccess(RequestItem requestItem) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestItem}, this, patchRedirect, false, 30691);
        if (result.isSupported){
            return (Boolean) result.result;
        }
        return !(requestItem == null || requestItem.getResponse() == null || requestItem.getResponse().body == null || requestItem.getResponse().body.report_client_metrics_body == null);
    }

    public void reportMetrics(int inboxType, List<MetricItem> itemList) {
        if (PatchProxy.proxy(new Object[]{inboxType, itemList}, this, patchRedirect, false, 30695).isSupported){
            return;
        }
        // A null or empty list sends no request.
        if (itemList == null || itemList.isEmpty()) return;
        List<ClientMetric> clientMetrics = new ArrayList<>();
        for (MetricItem item : itemList) {
            // Null items are skipped; if every item is null, a request with an empty list is still
            // sent.
            if (item == null) continue;
            ClientMetric.Builder builder =
                    new ClientMetric.Builder().metric_type(item.metricType).k(item.key).v(item.value);
            // Tags are set only when present, leaving the builder's default otherwise.
            if (item.tags != null) {
                builder.tags(item.tags);
            }
            clientMetrics.add(builder.build());
        }

        ReportClientMetricsRequestBody body =
                new ReportClientMetricsRequestBody.Builder()
                        .report_metrics_list(clientMetrics).build();

        sendRequest(inboxType, new RequestBody.Builder().report_client_metrics_body(body).build(), null);
    }
}
