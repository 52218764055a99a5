/*
 * Stand-in for the Helium canvas/game engine's app object (a native renderer that is not served):
 * it keeps what the host hands it (camera factory, native-library loader, settings, media loader,
 * JS handler); nothing is rendered.
 */
package com.he;

import android.content.Context;
import android.os.Handler;

public class HeliumApp {
    private final Context context;
    private PlatformCameraFactory platformCameraFactory;
    private LoadSoInHostCallback loadSoInHostCallback;
    private SettingsProvider settingsProvider;
    private Object mediaLoader;
    private Handler handler;

    public HeliumApp(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public void setPlatformCameraFactory(PlatformCameraFactory factory) {
        platformCameraFactory = factory;
    }

    public void setLoadSoInHostCallback(LoadSoInHostCallback callback) {
        loadSoInHostCallback = callback;
    }

    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setSettingsProvider(SettingsProvider provider) {
        settingsProvider = provider;
    }

    public Object getMediaLoader() {
        return mediaLoader;
    }

    public void setMediaLoader(Object loader) {
        mediaLoader = loader;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Readies the engine with what it was given; there is no renderer here to start. */
    public void setup() {
    }

    /** The host's activity went to the background; nothing draws here to stop. */
    public void pause() {
    }

    public void resume() {
    }

    public interface PlatformCameraFactory {
        IPlatformCamera createPlatformCamera();
    }

    public interface LoadSoCallback {
        void complete(boolean success, String message);
    }

    public interface LoadSoInHostCallback {
        void loadSoInHost(String lib, LoadSoCallback callback);
    }

    public interface StateCallback {
        enum CallType {JSBridge, SystemCall}
    }
}
