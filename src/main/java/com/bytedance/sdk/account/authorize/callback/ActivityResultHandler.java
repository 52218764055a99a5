/*
 * Plugin contract that launches authorization for a named platform from an Activity and is handed
 * Activity results with their request and result codes.
 */
package com.bytedance.sdk.account.authorize.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.account.api.AuthCallback;

public interface ActivityResultHandler extends Plugin {
    void launchAuth(Activity activity, String platform, AuthCallback authCallback);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent intent);
}
