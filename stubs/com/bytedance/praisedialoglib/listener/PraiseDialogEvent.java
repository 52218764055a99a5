// Stand-in for the praise-dialog library: asks the host to show its own rating dialog.
package com.bytedance.praisedialoglib.listener;

public class PraiseDialogEvent {
    public final String trigger;

    public PraiseDialogEvent(String trigger) {
        this.trigger = trigger;
    }
}
