package com.tt.miniapphost;

import com.tt.miniapp.R;

/** The engine's screen transition animations. */
public final class AnimResources {
    private AnimResources() {
    }

    public static final class Anim {
        /** The screen left behind fades out. */
        public static final int exitAnim = R.anim.microapp_activity_fade_out;

        private Anim() {
        }
    }
}
