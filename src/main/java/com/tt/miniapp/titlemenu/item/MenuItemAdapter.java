/*
 * Base class for menu entries. It holds the app context and its application context, and leaves
 * the show and dismiss callbacks as no-ops. It also lets subclasses close the menu dialog through
 * MenuService.
 */
package com.tt.miniapp.titlemenu.item;

import android.content.Context;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.titlemenu.BdpMenuItem;
import com.tt.miniapp.titlemenu.MenuService;

public abstract class MenuItemAdapter<T extends BdpAppContext> implements BdpMenuItem<T> {

    private T mAppContext;
    protected Context applicationContext;

    public MenuItemAdapter(T appContext) {
        this.mAppContext = appContext;
        // Resolved once at construction; subclasses use it to load drawables and strings.
        this.applicationContext = appContext.getApplicationContext();
    }

    @Override
    public T getAppContext() {
        return mAppContext;
    }

    @Override
    public void onMenuShow() {

    }

    @Override
    public void onMenuDismiss() {

    }

    public void dismissMenuDialog() {
        mAppContext.getService(MenuService.class).getMenuDialog().dismiss();
    }

}
