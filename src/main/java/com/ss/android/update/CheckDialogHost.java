package com.ss.android.update;

/** The check-result dialog as the controller shows it. */
public interface CheckDialogHost {
    boolean isDialogShowing();

    void showForProgress(int progress);
}
