/*
 * Declares the hooks a host supplies to report debug mode and to run its initialisation in a given
 * process.
 */
package com.tt.miniapphost;

import android.app.Application;

import com.bytedance.bdp.bdpbase.annotation.AnyProcess;

public interface IAppbrandInitializer {

    @AnyProcess
    boolean isDebug();
    @AnyProcess
    void init(Application app, String processName, boolean isMainProcess);
}
