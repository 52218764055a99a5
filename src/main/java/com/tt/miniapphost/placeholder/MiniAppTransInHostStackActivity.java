/*
 * Transparent container activity for a child process that reports itself as running inside the
 * host's task stack.
 */
package com.tt.miniapphost.placeholder;

import com.bytedance.bdp.bdpbase.annotation.ChildProcess;
import com.tt.miniapp.container.TransparentContainerActivity;

@ChildProcess
public class MiniAppTransInHostStackActivity extends TransparentContainerActivity {
    @Override
    public boolean isInHostStack() {
        return true;
    }
}
