// Stand-in for the video SDK's preview engine under its obfuscated name. A plain stand-in: it
// keeps the preview size and the surface it is given and lets go of them when destroyed; no video
// is decoded or drawn.
package com.ss.android.vesdk;

import android.view.Surface;

public class s {
    private int width;
    private int height;
    private Surface surface;
    private ag.b_2 state;

    /** The preview size. */
    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The surface to draw into, and its size. */
    public void a(Surface surface, int width, int height) {
        this.surface = surface;
        a(width, height);
    }

    /** The surface's state; a destroyed surface is dropped. */
    public void a(ag.b_2 state) {
        this.state = state;
        if (state == ag.b_2.Destroyed) {
            surface = null;
        }
    }

    /** Destroys the engine. */
    public void b() {
        surface = null;
        state = ag.b_2.Destroyed;
    }
}
