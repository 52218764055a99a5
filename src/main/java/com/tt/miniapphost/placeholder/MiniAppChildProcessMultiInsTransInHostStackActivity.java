/*
 * Child-process activity built on the transparent container that reports itself as inside the
 * host's task stack with isTransparent false, and that removes its record from the child-process
 * recorder when destroyed.
 */
package com.tt.miniapphost.placeholder;

import com.bytedance.bdp.bdpbase.annotation.ChildProcess;
import com.tt.miniapp.container.TransparentContainerActivity;
import com.tt.miniapp.process.ProcessLauncher;

@ChildProcess
public class MiniAppChildProcessMultiInsTransInHostStackActivity extends TransparentContainerActivity {
    @Override
    public boolean isInHostStack() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no app was launched, so no app id is read then.
        if(isAppLaunched()){
            ProcessLauncher.ChildProcessRecorder.onActivityDestroyed(appContext.getAppInfo().getAppId(), getClass().getName());
        }
    }
}
