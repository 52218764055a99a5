/*
 * Lists the four browser menu operations, each pairing an id, a string key and a title resource,
 * with the id and title taken from constants in other classes.
 */
package com.ss.android.newmedia.activity.browser;

import f.t.b.m.c;
import f.t.b.m.d_2;

public enum BrowserActivity$OperationButton {
    REFRESH(c.c, "refresh", d_2.c),
    COPYLINK(c.a, "copylink", d_2.a),
    OPEN_WITH_BROWSER(c.b, "openwithbrowser", d_2.b),
    SHARE(c.d, "share", d_2.d),
    ;

    public int mId;
    public String mKey;
    public int mTitleRes;

    private BrowserActivity$OperationButton(int id, String key, int titleRes) {
        this.mId = id;
        this.mKey = key;
        this.mTitleRes = titleRes;
    }

}
