/*
 * Holds a guide's type, content and position as public strings, set through the constructor and
 * rendered into a readable string by toString. The constants offer type and position values, but
 * nothing here checks that the fields hold them.
 */
package com.tt.miniapp.favorite;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class FavoriteGuideModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TYPE_BAR = "bar";
    public static final String TYPE_TIP = "tip";
    public static final String POSITION_BOTTOM = "bottom";
    public static final String POSITION_OVERTAB = "overtab";
    public String content;
    public String position;
    public String type;

    public FavoriteGuideModel(String type, String content, String position) {
        this.type = type;
        this.content = content;
        this.position = position;
    }

    @Override
    public String toString() {
        // If the patch proxy reports this call as supported, its result is returned in place of
        // the built string.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72987);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "FavoriteGuideModel{type='" + this.type + '\'' + ", content='" + this.content + '\'' + ", position='" + this.position + '\'' + '}';
    }
}
