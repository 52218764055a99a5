/*
 * Handles the page's text area insertion. act hands the work to the UI thread and returns an empty
 * string at once, so the page's real answer always arrives later through invokeHandler: either the
 * new component's id or a failure message.
 */
package com.tt.miniapp.webbridge.sync;

import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.BaseNativeComponent;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;
import com.tt.miniapp.webbridge.ComponentIDCreator;

import org.json.JSONObject;

/**
 * insertTextArea from the page: creates the text area component on the UI thread and answers
 * later through invokeHandler, with its textAreaId (its view id, which updateTextArea and
 * removeTextArea take) or the creation's failure.
 */
public class InsertTextAreaHandler extends ApiHandler {
    @Override
    public String act() {
        // Component creation touches views, so it runs on the UI thread; anything thrown there, a
        // malformed mArgs JSON included, becomes a fail message instead of leaving the page
        // unanswered.
        BdpThreadUtil.runOnUIThread(() -> {
            try {
                // The id is made here, before creation, so the same value both names the component
                // and goes back to the page as a string, e.g. 12 becomes "12".
                int viewId = ComponentIDCreator.create();
                ExtendDataFetchResult<BaseNativeComponent, NativeComponentService.ComponentServiceError> result =
                        getAppContext().getService(NativeComponentService.class).createComponent(mRender.getWebViewId(),
                                NativeComponentService.COMPONENT_TEXT_AREA, viewId, ParamsProvider.from(new JSONObject(mArgs)), this);
                invokeHandler(result.isSuccess() ? makeOkMsg(new JSONObject().put("textAreaId", String.valueOf(viewId)))
                        : CallbackDataHelper.buildCommonErrorResult(getApiName(), result).toString());
            } catch (Exception e) {
                invokeHandler(makeFailMsg(e));
            }
        });
        return CharacterUtils.empty();
    }
}
