/*
 * Checks that an activity and the host's picker service exist, parses the arguments, then opens
 * the picker on the main thread and returns an empty string. The picker's callbacks later send at
 * most one answer to the page through answer(), which filters out the repeated cancel.
 */
package com.tt.miniapp.webbridge.sync;

import android.app.Activity;

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpRegionPickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;
import com.tt.api.handler.ApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Shows the host's province/city/district picker over the page, starting at "current" (names) with
 * "customItem" as the wheels' head; answers once: the chosen names and codes, or cancel.
 */
public class ShowRegionPickerViewHandler extends ApiHandler {
    private boolean mAnswered;

    @Override
    public String act() {
        Activity activity = getAppContext().getCurrentActivity();
        BdpMiniAppService service = BdpManager.getInst().getService(BdpMiniAppService.class);
        // Both checks come before parsing, so a missing activity or service fails synchronously
        // even when mArgs is malformed; when both are missing, the activity is the one named.
        if (activity == null || service == null) {
            return makeFailMsg(activity == null ? "activity is null" : "picker service is null");
        }
        JSONObject args;
        try {
            args = new JSONObject(mArgs);
        } catch (JSONException e) {
            return makeFailMsg(e);
        }
        // A missing or non-array "current" gives an empty start list; otherwise each element is
        // read as a string, e.g. ["A","B"] becomes {"A","B"}.
        JSONArray current = args.optJSONArray("current");
        String[] items = new String[current == null ? 0 : current.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = current.optString(i);
        }
        // The lambda captures args and items; a missing "customItem" reaches the picker as the
        // empty string that optString returns.
        BdpPool.runOnMain(() -> service.showRegionPickerView(activity, args.optString("customItem"), items, new PickerStyleConfig(),
                new BdpRegionPickerCallback() {
                    @Override
                    public void onConfirm(String[] names, String[] codes) {
                        try {
                            // Names and codes go back as two parallel arrays, "value" and "code",
                            // in the order the picker reports them.
                            answer(makeOkMsg(new JSONObject().put("value", new JSONArray(Arrays.asList(names)))
                                    .put("code", new JSONArray(Arrays.asList(codes)))));
                        } catch (JSONException e) {
                            answer(makeFailMsg(e));
                        }
                    }

                    @Override
                    public void onWheeled(int column, int position, Object item) {
                    }

                    @Override
                    public void onCancel() {
                        answer(CallbackDataHelper.buildFailCancel(getApiName()).toString());
                    }
                }));
        return CharacterUtils.empty();
    }

    /** The picker reports a cancel on every dismissal, a confirmed one too: only the first answer goes to the page. */
    private void answer(String result) {
        if (!mAnswered) {
            mAnswered = true;
            invokeHandler(result);
        }
    }
}
