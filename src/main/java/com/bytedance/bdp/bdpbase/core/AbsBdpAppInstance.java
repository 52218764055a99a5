package com.bytedance.bdp.bdpbase.core;

import android.os.Bundle;

/**
 * A running app as the host holds it: the schema and start-up parameters it was opened with, the
 * commands the host may send it, and its lifecycle. An app that runs in its own activity follows
 * that activity's lifecycle, so the lifecycle calls do nothing here unless a subclass needs them.
 */
public abstract class AbsBdpAppInstance implements IBdpAppInstance {
    private final String schema;
    private final BdpStartUpParam startUpParam;

    public AbsBdpAppInstance(String schema, BdpStartUpParam startUpParam) {
        this.schema = schema;
        this.startUpParam = startUpParam;
    }

    public String getSchema() {
        return schema;
    }

    public BdpStartUpParam getStartUpParam() {
        return startUpParam;
    }

    public abstract void addEventListener(String event, BdpAppInstanceEventListener listener);

    public abstract Bundle executeCommand(String command, Bundle params);

    public abstract void executeCommandAsync(String command, Bundle params, BdpResultListener<Bundle> listener);

    public abstract void finish();

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
