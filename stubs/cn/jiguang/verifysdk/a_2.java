// Stand-in for the JVerify SDK's page interface cn.jiguang.verifysdk.a_2 (outside code, not served): what the page
// helper may ask of the login page.
package cn.jiguang.verifysdk;

public interface a_2 {
    void close();
}
