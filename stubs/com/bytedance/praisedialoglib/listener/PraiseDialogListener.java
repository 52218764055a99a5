// Stand-in for the praise-dialog library: an activity that shows its own rating dialog.
package com.bytedance.praisedialoglib.listener;

public interface PraiseDialogListener {
    void onPraiseDialogEvent(PraiseDialogEvent event);
}
