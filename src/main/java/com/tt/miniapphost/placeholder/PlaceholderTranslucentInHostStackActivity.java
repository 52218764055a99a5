/*
 * Translucent mini-app activity base whose isInHostStack override always reports placement in the
 * host stack.
 */
package com.tt.miniapphost.placeholder;

import com.tt.miniapp.container.MiniAppTranslucentActivity;

/**
 * 透明样式置于 host Stack 中
 */
public class PlaceholderTranslucentInHostStackActivity extends MiniAppTranslucentActivity {

    @Override
    public boolean isInHostStack() {
        return true;
    }
}
