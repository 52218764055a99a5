// Stand-in for the common utility library (outside SDK): a background thread; start() runs run()
// on a thread of the shared pool.
package com.bytedance.common.utility.concurrent;

import com.bytedance.common.utility.a.c_2;

public class BackgroundThread implements Runnable {
    public void start() {
        c_2.submitRunnable(this);
    }

    @Override
    public void run() {
    }
}
