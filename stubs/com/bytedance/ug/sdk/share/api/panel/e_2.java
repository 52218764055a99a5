// Stand-in for the share SDK: a progress dialog.
package com.bytedance.ug.sdk.share.api.panel;

public interface e_2 {
    void a();

    void b();

    boolean c();
}
