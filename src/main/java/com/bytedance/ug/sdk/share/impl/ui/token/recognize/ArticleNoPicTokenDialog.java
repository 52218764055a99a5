/*
 * Token dialog variant without a cover image: it uses its own layout, caps the title at three
 * lines and adds no listeners beyond those of the base dialog.
 */
package com.bytedance.ug.sdk.share.impl.ui.token.recognize;

import android.app.Activity;

import com.bytedance.shareui.res.DownloadProgressLayout;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ArticleNoPicTokenDialog extends AbsTokenDialog {

    public static ChangeQuickRedirect patchRedirect26;

    @Override
    public int getLayoutId() {
        return DownloadProgressLayout.articleNoPicTokenDialog;
    }

    /**
     * Nothing extra to wire; the base already handles the close, detail and title clicks.
     */
    @Override
    public void bindListeners() {
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect26, false, 41200).isSupported) {
            return;
        }
        if (this.contentView != null) {
            this.contentView.setMaxLines(3);
        }
    }

    public ArticleNoPicTokenDialog(Activity activity) {
        super(activity);
    }
}
