// Stand-in for the Douyin open SDK's base request d.e.j.b.a.f.b.a_2 (outside code, not served).
package d.e.j.b.a.f.b;

public class a_2 {
}
