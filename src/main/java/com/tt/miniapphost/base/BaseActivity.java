package com.tt.miniapphost.base;

import androidx.fragment.app.FragmentActivity;

/**
 * The base of the mini program's own screens (the containers): a FragmentActivity, so pages can
 * host fragments.
 */
public class BaseActivity extends FragmentActivity {
}
