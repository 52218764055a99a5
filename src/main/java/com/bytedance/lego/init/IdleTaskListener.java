/*
 * Callback that receives the list of idle tasks once they are ready.
 */
package com.bytedance.lego.init;

import com.bytedance.lego.init.model.IdleTask;

import java.util.List;

public interface IdleTaskListener {

    void onIdleTasksReady(List<IdleTask> idleTasks);
}
