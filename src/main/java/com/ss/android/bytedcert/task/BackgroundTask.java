package com.ss.android.bytedcert.task;

/** Runs a piece of work on its own thread, away from the UI thread. */
public class BackgroundTask {
    private final Runnable work;

    public BackgroundTask(Runnable work) {
        this.work = work;
    }

    public void execute() {
        new Thread(work, "BytedCertTask").start();
    }
}
