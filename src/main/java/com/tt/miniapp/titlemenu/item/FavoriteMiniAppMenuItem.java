/*
 * Menu entry that adds the mini app to, or removes it from, the user's favorites. Icon and label
 * both check the collected state in FavoriteUtils on every call and show the remove variant when
 * the app is already collected. The label text comes from the host's collect service. A click runs
 * the favorite action on an IO pool thread and closes the dialog at once, without waiting for that
 * action.
 */
package com.tt.miniapp.titlemenu.item;

import android.graphics.drawable.Drawable;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.collect.BdpCollectService;
import com.bytedance.bdp.serviceapi.hostimpl.collect.BdpCollectShowInfo;
import com.tt.miniapp.R;
import com.tt.miniapp.favorite.FavoriteUtils;

public class FavoriteMiniAppMenuItem extends MenuItemAdapter<BdpAppContext> {

    public FavoriteMiniAppMenuItem(BdpAppContext appContext) {
        super(appContext);
    }

    @Override
    public void onItemClick() {
        // The favorite action runs off the calling thread, so dismissMenuDialog below does not
        // wait for the favorite update to finish.
        BdpPool.execute(BdpTask.TaskType.IO, new Runnable() {
            @Override
            public void run() {
                getAppContext().getService(FavoriteUtils.class).onClickFavoriteAction(getAppContext().getCurrentActivity(), true);
            }
        });
        dismissMenuDialog();
    }

    @Override
    public Drawable getIcon() {
        if (getAppContext().getService(FavoriteUtils.class).isCollected()) {
            return ResUtils.getDrawable(R.drawable.microapp_m_icon_remove_favorite_miniapp_menu_item);
        } else {
            return ResUtils.getDrawable(R.drawable.microapp_m_icon_favorite_miniapp_menu_item);
        }
    }

    @Override
    public boolean isItemVisible() {
        // Visibility is decided entirely by FavoriteUtils; this class adds no rule of its own.
        return getAppContext().getService(FavoriteUtils.class).isDisplayFavoriteEnter();
    }

    @Override
    public String getLabel() {
        // Both texts are fetched on every call, even though only one is returned.
        BdpCollectShowInfo info = BdpManager.getInst().getService(BdpCollectService.class).getBdpCollectShowInfo(applicationContext,false);
        String addCollectTxt = info.getCollectText();
        String removeCollectTxt = info.getRemoveCollectText();

        // Returns the remove text when the app is already collected and the add text otherwise.
        return getAppContext().getService(FavoriteUtils.class).isCollected() ? removeCollectTxt : addCollectTxt;
    }

    @Override
    public final String getId() {
        return "favorite_mini_app";
    }
}
