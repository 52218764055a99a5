/*
 * Five lifecycle states, each carrying a lowercase string equal to its constant name, which
 * getState returns.
 */
package com.bytedance.flutter.vessel.route;

public enum  LifecycleState {

    foreground("foreground"),
    background("background"),
    appear("appear"),
    disappear("disappear"),
    destroy("destroy");

    LifecycleState(String state) {
        mState = state;
    }

    public String getState() {
        return mState;
    }

    private final String mState;
}
