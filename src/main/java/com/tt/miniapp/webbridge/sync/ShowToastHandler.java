/*
 * Reads duration, title and icon from the bridge arguments into fields, checks them, and asks the
 * app context's BasicUiService to show a toast. Success or failure is reported through callbackOk
 * or callbackFail. Unless the patch proxy supplies a result, act returns an empty string.
 */
package com.tt.miniapp.webbridge.sync;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowToastHandler extends ApiHandler {
    private static final String TAG = "ShowToastHandler";

    public static ChangeQuickRedirect changeQuickRedirect;
    protected long mDuration;
    protected String mIcon;
    protected String mTitle;

    @Override
    public String act() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78804);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            JSONObject jsonObject = new JSONObject(mArgs);
            // Duration is 1500 when absent. Non-positive values such as 0 or -200 are also reset
            // to 1500 below.
            this.mDuration = jsonObject.optLong("duration", 1500L);
            this.mTitle = jsonObject.optString("title");
            this.mIcon = jsonObject.optString("icon");
            if (this.mDuration <= 0) {
                this.mDuration = 1500L;
            }

            // optString gives an empty string for a missing key, so a missing title also fails
            // here, and no toast is shown.
            if (TextUtils.isEmpty(mTitle)) {
                callbackFail("title Can't be empty ");
                return CharacterUtils.empty();
            }
            getAppContext().getService(BasicUiService.class).showToast(mTitle, mDuration, mIcon);
            callbackOk();

        } catch (JSONException e) {
            BdpLogger.e(TAG, e);
            callbackFail(e);
        }
        return CharacterUtils.empty();
    }

}
