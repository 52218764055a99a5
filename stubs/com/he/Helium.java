/*
 * Stand-in for the Helium engine's entry point: setupGame records the app the game runs in.
 */
package com.he;

public final class Helium {
    private static volatile HeliumApp gameApp;

    private Helium() {
    }

    public static void setupGame(HeliumApp app) {
        gameApp = app;
    }
}
