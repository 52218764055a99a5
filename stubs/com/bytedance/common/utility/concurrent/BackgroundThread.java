// Stand-in for the ByteDance common utility library: a thread for background work.
package com.bytedance.common.utility.concurrent;

public class BackgroundThread extends Thread {
    public BackgroundThread() {
        super("BackgroundThread");
    }
}
