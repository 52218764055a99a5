// Stand-in for the TikTok open SDK's opensdk.tiktok.open.sdk.core.common.handler.TiktokEventListener (outside code, not served).
package opensdk.tiktok.open.sdk.core.common.handler;

import android.content.Intent;

import opensdk.tiktok.open.sdk.core.common.model.AuthEvent;
import opensdk.tiktok.open.sdk.core.common.model.BaseResponse;

public interface TiktokEventListener {
    void handleEvent(AuthEvent event);

    void handleResult(BaseResponse response);

    /** An intent that holds no response. */
    void handleIntent(Intent intent);
}
