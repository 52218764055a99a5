// Stand-in for the AppLog SDK: one event as AppLog records it.
package com.ss.android.common.applog;

public class EventData {
    public long id;
    public String category;
    public String tag;
    public String label;
    public long value;
    public long extValue;
    public String extJson;
    public long timestamp;
    public long sessionId;
    public long eventIndex;
    public long userId;
    public int userType;
    public int userIsLogin;
    public int userIsAuth;
    public boolean instantOnly;
    public boolean realtimeHandled;
}
