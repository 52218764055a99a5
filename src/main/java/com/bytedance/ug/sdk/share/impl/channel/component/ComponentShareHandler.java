package com.bytedance.ug.sdk.share.impl.channel.component;

import android.net.Uri;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;
import java.util.ArrayList;

/** The optimised component share (Moments on a recent WeChat): the same send intent, from the app context. */
public class ComponentShareHandler {
    private static final ComponentShareHandler INSTANCE = new ComponentShareHandler();

    public static ComponentShareHandler getInstance() { return INSTANCE; }

    public boolean share(ChannelType type, ShareContent content, ArrayList<Uri> files) {
        return ComponentChannel.share(ShareSdkManager.getInstance().getAppContext(), type, content, files);
    }
}
