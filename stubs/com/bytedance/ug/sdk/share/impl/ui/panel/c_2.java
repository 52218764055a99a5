// Stand-in for the share SDK: the share panel the host supplies.
package com.bytedance.ug.sdk.share.impl.ui.panel;

import android.view.View;
import com.bytedance.ug.sdk.share.api.c.b_2;
import java.util.List;

public interface c_2 {
    void a(b_2 content, List<List<com.bytedance.ug.sdk.share.api.c.a_2>> rows, a_2 callback);

    void a();

    void b();

    void show();

    void dismiss();

    interface a_2 {
        void a(View view, boolean fromPanel, com.bytedance.ug.sdk.share.api.c.a_2 item);
    }
}
