// Stand-in for the TTNet SDK (outside SDK): per-request options passed as extra info, under their
// short name: c, d, e the connect, read and write timeouts in ms (0 keeps the client's), j whether
// a failing response is handed back, q whether redirects are followed.
package com.bytedance.ttnet.d;

public class d_2 {
    public long c;
    public long d;
    public long e;
    public boolean j;
    public boolean q = true;
}
