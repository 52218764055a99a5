package com.tt.miniapphost.process.callback;

import com.tt.miniapphost.ipc.callback.IpcCallbackManager;

/**
 * The mini-program process's callbacks waiting for answers from the host process; see {@link IpcCallbackManager}.
 */
public class MiniAppIpcCallbackManager extends IpcCallbackManager {
    private static final MiniAppIpcCallbackManager INSTANCE = new MiniAppIpcCallbackManager();

    public static MiniAppIpcCallbackManager getInstance() {
        return INSTANCE;
    }
}
