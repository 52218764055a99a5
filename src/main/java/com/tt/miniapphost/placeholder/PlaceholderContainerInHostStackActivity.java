/*
 * Package-private base that marks a mini-app container activity as living in the host task stack.
 */
package com.tt.miniapphost.placeholder;

import com.tt.miniapp.container.MiniAppContainerActivity;

/**
 * 用于添加到 host task 中
 */
class PlaceholderContainerInHostStackActivity extends MiniAppContainerActivity {

    @Override
    public boolean isInHostStack() {
        return true;
    }
}
