// Stand-in for the JVerify SDK's custom-view click listener cn.jiguang.verifysdk.b.d_2 (outside code, not served).
package cn.jiguang.verifysdk.b;

public interface d_2 {
    void a(h_2 clickEvent);
}
