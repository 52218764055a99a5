// Stand-in for the JVerify SDK's cn.jiguang.verifysdk.api.VerifyListener (outside code, not served).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    /** 6000 with the login token on success; 6001 failure, 6002 cancelled. */
    void onResult(int code, String content, String operator);
}
