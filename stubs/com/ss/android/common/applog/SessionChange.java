// Stand-in for the AppLog SDK: the writer packs endSession's data and announces startSession.
package com.ss.android.common.applog;

public class SessionChange extends Task2 {
    public Session endSession;
    public Session startSession;
    public boolean flush;
}
