// Stand-in for the account SDK's g.a.b.a.b_2 (outside code, not served): profile fields
package com.bytedance.sdk.account.g.a.b.a;

public class b_2 {
    private final String name;
    private final String avatarUrl;
    private final String description;

    public b_2(String name, String avatarUrl, String description) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.description = description;
    }

    public String a() {
        return name;
    }

    public String b() {
        return avatarUrl;
    }

    public String c() {
        return description;
    }
}
