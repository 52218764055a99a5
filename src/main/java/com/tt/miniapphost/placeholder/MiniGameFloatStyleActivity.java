/*
 * Package-private ChildProcess-annotated base, adding nothing to MicroAppActivity, for public
 * numbered subclasses.
 */
package com.tt.miniapphost.placeholder;

import com.bytedance.bdp.bdpbase.annotation.ChildProcess;
import com.tt.miniapphost.MicroAppActivity;

@ChildProcess
class MiniGameFloatStyleActivity extends MicroAppActivity {


}
