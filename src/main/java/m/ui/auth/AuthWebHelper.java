/*
 * Holds one shared WebView for the authorization page and builds the HTTPS address that page
 * loads. getWebView creates the view through initWebView on first use and hands the same instance
 * to later callers, whatever Context they pass. buildAuthUrl turns an AuthRequest's parameters
 * into query parameters: optional scopes flattened with a checked flag, the caller package's
 * joined signatures and app identity, and any extras serialized as JSON. Each public method first
 * asks the patch proxy, and when the proxy reports the call supported, returns the proxy's result
 * instead of running its own body.
 */
package m.ui.auth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;
import java.util.Set;

import m.auth.request.AuthRequest;
import m.auth.util.AppIdentityUtils;
import m.auth.util.SignatureUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权页共用的WebView及授权页地址构造
 */

public class AuthWebHelper {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Static, so all callers share one view until initWebView runs again and replaces it.
     */
    private static WebView webView;

    public static void initWebView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 81802).isSupported){
            return;
        }
        // Each call builds a new view and overwrites the field, so calling this directly discards
        // the instance getWebView had been handing out.
        webView = new WebView(context);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the page's scripts, while file access is
        // turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
    }

    public static WebView getWebView(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 81803);
        if (result.isSupported){
            return (WebView) result.result;
        }
        // Lazy creation: only the Context passed on the first call is used to build the view.
        if (webView == null) {
            initWebView(context);
        }
        return webView;
    }

    /**
     * 授权页跳转uri构造方式
     * @param params 授权请求参数
     * @param authUrl 授权页Host
     * @param path 授权页路径
     * @return 授权页uri
     */
    public static String buildAuthUrl(Context context, AuthRequest.AuthRequestParams params, String authUrl, String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context,params,authUrl,path}, null, quickRedirect, true, 81805);
        if (result.isSupported){
            return (String) result.result;
        }
        // Flattens optional scopes into name,flag pairs, checked ones with 1 first, then unchecked
        // ones with 0. For checked "a,b" and unchecked "c" the result is "a,1,b,1,c,0". A comma is
        // added only between pairs, and empty inputs leave the string empty.
        StringBuilder scope = new StringBuilder();
        if (!TextUtils.isEmpty(params.optionalScopeChecked)) {
            String[] permissionArray = params.optionalScopeChecked.split(",");
            for (int i = 0; i < permissionArray.length; i++) {
                if (scope.length() > 0) {
                    scope.append(",");
                }
                scope.append(permissionArray[i] + "," + 1);
            }
        }
        if (!TextUtils.isEmpty(params.optionalScopeUnchecked)) {
            String[] permissionArray = params.optionalScopeUnchecked.split(",");
            for (int i = 0; i < permissionArray.length; i++) {
                if (scope.length() > 0) {
                    scope.append(",");
                }
                scope.append(permissionArray[i] + "," + 0);
            }
        }

        List<String> signatureList = SignatureUtils.getSignatures(context, params.getCallerPackage());

        // auth_extra_info
        JSONObject authExtraInfo = null;
        // Extras become one JSON object only when there is at least one key; a key whose putOpt
        // throws JSONException is left out and the rest still go in.
        if (params.extras != null) {
            Set<String> authExtraKeys = params.extras.keySet();
            if (authExtraKeys.size() > 0) {
                authExtraInfo = new JSONObject();
                for (String key : authExtraKeys) {
                    try {
                        authExtraInfo.putOpt(key, params.extras.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Uri.Builder percent-encodes each value, so the comma lists and the JSON text each travel
        // as a single parameter.
        Uri.Builder uri = new Uri.Builder()
                                .scheme("https")
                                .authority(authUrl)
                                .path(path)
                                .appendQueryParameter("response_type", "code")
                                .appendQueryParameter("redirect_uri", params.redirectUri)
                                .appendQueryParameter("client_key", params.getClientKey())
                                .appendQueryParameter("state", params.state)
                                .appendQueryParameter("from", "opensdk")
                                .appendQueryParameter("scope", params.scope)
                                .appendQueryParameter("optionalScope", scope.toString())
                                .appendQueryParameter("signature", SignatureUtils.joinSignatures(signatureList))
                                .appendQueryParameter("app_identity", AppIdentityUtils.getAppIdentity(params.getCallerPackage()))
                                .appendQueryParameter("device_platform", "android");

        // auth_extra_info is appended only when extras had keys, so otherwise it is absent rather
        // than empty.
        if (authExtraInfo != null) {
            uri.appendQueryParameter("auth_extra_info", authExtraInfo.toString());
        }
        return uri.build().toString();
    }
}
