// Stand-in for TTNet's network base (outside SDK): what a request records about itself. Besides
// the named fields, the short ones (ms unless noted): f, i the request start and end (wall clock),
// s the whole duration, E the DNS lookup start, k/l/m the DNS, connect and SSL durations, n/r/p
// the send, wait and receive durations, g the response start, t/u the bytes sent and received,
// w the client type, q whether the socket was reused, b and remoteIp the remote address
// ("ip:port"), c.a the host address, z the client's debug JSON.
package com.bytedance.frameworks.baselib.network.http;

public class a_2 {
    public String requestId;
    public long createTime;
    public long enqueueTime;
    public long startTime;
    public long responseTime;
    public long finishTime;
    public long responseLength;
    public int state;
    public boolean streaming;

    public long f;
    public long i;
    public long s;
    public long E;
    public long k;
    public long l;
    public long m;
    public long n;
    public long r;
    public long p;
    public long g;
    public long t;
    public long u;
    public int w;
    public boolean q;
    public String b = "";
    public String remoteIp = "";
    public String z = "{}";
    public final Address c = new Address();

    /** The host address. */
    public static final class Address {
        public String a = "";
    }
}
