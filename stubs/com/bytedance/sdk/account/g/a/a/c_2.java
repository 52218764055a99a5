// Stand-in for the account SDK's g.a.a.c_2 (outside code, not served): default-info response
package com.bytedance.sdk.account.g.a.a;

public class c_2 extends com.bytedance.sdk.account.a.a.b_2 {
    private final boolean nameValid;
    private final boolean avatarValid;
    private final String name;
    private final String avatarUrl;

    public c_2(boolean success, int apiType, boolean nameValid, boolean avatarValid, String name, String avatarUrl) {
        super(success, apiType);
        this.nameValid = nameValid;
        this.avatarValid = avatarValid;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public boolean c() {
        return nameValid;
    }

    public boolean d() {
        return avatarValid;
    }

    /** Whether the user should be asked to fill in a default name or avatar. */
    public boolean e() {
        return !nameValid || !avatarValid;
    }

    public String f() {
        return name;
    }

    public String g() {
        return avatarUrl;
    }
}
