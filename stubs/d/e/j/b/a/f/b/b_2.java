// Stand-in for the Douyin open SDK's base response d.e.j.b.a.f.b.b_2 (outside code, not served).
package d.e.j.b.a.f.b;

public class b_2 {
    /** Error code (0 success) and message. */
    public int a;
    public String b;
    /** Response type; 2 is an authorization. */
    public int type;

    public int b() {
        return type;
    }

    public boolean c() {
        return a == 0;
    }
}
