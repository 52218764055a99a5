/*
 * Sends an empty GET_CONFIGS request and copies the returned switches into CloudConfig; the
 * callback learns only whether this worked.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.CloudConfig;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.proto.GetConfigsResponseBody;
import com.bytedance.im.core.proto.IMCMD;

/**
 * Fetches the switches the server sets for the client into CloudConfig.
 */
public class GetConfigHandler extends IMBaseHandler<Void> {
    public GetConfigHandler(ResultCallback2<Void> callback) {
        super(IMCMD.GET_CONFIGS.getValue(), callback);
    }

    public void get() {
        sendEmptyRequest();
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null && item.getResponse().body.get_configs_body != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        if (item.isSuccess() && isSuccess(item)) {
            GetConfigsResponseBody body = item.getResponse().body.get_configs_body;
            // Each missing flag is passed as true and a missing p2p_min_interval as 0, so a
            // partial response still updates CloudConfig with full values.
            CloudConfig.update(body.use_app_settings == null || body.use_app_settings, body.p2p_enabled == null || body.p2p_enabled,
                    body.p2p_min_interval == null ? 0 : body.p2p_min_interval);
            callbackResult(null);
        } else {
            callbackError(item);
        }
        // executeNext runs on both paths, so the queue moves on after every response.
        executeNext.run();
    }
}
