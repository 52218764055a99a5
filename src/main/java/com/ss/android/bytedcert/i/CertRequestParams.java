/*
 * Turns a flat string-to-string request map into typed fields through the static fromMap. Known
 * keys land in named fields. Keys starting with h5-params- go into h5Params with that prefix
 * removed, and all other keys are collected through putExtra into extraParams. Both maps are
 * created lazily, so they stay null when no such key appears.
 */
package com.ss.android.bytedcert.i;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有的接口参数
 */
public class CertRequestParams {
    public static ChangeQuickRedirect quickRedirect;

    public String ticket;

    public String flow;

    public String mode;

    public String livenessType;

    public String scene;

    /**
     * 以h5-params-开头的参数，key中移除h5-params-前缀
     */
    public Map<String, String> h5Params;

    /**
     * 其他未识别的请求参数
     */
    public Map<String, String> extraParams;

    /**
     * 取app_id / aid / cert_app_id中最先遇到的值
     */
    public String appId;

    public String identityName;

    public String identityCode;

    public boolean useNewApi;

    public int actionNum;

    public boolean enabled;

    public static CertRequestParams fromMap(Map<String, String> params) {
        // When the proxy call reports the request as supported, its result is returned as is and
        // none of the parsing below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, null, quickRedirect, true, 47030);
        if (result.isSupported) {
            return (CertRequestParams) result.result;
        }
        CertRequestParams requestParams = new CertRequestParams();
        // Iteration follows the input map's own key order, which matters only for the app id
        // aliases below.
        for (String key : params.keySet()) {
            String value = params.get(key);
            switch (key) {
                case "ticket": {
                    requestParams.ticket = value;
                    break;
                }
                case "flow": {
                    requestParams.flow = value;
                    break;
                }
                case "mode": {
                    requestParams.mode = value;
                    break;
                }
                case "scene": {
                    requestParams.scene = value;
                    break;
                }
                case "app_id":
                case "cert_app_id":
                case "aid": {
                    // A null value for an earlier alias leaves appId null, so a later alias can
                    // still fill it.
                    if (requestParams.appId == null) {
                        requestParams.appId = value;
                    }
                    break;
                }
                case "identity_name": {
                    requestParams.identityName = value;
                    break;
                }
                case "identity_code": {
                    requestParams.identityCode = value;
                    break;
                }
                case "use_new_api":
                {
                    // Only the exact lowercase string true sets the flag; True, 1 or a null value
                    // leave it false.
                    requestParams.useNewApi = TextUtils.equals("true", value);
                    break;
                }
                case "action_num":
                {
                    // Integer.parseInt throws NumberFormatException for a null, empty or
                    // non-numeric value, which aborts the whole parse; "3" gives 3.
                    requestParams.actionNum = Integer.parseInt(value);
                    break;
                }
                case "liveness_type":
                {
                    requestParams.livenessType = value;
                    break;
                }
                default: {
                    String prefix = "h5-params-";
                    if (key.startsWith(prefix)) {
                        // replace removes every occurrence of the prefix, not only the leading
                        // one, so h5-params-ah5-params-b becomes ab.
                        String h5Key = key.replace(prefix, "");
                        if (requestParams.h5Params == null) {
                            requestParams.h5Params = new HashMap<>();
                        }
                        requestParams.h5Params.put(h5Key, value);
                    } else {
                        // 其他字段存入extraParams
                        requestParams.putExtra(key, value);
                    }
                }
            }
        }
        return requestParams;
    }

    /**
     * Stores an unrecognized key in extraParams, creating the map on first use; a repeated key
     * overwrites the earlier value.
     */
    private void putExtra(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, quickRedirect, false, 47031).isSupported) {
            return;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }
}
