/*
 * Stand-in for the BDLocation SDK's app-background provider: the host tells it when the app goes
 * to or leaves the background, and the configuration reads it (BDLocationConfig.isBackground).
 */
package com.bytedance.bdlocation.utils.background;

public class BackgroundProvider {
    private volatile boolean background;

    public void onAppBackgroundSwitch(boolean isBackground) {
        background = isBackground;
    }

    public boolean isBackground() {
        return background;
    }
}
