package com.tt.miniapphost.base;

import androidx.fragment.app.FragmentActivity;

/** Base of the engine's own screens (the schema relays): a FragmentActivity (a lifecycle owner), so any theme fits it. */
public class MiniAppBaseActivity extends FragmentActivity {
}
