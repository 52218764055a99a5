// Stand-in for the ByteDance open-platform SDK's base request k.a.a.a.a.b.c.a_2 (outside code, not served).
package k.a.a.a.a.b.c;

public class a_2 {
}
