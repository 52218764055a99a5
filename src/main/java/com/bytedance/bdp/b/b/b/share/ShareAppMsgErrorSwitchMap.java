/*
 * Turns each ShareAppMsgError constant into a case number so a switch over share errors can branch
 * on an int. The static block runs once at class initialization and gives eighteen constants the
 * numbers 1 to 18 in the order listed; any constant not listed keeps 0.
 */
package com.bytedance.bdp.b.b.b.share;

import com.bytedance.bdp.appbase.service.protocol.share.constant.ShareAppMsgError;

// Ordinal lookup table used by switches over ShareAppMsgError.
public final class ShareAppMsgErrorSwitchMap {
    /**
     * Its length equals ShareAppMsgError.values().length, so every ordinal is a valid index;
     * reading the slot for a constant returns its case number or 0.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError = new int[ShareAppMsgError.values().length];

    static {
        // The numbers follow the listing order, not the ordinal's value: the slot at
        // SHARE_CHANNEL_BLOCK's ordinal holds 1 whatever that ordinal is.
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.SHARE_CHANNEL_BLOCK.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.FILE_NOT_EXIST.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.FILE_INVALID.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.VIDEO_DURATION_TOO_SHORT.ordinal()] = 4;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.AUTH_DENY.ordinal()] = 5;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.STICKER_ID_AND_CUT_TEMPLATE_ID_BOTH_EXIST.ordinal()] = 6;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.STICKER_ID_UNAVAILABLE.ordinal()] = 7;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.CUT_TEMPLATE_ID_UNAVAILABLE.ordinal()] = 8;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.USE_CUT_TEMPLATE_FAIL.ordinal()] = 9;
        // For example, a switch given PERMISSION_DENIED reads 10 from its slot and jumps to its
        // tenth case.
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.PERMISSION_DENIED.ordinal()] = 10;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.GET_USERINFO_FAILED.ordinal()] = 11;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.USER_HAS_NO_PERMISSION.ordinal()] = 12;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.VIDEO_SHARE_PATH_VERIFY_FAIL.ordinal()] = 13;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.POI_SPU_ID_REQUIRED.ordinal()] = 14;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.POI_SPU_ID_INVALID.ordinal()] = 15;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.POI_NOT_LOCATION_PERMISSION.ordinal()] = 16;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.UN_SUPPORT_ANCHOR_TYPE.ordinal()] = 17;
        // POI_AUTH_DENY is listed last, so 18 is the largest case number a switch can read from
        // this table.
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$share$constant$ShareAppMsgError[ShareAppMsgError.POI_AUTH_DENY.ordinal()] = 18;
    }
}
