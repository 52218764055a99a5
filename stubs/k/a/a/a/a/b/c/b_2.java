// Stand-in for the ByteDance open-platform SDK's base response k.a.a.a.a.b.c.b_2 (outside code, not served).
package k.a.a.a.a.b.c;

public class b_2 {
    /** Error code (0 success) and message. */
    public int a;
    public String b;

    public boolean c() {
        return a == 0;
    }
}
