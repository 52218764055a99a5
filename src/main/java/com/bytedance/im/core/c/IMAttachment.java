package com.bytedance.im.core.c;

import com.bytedance.im.core.model.Attachment;

/**
 * The attachment under the name the plugin uses; every attachment the client makes is one.
 */
public class IMAttachment extends Attachment {
}
