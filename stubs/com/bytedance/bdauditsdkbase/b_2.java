// Stand-in for the audit SDK's host config (obfuscated name): e() is debug mode, a(throwable) reports an error.
package com.bytedance.bdauditsdkbase;

public abstract class b_2 {
    public boolean e() {
        return false;
    }

    public void a(Throwable throwable) {
    }
}
