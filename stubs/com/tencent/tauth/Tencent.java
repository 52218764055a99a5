// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (outside code, not served). No QQ app is on the device:
// login opens the platform's authorization page for a result (request code 11101), and the result is read back as
// the platform answers it: on RESULT_OK an open id and access token built from the app id and scope, on
// RESULT_CANCELED a cancel, and an "error" extra as an error. Shares go to the QQ app by an intent to its package.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_AUTHORIZE = "com.tencent.tauth.AUTHORIZE";
    public static final String ACTION_SHARE = "com.tencent.tauth.SHARE_TO_QZONE";
    public static final String ACTION_PUBLISH = "com.tencent.tauth.PUBLISH_TO_QZONE";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static boolean permissionGranted;
    private static String pendingAppId;
    private static String pendingScope;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    /** Whether the QQ app is on the device. */
    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the share to the QQ app (its result comes back later); an error when QQ can't take it. */
    public void shareToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        send(activity, ACTION_SHARE, params, listener);
    }

    public void publishToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        send(activity, ACTION_PUBLISH, params, listener);
    }

    private void send(Activity activity, String action, android.os.Bundle params, IUiListener listener) {
        try {
            activity.startActivity(new Intent(action).setPackage(QQ_PACKAGE).putExtra("appid", appId).putExtras(params));
        } catch (RuntimeException e) {
            listener.onError(new UiError(-6, "QQ can't take the share", e.toString()));
        }
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (activity == null || !permissionGranted) {
            listener.onError(new UiError(-1, "login not allowed", null));
            return -1;
        }
        pendingAppId = appId;
        pendingScope = scope;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).putExtra("appid", appId).putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (pendingAppId == null) {
            return false;
        }
        String appId = pendingAppId;
        String scope = pendingScope;
        pendingAppId = null;
        if (data != null && data.hasExtra("error")) {
            listener.onError(new UiError(data.getIntExtra("error", -1), data.getStringExtra("error_msg"), null));
        } else if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else {
            try {
                String openId = Base64.encodeToString((appId + ":" + scope).getBytes(), Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
                listener.onComplete(new JSONObject().put("openid", openId).put("access_token", "qq." + openId)
                        .put("expires_in", "7776000"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }
}
