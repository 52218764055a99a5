/*
 * An Android activity that shows a Flutter page in a FlutterTextureView and passes nearly all of
 * its work to one FlutterRouteTextureActivityDelegate built with this activity. Framework
 * lifecycle callbacks reach the delegate as FlutterActivityEvents, view lookups as a texture-view
 * provider, plugin lookups as a PluginRegistry and route channel events as an IRouteCallback.
 * Create, start and resume callbacks run the superclass first and the delegate second, while stop,
 * destroy and state save or restore reach the delegate before the superclass. Back presses and
 * activity results reach the superclass only when the delegate reports it did not handle them.
 */
package com.bytedance.flutter.vessel.route;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.monitor.IPageInfo;
import com.bytedance.flutter.vessel.support.AppCompatActivity;

import io.flutter.app.FlutterActivityEvents;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterTextureView;

import java.util.Map;

public class FlutterRouteTextureActivity extends AppCompatActivity implements IPageInfo, RouteAppPlugin.IRouteCallback, PluginRegistry, FlutterTextureView.Provider {

    /**
     * The single delegate that holds the page's state; the four fields below are this same object
     * seen through different interfaces, so every forwarded call lands in one place.
     */
    private final FlutterRouteTextureActivityDelegate delegate = new FlutterRouteTextureActivityDelegate(this);
    private final FlutterActivityEvents eventDelegate = delegate;
    private final FlutterTextureView.Provider viewProvider = delegate;
    private final PluginRegistry pluginRegistry = delegate;
    private final RouteAppPlugin.IRouteCallback routeCallback = delegate;

    @Override
    public boolean useLaunchTransition() {
        return false;
    }

    public void onFrameShown() {
    }

    @Override
    public boolean showCoverViewWhenFinish() {
        return true;
    }

    public final View getCoverView() {
        return delegate.getCoverView();
    }

    public FlutterTextureView getFlutterView() {
        return viewProvider.getFlutterView();
    }

    /**
     * The transition screen is the launch-screen drawable that the delegate reads from this
     * activity's theme.
     */
    public Drawable getTransitionScreenDrawable() {
        return delegate.getLaunchScreenDrawableFromActivityTheme();
    }

    /**
     * The page name given through IPageInfo is the delegate's unique route name.
     */
    public String getUniquePageName() {
        return delegate.getUniqueRouteName();
    }

    public void hideCoverView() {
        delegate.hideCoverView();
    }

    public boolean isViewActive() {
        return delegate.isViewActive();
    }

    @Override
    public void onBackPressed() {
        // A true result means the delegate handled the press, so the superclass's default
        // behaviour, which finishes the activity, is skipped.
        if (!eventDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The delegate tears down while the activity has not yet run its own onDestroy, the
        // reverse of onCreate, where the superclass runs first.
        eventDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHotRestart() {
        routeCallback.onHotRestart();
    }

    @Override
    public void onLowMemory() {
        eventDelegate.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        eventDelegate.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        eventDelegate.onPostResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        eventDelegate.onResume();
    }

    @Override
    public void onRouteChannelReady() {
        routeCallback.onRouteChannelReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        eventDelegate.onStart();
    }

    @Override
    public void onStop() {
        // Stop mirrors start: the delegate stops before the superclass, the reverse of onStart.
        eventDelegate.onStop();
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        eventDelegate.onUserLeaveHint();
    }

    @Override
    public String getPageId() {
        // The id comes from the "flt_pid" entry of the shared app info. A null map or a missing
        // key gives an empty string, and a key mapped to null gives the string "null" because
        // String.valueOf is used.
        Map<String, String> appInfoMap = VesselEnvironment.getCommonAppInfo();
        if (appInfoMap != null && appInfoMap.containsKey("flt_pid")) {
            return String.valueOf(appInfoMap.get("flt_pid"));
        }
        return "";
    }

    public void finishPage(Map<String, Object> resultData) {
        delegate.finishPage(resultData);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        eventDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        eventDelegate.onNewIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The delegate restores its own state from the bundle before the superclass restores the
        // view state.
        delegate.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        delegate.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTrimMemory(int level) {
        eventDelegate.onTrimMemory(level);
    }

    @Override
    public final PluginRegistry.Registrar registrarFor(String pluginKey) {
        // Plugin registration and lookup are answered by the delegate's registry; the final
        // modifier keeps subclasses from routing plugins elsewhere.
        return pluginRegistry.registrarFor(pluginKey);
    }

    @Override
    public final <T> T valuePublishedByPlugin(String pluginKey) {
        return pluginRegistry.valuePublishedByPlugin(pluginKey);
    }

    @Override
    public final boolean hasPlugin(String key) {
        return pluginRegistry.hasPlugin(key);
    }

    public String getDillPluginName() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As with back presses, the superclass sees the result only if the delegate returns false.
        if (!eventDelegate.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        eventDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
