/*
 * Package-private ChildProcess-annotated base whose only change to MicroAppActivity is overriding
 * isHostStackEnabled to always return true.
 */
package com.tt.miniapphost.placeholder;

import com.bytedance.bdp.bdpbase.annotation.ChildProcess;
import com.tt.miniapphost.MicroAppActivity;

@ChildProcess
class MiniGameFloatStyleHostStackActivity extends MicroAppActivity {

    @Override
    public boolean isHostStackEnabled() {
        return true;
    }
}
