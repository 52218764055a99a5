/*
 * Pairs an integer command code with an untyped parameter object; neither field is changed after
 * construction, and the getters return them as stored.
 */
package com.tt.miniapp.video.plugin.event;

import com.tt.miniapp.video.plugin.base.IVideoPluginCommand;

public class BasePluginCommand implements IVideoPluginCommand {
    private int command;
    private Object params;

    @Override
    public int getCommand() {
        return command;
    }

    @Override
    public Object getParams() {
        return params;
    }

    /**
     * The params object is kept as given and may be null.
     */
    public BasePluginCommand(int command, Object params) {
        this.command = command;
        this.params = params;
    }
}
