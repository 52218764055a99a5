/*
 * Flutter plugin that links the engine's platform channel to the host activity. For hosts other
 * than FlutterActivity, it also relays the host's pause and resume to the engine's lifecycle
 * channel. onAttachedToEngine must run before any activity callback, because those callbacks use
 * the stored engine. The static helpers reach the engine's connection registry by reflection. The
 * class, interface and delegate field are resolved once in the static block, while the
 * attachedActivity and attachToActivity methods are looked up on first use and cached. Each method
 * first asks PatchProxy and returns its result instead of running the body when the call is
 * reported as supported.
 */
package com.bytedance.flutter.vessel.engine;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.plugin.platform.PlatformPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TrickLifecyclePlugin implements FlutterPlugin, ActivityAware, LifecycleObserver {
    private static final String CONNECTION_REGISTRY_CLASS_NAME = "io.flutter.embedding.engine.FlutterEngineConnectionRegistry";
    private static final String EXCLUSIVE_APP_COMPONENT_INTERFACE_NAME = "io.flutter.embedding.android.ExclusiveAppComponent";
    private static final String TAG = "TrickLifecyclePlugin";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null when the class cannot be loaded; the reflective calls built on it then fail
     * inside their catch blocks and return null or false.
     */
    private static Class<?> sConnectionRegistryClass;
    private static Class<?> sExclusiveAppComponentInterface;
    /**
     * FlutterActivity's private delegate, read to obtain the ExclusiveAppComponent passed to the
     * registry.
     */
    private static Field sFlutterActivityDelegateField;
    /**
     * Set by onAttachedToEngine and never cleared, even by the detach callbacks.
     */
    private FlutterEngine mFlutterEngine;
    private Activity mActivity;

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 22603).isSupported) {
            return;
        }

        mFlutterEngine = binding.getFlutterEngine();
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 22598).isSupported) {
            return;
        }

        onAttachActivityInner(binding);
    }

    private void onAttachActivityInner(@NonNull ActivityPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 22602).isSupported) {
            return;
        }

        mActivity = binding.getActivity();

        // The new PlatformPlugin registers itself as the platform channel's message handler, which
        // onDetachActivityInner clears. The instance itself is not stored.
        new PlatformPlugin(mActivity, mFlutterEngine.getPlatformChannel());

        // The observer is added only for hosts other than FlutterActivity, because
        // FlutterActivity's delegate already reports lifecycle states to the engine.
        if (!(mActivity instanceof FlutterActivity)) {
            // binding.getLifecycle returns an opaque object; casting it to
            // HiddenLifecycleReference unwraps the androidx Lifecycle.
            mLifecycle = ((HiddenLifecycleReference) binding.getLifecycle()).getLifecycle();
            mLifecycle.addObserver(this);
        }
    }

    /**
     * Looked up on first use and reused by every later call.
     */
    private static Method sGetAttachedActivityMethod;

    // Reads the activity currently attached to the engine through the registry's private method
    private static Activity tryGetAttachedActivityByPrivateMethod(ActivityControlSurface activityControlSurface) {
        PatchProxyResult supportResult = PatchProxy.proxy(new Object[]{activityControlSurface}, null, changeQuickRedirect, true, 22595);
        if (supportResult.isSupported) {
            return (Activity) supportResult.result;
        }

        // Any failure, including an unresolved registry class or a surface of another type, gives
        // null, which never equals a non-null activity in the callers' comparisons.
        try {
            if (sGetAttachedActivityMethod == null) {
                //noinspection JavaReflectionMemberAccess
                sGetAttachedActivityMethod = sConnectionRegistryClass.getDeclaredMethod("attachedActivity");

                if (!sGetAttachedActivityMethod.isAccessible()){
                    sGetAttachedActivityMethod.setAccessible(true);
                }
            }
            return (Activity) sGetAttachedActivityMethod.invoke(activityControlSurface);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public static boolean activityIsEngineActivity(FlutterEngine flutterEngine, Activity activity) {
        PatchProxyResult supportResult = PatchProxy.proxy(new Object[]{flutterEngine, activity}, null, changeQuickRedirect, true, 22597);
        if (supportResult.isSupported) {
            return (Boolean) supportResult.result;
        }

        // True only when the engine holds this exact activity instance; a failed reflective lookup
        // also gives false.
        return tryGetAttachedActivityByPrivateMethod(flutterEngine.getActivityControlSurface()) == activity;
    }

    public static void tryDetachActivity(ActivityControlSurface activityControlSurface, Activity activity) {
        if (PatchProxy.proxy(new Object[]{activityControlSurface, activity}, null, changeQuickRedirect, true, 22594).isSupported) {
            return;
        }

        // Detaching is skipped when a different activity, or none, is attached, so a call made for
        // one activity cannot detach another.
        if (tryGetAttachedActivityByPrivateMethod(activityControlSurface) == activity) {
            activityControlSurface.detachFromActivity();
        }
    }

    public static boolean tryAttachActivity(ActivityControlSurface activityControlSurface, Activity activity, Object lifecycle) {
        PatchProxyResult supportResult = PatchProxy.proxy(new Object[]{activityControlSurface, activity, lifecycle}, null, changeQuickRedirect, true, 22601);
        if (supportResult.isSupported) {
            return (Boolean) supportResult.result;
        }

        // The activity is already attached, so nothing is invoked and the call counts as success.
        if (activity == tryGetAttachedActivityByPrivateMethod(activityControlSurface)) {
            return true;
        }

        // A FlutterActivity yields its delegate, which goes through the ExclusiveAppComponent
        // overload; any other activity yields null and uses the overload that takes an Activity.
        Object exclusiveAppComponent = getExclusiveAppComponentFromActivity(activity);

        if (exclusiveAppComponent != null) {
            try {
                if (sAttachToActivityMethod == null) {
                    sAttachToActivityMethod = sConnectionRegistryClass.getDeclaredMethod("attachToActivity", sExclusiveAppComponentInterface, Lifecycle.class);
                }

                sAttachToActivityMethod.invoke(activityControlSurface, exclusiveAppComponent, lifecycle);
            } catch (Exception e) {
                e.printStackTrace();
                // False covers both a failed method lookup and an exception thrown inside
                // attachToActivity, which invoke delivers wrapped.
                return false;
            }
        } else {
            try {
                if (sAttachToActivityMethodForActivity == null) {
                    sAttachToActivityMethodForActivity = sConnectionRegistryClass.getDeclaredMethod("attachToActivity", Activity.class, Lifecycle.class);
                }

                sAttachToActivityMethodForActivity.invoke(activityControlSurface, activity, lifecycle);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    /**
     * Field.get throws IllegalArgumentException when the activity is not a FlutterActivity; that
     * case is logged as a warning and returns null, which sends tryAttachActivity to the Activity
     * overload.
     */
    private static Object getExclusiveAppComponentFromActivity(Activity activity) {
        PatchProxyResult supportResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 22605);
        if (supportResult.isSupported) {
            return supportResult.result;
        }

        try {
            return sFlutterActivityDelegateField.get(activity);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException iae) {
            Log.w(TAG, iae);
        }
        return null;
    }

    private static Method sAttachToActivityMethodForActivity;
    private static Method sAttachToActivityMethod;

    static {
        try {
            sConnectionRegistryClass = Class.forName(CONNECTION_REGISTRY_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, CONNECTION_REGISTRY_CLASS_NAME + " not found.", e);
        }
        try {
            sExclusiveAppComponentInterface = Class.forName(EXCLUSIVE_APP_COMPONENT_INTERFACE_NAME);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, EXCLUSIVE_APP_COMPONENT_INTERFACE_NAME + " not found.", e);
        }
        try {
            sFlutterActivityDelegateField = FlutterActivity.class.getDeclaredField("delegate");

            if (!sFlutterActivityDelegateField.isAccessible()){
                sFlutterActivityDelegateField.setAccessible(true);
            }

        } catch (NoSuchFieldException e) {
            Log.w(TAG, "delegate field not found in FlutterActivity.class", e);
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22604).isSupported) {
            return;
        }

        // A config-change detach runs the same cleanup as a full detach, and reattach repeats the
        // full attach, so a recreated activity gets a fresh PlatformPlugin and observer.
        onDetachActivityInner();
    }


    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 22600).isSupported) {
            return;
        }

        onAttachActivityInner(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22596).isSupported) {
            return;
        }

        onDetachActivityInner();
    }

    private void onDetachActivityInner() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22599).isSupported) {
            return;
        }

        mActivity = null;

        // Removes the handler that the PlatformPlugin created on attach had installed.
        mFlutterEngine.getPlatformChannel().setPlatformMessageHandler(null);

        // mLifecycle is null for FlutterActivity hosts, which never registered the observer.
        if (mLifecycle != null) {
            mLifecycle.removeObserver(this);
            mLifecycle = null;
        }
    }

    /**
     * Lifecycle of a host that is not a FlutterActivity; set on attach and cleared on detach.
     */
    private Lifecycle mLifecycle;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPaused() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22593).isSupported) {
            return;
        }
        // Reports inactive first and then paused, so the engine passes through both states in that
        // order.
        mFlutterEngine.getLifecycleChannel().appIsInactive();
        mFlutterEngine.getLifecycleChannel().appIsPaused();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22592).isSupported) {
            return;
        }

        // Resume is reported directly, with no inactive step before it.
        mFlutterEngine.getLifecycleChannel().appIsResumed();
    }
}
