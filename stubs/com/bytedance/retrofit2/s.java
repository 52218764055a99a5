// Stand-in for the TTNet retrofit layer (outside SDK): times one request records, in ms: n when
// the call was created (wall clock), u and v the send start and end (uptime).
package com.bytedance.retrofit2;

public class s {
    public long n;
    public long u;
    public long v;
}
