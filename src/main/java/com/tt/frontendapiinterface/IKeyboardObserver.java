package com.tt.frontendapiinterface;

/** Told when the soft keyboard's height changes: the new height and the one before, in pixels. */
public interface IKeyboardObserver {
    void onKeyboardHeightChanged(int height, int originHeight);
}
