// Stand-in for the image monitor library's Fresco request listener: it records nothing.
package com.n.a;

import com.facebook.imagepipeline.listener.BaseRequestListener;

public class d_2 extends BaseRequestListener {
}
