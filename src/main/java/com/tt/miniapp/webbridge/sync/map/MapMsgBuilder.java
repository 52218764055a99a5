/*
 * Builds the failure strings that the map bridge handlers return. Each method passes the API name,
 * a message and an error number to ApiCallbackData.Builder.createFail and serialises the result
 * with toString. The two private holders keep each message matched with its code. Location
 * failures use fixed text, while invalid-parameter failures format the parameter key into a
 * template.
 */
package com.tt.miniapp.webbridge.sync.map;

import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MapMsgBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String buildLocateFail(String apiName) {
        // When the patch proxy reports the call as supported, its result replaces the built
        // message.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiName}, null, changeQuickRedirect, true, 78922);
        if (result.isSupported) {
            return (String) result.result;
        }
        return ApiCallbackData.Builder
                .createFail(apiName, MapErrMsg.OBTAIN_LOC_FAIL, MapErrNo.OBTAIN_LOC_FAIL).build().toString();
    }

    public static String buildShowLocationFalse(String apiName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiName}, null, changeQuickRedirect, true, 78923);
        if (result.isSupported) {
            return (String) result.result;
        }
        return ApiCallbackData.Builder
                .createFail(apiName, MapErrMsg.SHOW_LOC_IS_FALSE, MapErrNo.SHOW_LOC_IS_FALSE).build().toString();
    }

    public static String buildInvalidError(String apiName, MapConstants.MapParam param) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiName, param}, null, changeQuickRedirect, true, 78924);
        if (result.isSupported) {
            return (String) result.result;
        }
        // For example, PADDING with the template "%s is invalid" gives "padding is invalid" with
        // code 20000. A null param throws NullPointerException at getKey.
        return ApiCallbackData.Builder.createFail(apiName, String.format(MapErrMsg.PARAM_INVALID, param.getKey()), MapErrNo.PARAM_INVALID)
                .build().toString();
    }

    private static class MapErrMsg {
        private static final String OBTAIN_LOC_FAIL = "obtain location fail";
        private static final String SHOW_LOC_IS_FALSE = "map is not show location";
        private static final String PARAM_INVALID = "%s is invalid";
    }

    private static class MapErrNo {
        private static final int OBTAIN_LOC_FAIL = 21100;
        private static final int SHOW_LOC_IS_FALSE = 21101;
        private static final int PARAM_INVALID = 20000;
    }
}
