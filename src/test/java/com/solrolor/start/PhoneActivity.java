package com.solrolor.start;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The phone's back on a screen that leaves it to Activity (Robolectric's onBackPressed only marks the
 * activity finished, so a screen's own finish() never runs): as Android 15's, an expanded action view
 * collapses, else the screen's fragment back stack pops, else the system it asks has the screen finish
 * (finishAfterTransition, which calls its finish()). The start keeps no home screen: the app's root finishes too.
 */
@Implements(Activity.class)
public class PhoneActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected void onBackPressed() {
        ActionBar bar = activity.getActionBar();
        FragmentManager fragments = activity.getFragmentManager();
        if ((bar == null || !bar.collapseActionView()) && (fragments.isStateSaved() || !fragments.popBackStackImmediate())) {
            activity.finishAfterTransition();
        }
    }
}
