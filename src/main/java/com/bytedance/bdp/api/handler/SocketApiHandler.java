/*
 * Checks a socket-task call's arguments before any subclass sees them, and gives subclasses fixed
 * failure answers for bad arguments and for failed send or close. handleApi builds a
 * SocketParamParser from the invoke info. If the parser recorded an error, that error becomes the
 * callback and invoke is not called; otherwise invoke receives the parsed values. The parser is an
 * inner class, so it builds its errors with the handler's getApiName.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCommonErrorCode;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

import org.json.JSONArray;

/**
 * Base for operateSocketTask: "socketTaskId" and "operationType" are required; "data" (text),
 * "__nativeBuffers__" (binary), "code" and "reason" are optional. invoke only sees calls whose
 * required arguments passed.
 */
public abstract class SocketApiHandler extends AbsAsyncApiHandler {
    public SocketApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    /**
     * Called only once socketTaskId is an Integer and operationType a String. The optional fields
     * may still be null, so implementations must check text, bytes, code and reason themselves.
     */
    public abstract void invoke(SocketParamParser paramParser, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        SocketParamParser parser = new SocketParamParser(apiInvokeInfo);
        // Only one argument problem is reported. The parser checks operationType only when
        // socketTaskId passed, so a call missing both reports socketTaskId.
        if (parser.error != null) {
            callbackData(parser.error);
        } else {
            invoke(parser, apiInvokeInfo);
        }
    }

    public final void callbackParamInvalid() {
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "params invalid", ApiCommonErrorCode.CODE_API_PARAM_ERROR).build());
    }

    public final void callbackSendFailed(String reason) {
        // Error codes 21100 and 21101 separate send and close failures from the generic parameter
        // error, and the reason is appended to the message text.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "send failed: " + reason, 21100).build());
    }

    public final void callbackCloseFailed(String reason) {
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "close failed: " + reason, 21101).build());
    }

    public final class SocketParamParser {
        public final int socketTaskId;
        public final String operationType;
        public final String text;
        public final JSONArray bytes;
        public final Integer code;
        public final String reason;
        /**
         * Stays null when both required arguments are valid. Otherwise the constructor sets it to
         * the first problem found, and handleApi reads it.
         */
        public ApiCallbackData error;

        public SocketParamParser(ApiInvokeInfo apiInvokeInfo) {
            Object id = apiInvokeInfo.getParam("socketTaskId", Integer.class);
            // Holds 0 only when the id is missing or not an Integer, and in that case error is
            // set, so invoke never receives that 0.
            socketTaskId = id instanceof Integer ? (Integer) id : 0;
            if (!(id instanceof Integer)) {
                // A missing argument and a wrongly typed one get different errors. For example, an
                // absent socketTaskId gives params-is-required, while a present value that is not
                // an Integer gives type-invalid naming Integer.
                error = id == null ? buildParamsIsRequired(getApiName(), "socketTaskId")
                        : buildParamTypeInvalid(getApiName(), "socketTaskId", "Integer");
            }
            Object op = apiInvokeInfo.getParam("operationType", String.class);
            operationType = op instanceof String ? (String) op : null;
            if (error == null && operationType == null) {
                error = op == null ? buildParamsIsRequired(getApiName(), "operationType")
                        : buildParamTypeInvalid(getApiName(), "operationType", "String");
            }
            // Optional values of the wrong type become null here instead of raising an error, so
            // data sent as a number reaches invoke as text == null with no failure.
            Object data = apiInvokeInfo.getParam("data", String.class);
            text = data instanceof String ? (String) data : null;
            Object buffers = apiInvokeInfo.getParam("__nativeBuffers__", JSONArray.class);
            bytes = buffers instanceof JSONArray ? (JSONArray) buffers : null;
            Object c = apiInvokeInfo.getParam("code", Integer.class);
            code = c instanceof Integer ? (Integer) c : null;
            Object r = apiInvokeInfo.getParam("reason", String.class);
            reason = r instanceof String ? (String) r : null;
        }
    }
}
