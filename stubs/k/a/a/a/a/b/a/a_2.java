// Stand-in for the ByteDance open-platform SDK's event handler k.a.a.a.a.b.a.a_2 (outside code, not served).
package k.a.a.a.a.b.a;

import android.content.Intent;

public interface a_2 {
    void a(k.a.a.a.a.b.c.b_2 resp);

    void a(k.a.a.a.a.b.c.a_2 req);

    /** An intent that holds no request or response. */
    void a(Intent intent);
}
