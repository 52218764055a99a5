// Stand-in for the Douyin open SDK's client d.e.j.b.b.d.a_2 (outside code, not served): reads the platform's answer
// from an intent.
package d.e.j.b.b.d;

import android.content.Intent;

public class a_2 {
    public boolean a(Intent intent, d.e.j.b.a.f.a.a_2 handler) {
        d.e.j.b.a.d.d.b_2 resp = intent == null ? null : d.e.j.b.a.d.d.b_2.fromBundle(intent.getExtras());
        if (resp == null) {
            handler.a(intent);
            return false;
        }
        handler.a(resp);
        return true;
    }
}
