package com.bytedance.flutter.vessel.dynamic.state;

/**
 * Told when the app shows its first activity and when it goes to the background or comes back.
 */
public interface ApplicationStateListener {
    void startFirstActivity();

    void intoBackground();

    void intoFront();
}
