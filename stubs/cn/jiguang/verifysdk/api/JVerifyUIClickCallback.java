// Stand-in for the JVerify SDK's cn.jiguang.verifysdk.api.JVerifyUIClickCallback (outside code, not served).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
