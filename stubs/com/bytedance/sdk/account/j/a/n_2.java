// Stand-in for the account SDK's j.a.n_2 (outside code, not served): captcha data
package com.bytedance.sdk.account.j.a;

public class n_2 {
    /** The captcha image, Base64-encoded. */
    public final String a;

    public n_2(String image) {
        this.a = image;
    }
}
