// Stand-in for the ByteDance open-platform SDK's authorization response k.a.a.a.a.b.c.d_2 (outside code, not served),
// carried in intent extras under "bd_open.*".
package k.a.a.a.a.b.c;

import android.os.Bundle;

public class d_2 extends b_2 {
    /** Auth code and state. */
    public String d;
    public String e;

    /** Null when the extras hold no response. */
    public static d_2 fromBundle(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("bd_open.error_code")) {
            return null;
        }
        d_2 resp = new d_2();
        resp.a = bundle.getInt("bd_open.error_code");
        resp.b = bundle.getString("bd_open.error_msg");
        resp.d = bundle.getString("bd_open.auth_code");
        resp.e = bundle.getString("bd_open.state");
        return resp;
    }
}
