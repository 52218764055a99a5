// Stand-in for the China Telecom one-click SDK's cn.com.chinatelecom.account.api.ResultListener (outside code, not served).
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
