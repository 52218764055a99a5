package com.tt.miniapphost.placeholder;

import com.tt.miniapp.container.MiniAppTranslucentActivity;

/**
 * Translucent container of the :miniapp1 process; behaves exactly as MiniAppTranslucentActivity.
 */
public class MiniAppTranslucentActivity1 extends MiniAppTranslucentActivity {
}
