// Stand-in for the praise-dialog library: decides on the rating prompt and opens the app store.
// No rating server is reached here: when the host enables the prompt it is shown at once, as the
// library's own dialog or, when the host shows its own, by telling the activity if it listens.
package com.bytedance.praisedialoglib.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.praisedialoglib.config.IAppConfig;
import com.bytedance.praisedialoglib.config.ILocalConfig;
import com.bytedance.praisedialoglib.config.PraiseDialogConfig;
import com.bytedance.praisedialoglib.listener.PraiseDialogEvent;
import com.bytedance.praisedialoglib.listener.PraiseDialogListener;

public class PraiseHelper {
    private static final PraiseHelper INSTANCE = new PraiseHelper();
    private Activity activity;

    public static PraiseHelper getInstance() {
        return INSTANCE;
    }

    public void initialize(long userId, long deviceId, Activity activity, String trigger) {
        this.activity = activity;
        PraiseConfigManager configs = PraiseConfigManager.getInstance();
        IAppConfig app = configs.getAppConfig();
        ILocalConfig local = configs.getLocalConfig();
        if (app == null || !app.isEnabled() || (local != null && !local.isEnabled())) {
            return;
        }
        if (!app.isDefaultDialog()) {
            if (activity instanceof PraiseDialogListener) {
                ((PraiseDialogListener) activity).onPraiseDialogEvent(new PraiseDialogEvent(trigger));
            }
            return;
        }
        if (!(configs.getUiConfig() instanceof PraiseDialogConfig)) {
            return;
        }
        PraiseDialogConfig ui = (PraiseDialogConfig) configs.getUiConfig();
        new AlertDialog.Builder(activity)
                .setTitle(ui.getMainTitle())
                .setMessage(ui.getSubTitle())
                .setPositiveButton(ui.getGoodReviewTitle(), (d, w) -> onPraise())
                .setNegativeButton(ui.getFeedbackTitle(), (d, w) -> app.openFeedback(activity, trigger))
                .show();
    }

    /** Opens this app's page in the app store. */
    public void onPraise() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException ignored) {
            // no app store on this device
        }
    }
}
