// Stand-in for the ByteDance open-platform SDK's client d.e.j.a.a.a.b.a_2 (outside code, not served): reads the
// platform's answer from an intent.
package d.e.j.a.a.a.b;

import android.content.Intent;

public class a_2 {
    public boolean a(Intent intent, k.a.a.a.a.b.a.a_2 handler) {
        k.a.a.a.a.b.c.d_2 resp = intent == null ? null : k.a.a.a.a.b.c.d_2.fromBundle(intent.getExtras());
        if (resp == null) {
            handler.a(intent);
            return false;
        }
        handler.a(resp);
        return true;
    }
}
