/*
 * Holds the error codes and messages that camera operations report, and turns an API name, a
 * message or throwable, and a code into the string form of a failed ApiCallResult. Codes and
 * messages pair by constant name, for example INVALID_ZOOM gives 108 with "invalid zoom", though
 * some ErrCode entries have no matching message. Both builders first call PatchProxy.proxy and
 * return its result instead when isSupported is set.
 */
package com.tt.miniapp.component.nativeview.camera;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.frontendapiinterface.ApiCallResult;
import com.tt.frontendapiinterface.ApiCallResultHelper;

public class CameraTempUtils {
    /**
     * Shared by every proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final class ErrCode {
        public static final int ENVIRONMENT_NON_SUPPORT = 101;
        public static final int INVALID_CAMERA_ID = 102;
        public static final int INVALID_ZOOM = 108;
        public static final int NATIVE_EXCEPTION = 2101;
        public static final int NOT_HAVE_PERMISSION = 104;
    }

    public static final class ErrMsg {
        public static final String INVALID_CAMERA_ID = "invalid camera id";
        public static final String INVALID_ZOOM = "invalid zoom";
    }

    /**
     * Take-photo failures use a separate 21102–21105 range and pair with TakePhotoErrMsg by
     * constant name.
     */
    public static final class TakePhotoErrCode {
        public static final int ACQUIRE_IMAGE_FAIL = 21102;
        public static final int NOT_ALLOW_IN_SCAN = 21105;
        public static final int OPERATION_IN_PROGRESS = 21104;
        public static final int SAVE_FILE_FAIL = 21103;
    }

    public static final class TakePhotoErrMsg {
        public static final String ACQUIRE_IMAGE_FAIL = "acquire image fail";
        public static final String NOT_ALLOW_IN_SCAN = "not allow to invoke at 'scanCode' mode";
        public static final String OPERATION_IN_PROGRESS = "operation is in progress, please do not call again";
        public static final String SAVE_FILE_FAIL = "save temp file fail";
    }

    /**
     * Builds the failure with createFail and serializes it with toString, so callers get a string
     * rather than a result object.
     */
    public static String makeFailMsg(String apiName, String errMsg, int errCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiName, errMsg, new Integer(errCode)}, null, changeQuickRedirect, true, 71182);
        return proxy.isSupported ? (String) proxy.result : ApiCallResult.Builder.createFail(apiName, errMsg, errCode).build().toString();
    }

    /**
     * Same as the message form, except the message text comes from the throwable through
     * ApiCallResultHelper.generateThrowableExtraInfo.
     */
    public static String makeFailMsg(String apiName, Throwable throwable, int errCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiName, throwable, new Integer(errCode)}, null, changeQuickRedirect, true, 71183);
        return proxy.isSupported ? (String) proxy.result : ApiCallResult.Builder.createFail(apiName, ApiCallResultHelper.generateThrowableExtraInfo(throwable), errCode).build().toString();
    }
}
