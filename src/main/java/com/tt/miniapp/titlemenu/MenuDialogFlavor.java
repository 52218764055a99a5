/*
 * Appends a RecordProblemMenuItem bound to the app context to the end of the caller's default menu
 * list.
 */
package com.tt.miniapp.titlemenu;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.titlemenu.item.RecordProblemMenuItem;

import java.util.List;

public class MenuDialogFlavor {
    public static void initDefaultMenuItemList(BdpAppContext appContext, List<BdpMenuItem> list) {
        list.add(new RecordProblemMenuItem(appContext));
    }
}
