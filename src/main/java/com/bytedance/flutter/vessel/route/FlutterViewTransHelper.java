/*
 * Lets callers treat a Flutter view as a plain View: each method checks the runtime type and
 * forwards to FlutterTextureView or FlutterView. For any other View the void methods do nothing
 * and the getters return null.
 */
package com.bytedance.flutter.vessel.route;

import android.view.View;

import com.bytedance.flutter.vessel.utils.ReflectUtils;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterRunArguments;
import io.flutter.view.FlutterTextureView;
import io.flutter.view.FlutterView;

public class FlutterViewTransHelper {

    public static void destroy(View flutterView) {
        if (flutterView instanceof FlutterTextureView) {
            ((FlutterTextureView) flutterView).destroy();
        } else if (flutterView instanceof FlutterView) {
            ((FlutterView) flutterView).destroy();
        }
    }

    public static void detachActivity(View flutterView) {
        if (flutterView instanceof FlutterTextureView) {
            ((FlutterTextureView) flutterView).detachActivity();
        } else if (flutterView instanceof FlutterView) {
            // FlutterView's detachActivity is called by name through ReflectUtils rather than
            // directly.
            ReflectUtils.invokeMethod(FlutterView.class, "detachActivity", flutterView);
        }
    }

    public static FlutterNativeView getFlutterNativeView(View flutterView) {
        if (flutterView instanceof FlutterTextureView) {
            return ((FlutterTextureView) flutterView).getFlutterNativeView();
        } else if (flutterView instanceof FlutterView) {
            return ((FlutterView) flutterView).getFlutterNativeView();
        }
        return null;
    }

    public static FlutterPluginRegistry getPluginRegistry(View flutterView) {
        if (flutterView instanceof FlutterTextureView) {
            return ((FlutterTextureView) flutterView).getPluginRegistry();
        } else if (flutterView instanceof FlutterView) {
            return ((FlutterView) flutterView).getPluginRegistry();
        }
        // A null here makes destroyFlutterView skip all plugin teardown and go straight to
        // destroying the view.
        return null;
    }

    public static void runFromBundle(View flutterView, FlutterRunArguments flutterRunArguments) {
        if (flutterView instanceof FlutterTextureView) {
            ((FlutterTextureView) flutterView).runFromBundle(flutterRunArguments);
        } else if (flutterView instanceof FlutterView) {
            ((FlutterView) flutterView).runFromBundle(flutterRunArguments);
        }
    }

    /**
     * Picks the view class in FlutterViewManager: Surface builds a FlutterView, Texture a
     * FlutterTextureView.
     */
    public enum ViewType {
        Surface, Texture
    }

}
