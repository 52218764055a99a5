// Stand-in for the AppLog SDK: a page left after some time.
package com.ss.android.common.applog;

public class PageEndEvent {
    public String name;
    public int duration;
    public long sessionId;
}
