package com.ss.android.ttvecamera.systemresmanager;

import android.content.Context;

/** What raises and restores the CPU level for the camera (see TESystemResManager). */
public interface SystemResController {
    void init(Context context);

    void boostCpu(int level);

    void restoreCpu();
}
