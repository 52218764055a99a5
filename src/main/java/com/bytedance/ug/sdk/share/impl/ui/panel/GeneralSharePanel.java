/*
 * Builds and shows a bottom-sheet share dialog that lays out channel items as one horizontal row
 * per group, with thin dividers between rows. Callers must call setData before show, because
 * onCreate reads the title, the channel groups and the share content that setData stores. On
 * creation the dialog sizes the window first, then binds views, then adds rows. The listener is
 * handed to each row's adapter for item clicks and is also told about dismissal. startLoading and
 * release manage a separate action panel that is opened on demand and closed and cleared on
 * release.
 */
package com.bytedance.ug.sdk.share.impl.ui.panel;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.share.AppResources;
import com.bytedance.ug.sdk.share.api.panel.RtcEngineHolder;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelItem;
import com.bytedance.ug.sdk.share.api.panel.ActionPanel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.ui.utils.UiUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;

import java.util.List;

public class GeneralSharePanel extends SSDialog implements SharePanel {

    protected RtcEngineHolder shareContent;

    protected ViewGroup panelContainer;
    protected TextView titleView;
    protected ViewGroup rowContainer;

    /**
     * Each inner list becomes one horizontal row; a null or empty outer list adds no rows at all.
     */
    private List<List<ShareChannelItem>> channelGroups;
    protected String title = "";

    /**
     * Smaller screen dimension in pixels, used as the row width when a row has not been measured
     * yet.
     */
    protected int screenMinSize;

    protected Resources resources;
    private SharePanel.Listener listener;

    protected Window window;

    /**
     * Action panel opened by startLoading and closed and cleared by release.
     */
    protected ActionPanel loader;

    @Override
    public void dismiss() {
        // The listener is notified after the dialog itself is dismissed, including when the cancel
        // view is clicked.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void release() {
        // Errors while closing are only logged, and the field is cleared in finally so the next
        // startLoading obtains a panel again.
        try {
            if (loader != null) {
                if (loader.isOpen()) {
                    loader.close();
                }
            }
        } catch (Exception e) {
            ShareLogger.error(e.toString());
        } finally {
            loader = null;
        }
    }

    @Override
    public void startLoading() {
        // A panel from the share content is preferred, with the shared ImageTokenChannel instance
        // as fallback; an already open panel is not reopened, so repeated calls are harmless.
        if (loader == null) {

            if (shareContent.getShareContent() != null) {
                loader = shareContent.getShareContent().getActionPanel();
            }
            if (loader == null) {
                loader = ImageTokenChannel.getInstance().createActionPanel(activity);
            }
        }
        if (loader != null) {
            if (!loader.isOpen()) {
                loader.open();
            }
        }
    }

    public void setupWindow() {
        window = getWindow();
        if (window == null) {
            return;
        }

        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Taking the minimum makes the value independent of orientation: a 1080 by 2340 display
        // gives 1080 either way.
        screenMinSize = Math.min(size.x, size.y);

        // Full width (-1, MATCH_PARENT) and wrap-content height (-2), anchored to the bottom edge.
        window.setLayout(-1, -2);
        window.setGravity(Gravity.BOTTOM);

        // The slide animation is applied only if the bottom gravity actually took effect.
        if (window.getAttributes().gravity == Gravity.BOTTOM) {
            window.setWindowAnimations(AppResources.style.WindowAnim);
        }
    }

    public void addChannelRows() {
        if (channelGroups == null || channelGroups.size() == 0) {
            return;
        }
        // The insert index is kept apart from i because dividers take slots too: three non-empty
        // groups give row, line, row, line, row at indices 0 to 4, while empty groups yield no
        // view and are skipped.
        int index = 0;
        for (int i = 0; i < channelGroups.size(); i++) {
            View channelView = createChannelView(channelGroups.get(i));
            if (channelView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
                rowContainer.addView(channelView, index++, params);
                if (channelGroups.size() > 1) {
                    if (i != channelGroups.size() - 1) {
                        View line = new View(activity);
                        line.setBackgroundColor(ContextCompat.getColor(activity, AppResources.color.line_color));
                        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(-1, -2);
                        // Divider height is one pixel, not one dp.
                        lineParams.height = 1;
                        rowContainer.addView(line, index++, lineParams);
                    }
                }
            }
        }
    }

    public void bindViews() {
        panelContainer = findViewById(AppResources.id.container);
        // The view with the cancel id is stored as titleView; clicking it dismisses only while the
        // activity is not finishing.
        titleView = findViewById(AppResources.id.btn_cancel);
        rowContainer = findViewById(AppResources.id.channel_row);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityAlive()) {
                    dismiss();
                }
            }
        });

        // An empty title leaves the text defined in the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public GeneralSharePanel(Activity context) {
        super(context, AppResources.style.ActionSheetTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.ss_share_panel);
        setCanceledOnTouchOutside(true);
        // Order matters: bindViews needs the content view for its lookups, and addChannelRows
        // needs the row container that bindViews found.
        setupWindow();
        bindViews();
        addChannelRows();
    }

    public View createChannelView(List<ShareChannelItem> channelItems) {

        if (channelItems == null || channelItems.size() == 0) {
            return null;
        }

        // Returns null for a null or empty group so the caller adds neither the row nor its
        // divider.
        final RecyclerView list = new RecyclerView(activity);

        list.setMinimumHeight((int) UiUtils.dpToPx(activity, 108));

        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setHasFixedSize(true);
        final ShareChannelAdapter adapter = new ShareChannelAdapter(activity,
                channelItems, shareContent, listener);

        // Posted so it runs after layout, when getWidth may be known; a width of 0 falls back to
        // screenMinSize.
        list.post(new Runnable() {
            @Override
            public void run() {
                int listWidth = list.getWidth();
                if (listWidth == 0) {
                    listWidth = screenMinSize;
                }
                // Spacing that fits four and a half icons into the row, never below the minimum margin.
                int vMargin = (int) resources.getDimensionPixelSize(AppResources.dimen.iconHostMargin);
                // Example: width 1080, host margin 32 and body margin 160 give (1080 - 32 - 720) /
                // 4 = 82 pixels of item spacing.
                int itemWidth = (int) ((listWidth - vMargin - resources.getDimension(AppResources.dimen.iconBodyMargin)
                        * 4.5f) / 4);
                int mindMargin = (int) resources.getDimensionPixelOffset(AppResources.dimen.minIconMargin);
                // Both spacing values are raised to at least the minimum icon margin before being
                // passed to the ConfigConverter decoration.
                ConfigConverter decoration = new ConfigConverter((itemWidth < mindMargin
                        ? mindMargin : itemWidth), (vMargin < mindMargin ? mindMargin : vMargin));
                list.addItemDecoration(decoration);
                list.setAdapter(adapter);
                titleView.setTextColor(ContextCompat.getColorStateList(activity, AppResources.color.title_color));
                UiUtils.setBackground(titleView, ContextCompat.getDrawable(activity, AppResources.drawable.bg_bottom_btn));
                if (list != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return list;
    }

    @Override
    public void setData(RtcEngineHolder shareContent,
                        List<List<ShareChannelItem>> channelGroup, SharePanel.Listener listener) {
        // The activity taken from the holder replaces the constructor's one, so isActivityAlive
        // and every later view creation use it.
        activity = shareContent.getActivity();
        resources = activity.getResources();
        this.shareContent = shareContent;
        if (shareContent != null && !TextUtils.isEmpty(shareContent.getTitle())) {
            this.title = shareContent.getTitle();
        }
        this.channelGroups = channelGroup;
        this.listener = listener;
    }
}
