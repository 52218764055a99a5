/*
 * Applies enter and exit animation pairs to activity transitions and fragment transactions. Each
 * method looks up a key pair in CJPayAppContext.animationResources when that lookup is set, and
 * otherwise falls back to AnimationResIds. When the lookup is set but lacks either key of a pair,
 * no animation is applied, so the platform default transition stays.
 */
package com.android.ttcjpaysdk.base.util2;

import android.app.Activity;

import androidx.fragment.app.FragmentTransaction;

import com.android.ttcjpaysdk.base.CJPayAppContext;
import com.android.ttcjpaysdk.base.anim.AnimationResIds;

public class TransitionUtils {
    /**
     * overridePendingTransition only takes effect when called right after startActivity or finish.
     */
    public static void applyActivityPushAnimation(Activity activity) {
        if (activity == null) {
            return;
        }
        if (CJPayAppContext.animationResources != null) {
            // Both keys must be present, since the call needs an enter and an exit resource
            // together.
            if (CJPayAppContext.animationResources.containsKey("TTCJPayKeyActivityAddInAnimationResource") &&
                    CJPayAppContext.animationResources.containsKey("TTCJPayKeyActivityRemoveOutAnimationResource")) {
                activity.overridePendingTransition(CJPayAppContext.animationResources.get("TTCJPayKeyActivityAddInAnimationResource"),
                        CJPayAppContext.animationResources.get("TTCJPayKeyActivityRemoveOutAnimationResource"));
            }
        } else {
            activity.overridePendingTransition(AnimationResIds.activityAddIn, AnimationResIds.activityRemoveOut);
        }
    }

    /**
     * Chooses the pair the same way as the push method, but from the fade-in and fade-out keys.
     */
    public static void applyActivityFadeAnimation(Activity activity) {
        if (activity == null) {
            return;
        }
        if (CJPayAppContext.animationResources != null) {
            if (CJPayAppContext.animationResources.containsKey("TTCJPayKeyActivityFadeInAnimationResource") &&
                    CJPayAppContext.animationResources.containsKey("TTCJPayKeyActivityFadeOutAnimationResource")) {
                activity.overridePendingTransition(CJPayAppContext.animationResources.get("TTCJPayKeyActivityFadeInAnimationResource"),
                        CJPayAppContext.animationResources.get("TTCJPayKeyActivityFadeOutAnimationResource"));
            }
        } else {
            activity.overridePendingTransition(AnimationResIds.activityFadeIn, AnimationResIds.activityFadeOut);
        }
    }

    /**
     * The lookup here uses the activity fade keys, while the fallback uses the separate
     * fragmentFadeIn and fragmentFadeOut resources. setCustomAnimations only affects operations
     * added to the transaction after this call.
     */
    public static void applyFragmentFadeAnimation(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        if (CJPayAppContext.animationResources != null) {
            if (CJPayAppContext.animationResources.containsKey("TTCJPayKeyActivityFadeInAnimationResource") &&
                    CJPayAppContext.animationResources.containsKey("TTCJPayKeyActivityFadeOutAnimationResource")) {
                transaction.setCustomAnimations(CJPayAppContext.animationResources.get("TTCJPayKeyActivityFadeInAnimationResource"),
                        CJPayAppContext.animationResources.get("TTCJPayKeyActivityFadeOutAnimationResource"));
            }
        } else {
            transaction.setCustomAnimations(AnimationResIds.fragmentFadeIn, AnimationResIds.fragmentFadeOut);
        }
    }

    /**
     * Reuses the activity add-in and remove-out resources in both the lookup branch and the
     * fallback.
     */
    public static void applyFragmentPushAnimation(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        if (CJPayAppContext.animationResources != null) {
            if (CJPayAppContext.animationResources.containsKey("TTCJPayKeyActivityAddInAnimationResource") &&
                    CJPayAppContext.animationResources.containsKey("TTCJPayKeyActivityRemoveOutAnimationResource")) {
                transaction.setCustomAnimations(CJPayAppContext.animationResources.get("TTCJPayKeyActivityAddInAnimationResource"),
                        CJPayAppContext.animationResources.get("TTCJPayKeyActivityRemoveOutAnimationResource"));
            }
        } else {
            transaction.setCustomAnimations(AnimationResIds.activityAddIn, AnimationResIds.activityRemoveOut);
        }
    }

    /**
     * Only this method uses fragment-specific lookup keys, the up-in and down-out pair. The
     * two-argument setCustomAnimations sets enter and exit but no pop animations.
     */
    public static void applyFragmentSlideAnimation(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        if (CJPayAppContext.animationResources != null) {
            if (CJPayAppContext.animationResources.containsKey("TTCJPayKeyFragmentUpInAnimationResource") &&
                    CJPayAppContext.animationResources.containsKey("TTCJPayKeyFragmentDownOutAnimationResource")) {
                transaction.setCustomAnimations(CJPayAppContext.animationResources.get("TTCJPayKeyFragmentUpInAnimationResource"),
                        CJPayAppContext.animationResources.get("TTCJPayKeyFragmentDownOutAnimationResource"));
            }
        } else {
            transaction.setCustomAnimations(AnimationResIds.fragmentUpIn, AnimationResIds.fragmentDownOut);
        }
    }
}
