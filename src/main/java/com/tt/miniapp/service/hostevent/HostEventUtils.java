package com.tt.miniapp.service.hostevent;

/**
 * Host event names as stored and compared: with the prefix that marks them as host events, while
 * a host method's name (used for its permission) is the name without it.
 */
public class HostEventUtils {
    public static final String HOST_EVENT_PREFIX = "host_event_";

    /** The stored form of an event name: prefixed once. */
    public static String checkAndModifyEventNName(String eventName) {
        if (eventName == null || eventName.startsWith(HOST_EVENT_PREFIX)) {
            return eventName;
        }
        return HOST_EVENT_PREFIX + eventName;
    }

    public static String trimHostEventPrefix(String eventName) {
        if (eventName != null && eventName.startsWith(HOST_EVENT_PREFIX)) {
            return eventName.substring(HOST_EVENT_PREFIX.length());
        }
        return eventName;
    }
}
