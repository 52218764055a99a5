/*
 * Empty activity subclass, annotated ChildProcess, inheriting everything from MicroAppActivity.
 */
package com.tt.miniapphost.placeholder;

import com.bytedance.bdp.bdpbase.annotation.ChildProcess;
import com.tt.miniapphost.MicroAppActivity;

@ChildProcess
public class MiniGameActivity2 extends MicroAppActivity {

}
