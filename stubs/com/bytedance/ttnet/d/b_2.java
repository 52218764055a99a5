// Stand-in for the network SDK (TTNet): the information of one request.
package com.bytedance.ttnet.d;

public class b_2 {
}
