// Stand-in for the China Unicom one-click SDK's com.unicom.xiaowo.account.shield.ResultListener (outside code, not served).
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String result);
}
