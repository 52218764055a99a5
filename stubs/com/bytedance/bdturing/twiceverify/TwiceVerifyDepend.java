// Stand-in for the BdTuring SDK's com.bytedance.bdturing.twiceverify.TwiceVerifyDepend (outside code, not served).
package com.bytedance.bdturing.twiceverify;

import android.app.Activity;

import java.util.HashMap;

public interface TwiceVerifyDepend {
    String getToken();

    String getAuthPath();

    void onVerifyStart();

    void onVerifyActivity(Activity activity, String url);

    void onVerifySuccess(HashMap<String, String> params, Callback callback);

    void onVerifyFailure(HashMap<String, String> params, Callback callback);

    interface Callback {
        void onResult(int code, String message);
    }
}
