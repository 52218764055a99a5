// Stand-in for the TTNet SDK (outside SDK): a TTNet request's record, as the API hooks receive it.
package com.bytedance.ttnet.d;

public class b_2 extends com.bytedance.frameworks.baselib.network.http.a_2 {
}
