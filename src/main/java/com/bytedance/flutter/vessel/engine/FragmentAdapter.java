/*
 * Looks up a fragment by tag in an AppCompatActivity's support fragment manager and gives null
 * when no fragment has that tag. When PatchProxy reports the call as supported, its result
 * replaces the lookup.
 */
package com.bytedance.flutter.vessel.engine;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class FragmentAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Fragment getFragment(AppCompatActivity activity, String tag) {
        PatchProxyResult supportResult = PatchProxy.proxy(new Object[]{activity, tag}, null, changeQuickRedirect, true, 22590);
        if (supportResult.isSupported) {
            return (Fragment) supportResult.result;
        }

        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
