/*
 * Shows the input method for a mini app call by passing the parsed input options to
 * ImeService.showIme and turning its result into the call's outcome. Success completes the call
 * normally, and failure becomes an internal error carrying the service's message.
 */
package com.bytedance.bdp.api.ime;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.service.protocol.ime.ImeService;
import com.bytedance.bdp.appbase.service.protocol.ime.ResultCallback;
import com.bytedance.bdp.api.handler.InputHandler;

public class ShowImeApi extends InputHandler {

    public ShowImeApi(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public void onInput(InputParams params, ApiInvokeInfo apiInvokeInfo) {
        // The options are passed by position: confirm hold, confirm type, default value, max
        // length, then multiple. They must stay in the service's parameter order.
        getContext().getService(ImeService.class).showIme(
                params.confirmHold,
                params.confirmType,
                params.defaultValue,
                params.maxLength,
                params.multiple, new ResultCallback() {
                    @Override
                    public void onSucceed() {
                        callbackOk();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // The service's error message is passed through unchanged as the internal
                        // error text.
                        callbackInternalError(errorMsg);
                    }
                });
    }
}
