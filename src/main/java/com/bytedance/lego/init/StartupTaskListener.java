/*
 * Callback that receives the list of process rules once tasks are ready.
 */
package com.bytedance.lego.init;

import com.bytedance.lego.init.model.ProcessRule;

import java.util.List;

public interface StartupTaskListener {

    void onTasksReady(List<ProcessRule> tasks);
}
