/*
 * Runs execute under a thread name formatted once at construction, then restores the thread's
 * previous name.
 */
package com.bytedance.bdp.bdpbase.ipc;

/**
 * A runnable that names its thread while it runs.
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        this.name = Utils.format(format, args);
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        // The finally restores the old name even when execute throws, so a pooled thread doesn't
        // keep it.
        try {
            execute();
        } finally {
            thread.setName(oldName);
        }
    }

    protected abstract void execute();
}
