// Stand-in for the image monitor library: keeps the host's monitor listener.
package com.n.a;

import com.milevio.views.h_2;

public class c_2 {
    private static h_2 listener;

    public static void a(h_2 monitorListener) {
        listener = monitorListener;
    }

    public static h_2 a() {
        return listener;
    }
}
