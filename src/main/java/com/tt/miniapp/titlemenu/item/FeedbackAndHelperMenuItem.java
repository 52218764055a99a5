/*
 * Menu item that opens the feedback screen. It is always visible and takes its icon and label from
 * the app's resources. On a click it closes the menu and starts the intent FeedbackUtil builds
 * from the current activity, the click time and the app context.
 */
package com.tt.miniapp.titlemenu.item;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.R;
import com.tt.miniapp.feedback.FeedbackUtil;
import com.tt.miniapp.titlemenu.BdpMenuService;

/**
 * "Feedback and help": opens the feedback screen for the page shown now, with the log time of the
 * click.
 */
public class FeedbackAndHelperMenuItem extends MenuItemAdapter<BdpAppContext> {

    public FeedbackAndHelperMenuItem(BdpAppContext appContext) {
        super(appContext);
    }

    @Override
    public String getId() {
        return BdpMenuService.MenuItemName.MENU_FEEDBACK_AND_HELPER;
    }

    @Override
    public Drawable getIcon() {
        return applicationContext.getDrawable(R.drawable.microapp_m_icon_feedback_menu_item);
    }

    @Override
    public String getLabel() {
        return applicationContext.getString(R.string.microapp_m_feedback_and_helper);
    }

    @Override
    public boolean isItemVisible() {
        // Always visible, so it shows whether or not its id is in the essential list.
        return true;
    }

    @Override
    public void onItemClick() {
        Activity activity = getAppContext().getCurrentActivity();
        // With no current activity the click does nothing and the menu stays open.
        if (activity == null) {
            return;
        }
        // The menu is closed before the feedback activity starts.
        dismissMenuDialog();
        activity.startActivity(FeedbackUtil.createFeedBackIntent(activity, System.currentTimeMillis(), getAppContext()));
    }
}
