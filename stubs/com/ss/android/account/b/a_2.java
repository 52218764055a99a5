// Stand-in for the account SDK's bound-platform entry com.ss.android.account.b.a_2 (outside code, not served).
package com.ss.android.account.b;

public class a_2 {
    /** Platform name, profile image URL, screen name and platform user id. */
    public String c;
    public String e;
    public String f;
    public String g;

    public a_2(String platform, String screenName, String profileImage, String platformUid) {
        this.c = platform;
        this.e = screenName;
        this.f = profileImage;
        this.g = platformUid;
    }
}
