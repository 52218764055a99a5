/*
 * Holds a Session together with its timestamp and an expiry check.
 */
package com.bytedance.common.state;

import com.bytedance.common.model.Session;

public interface StateHolder {
    Session getState();

    void setState(Session session);

    long getTimestamp();

    boolean isExpired();
}
