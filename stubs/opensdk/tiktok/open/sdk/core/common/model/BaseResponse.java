// Stand-in for the TikTok open SDK's opensdk.tiktok.open.sdk.core.common.model.BaseResponse (outside code, not served).
package opensdk.tiktok.open.sdk.core.common.model;

import android.os.Bundle;

public class BaseResponse {
    /** 0 success, -2 cancelled. */
    public int errorCode;
    public String errorMsg;
    public Bundle extras;
}
