package com.ss.android.update;

/** The alpha (test build) update dialog as the controller shows it. */
public interface IAlterUpdateDialogHost {
    boolean isDialogShowing2();

    void showDialog2();
}
