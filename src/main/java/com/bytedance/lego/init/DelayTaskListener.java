/*
 * Callback that receives the list of delay tasks once they are ready.
 */
package com.bytedance.lego.init;

import com.bytedance.lego.init.model.DelayTask;

import java.util.List;

public interface DelayTaskListener {

    void onDelayTasksReady(List<DelayTask> delayTasks);
}
