// Stand-in for the Douyin open SDK's factory d.e.j.b.b.a_2 (outside code, not served).
package d.e.j.b.b;

import android.app.Activity;

public class a_2 {
    public static d.e.j.b.b.d.a_2 a(Activity activity) {
        return new d.e.j.b.b.d.a_2();
    }
}
