// Stand-in for TTNet's network base (outside SDK): the network quality estimate: b the round trip
// time in ms, c the throughput in kbps (-1 when unknown).
package com.bytedance.frameworks.baselib.network.http.cronet.b;

public class e_2 {
    public int b = -1;
    public int c = -1;
}
