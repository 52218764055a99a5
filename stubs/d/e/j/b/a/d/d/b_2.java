// Stand-in for the Douyin open SDK's authorization response d.e.j.b.a.d.d.b_2 (outside code, not served), carried in
// intent extras under "dy_open.*".
package d.e.j.b.a.d.d;

import android.os.Bundle;

public class b_2 extends d.e.j.b.a.f.b.b_2 {
    /** Auth code. */
    public String d;

    /** Null when the extras hold no response. */
    public static b_2 fromBundle(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("dy_open.type")) {
            return null;
        }
        b_2 resp = new b_2();
        resp.type = bundle.getInt("dy_open.type");
        resp.a = bundle.getInt("dy_open.error_code");
        resp.b = bundle.getString("dy_open.error_msg");
        resp.d = bundle.getString("dy_open.auth_code");
        return resp;
    }
}
