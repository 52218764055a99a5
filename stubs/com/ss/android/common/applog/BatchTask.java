// Stand-in for the AppLog SDK: the writer packs what is left of a stored session.
package com.ss.android.common.applog;

public class BatchTask extends Task2 {
    public long sessionId;
}
