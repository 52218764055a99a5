package com.ss.android.update;

/** An update dialog as the controller shows it. */
public interface UpdateDialogHost {
    boolean isDialogShowing();

    void showDialog();
}
