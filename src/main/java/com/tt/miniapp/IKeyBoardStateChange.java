package com.tt.miniapp;

/**
 * Told when the soft keyboard over a page shows (its height and the second measure the caller
 * reads) or hides.
 */
public interface IKeyBoardStateChange {
    void onKeyboardShow(int keyboardHeight, int keyboardTop);

    void onKeyboardHide();
}
