// Stand-in for the Douyin open SDK's event handler d.e.j.b.a.f.a.a_2 (outside code, not served).
package d.e.j.b.a.f.a;

import android.content.Intent;

public interface a_2 {
    void a(d.e.j.b.a.f.b.b_2 resp);

    void a(d.e.j.b.a.f.b.a_2 req);

    /** An intent that holds no request or response. */
    void a(Intent intent);
}
