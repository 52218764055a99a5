package com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The view a toast shows: text, an icon or a loading spinner.
 */
public interface IToastView {
    View getView();

    void setText(CharSequence text);

    void setIcon(Drawable icon);

    void showLoading();
}
