/*
 * Gives views small integer ids for module lookup by storing a private BridgeTag under a fixed tag
 * key on each view. ensureBridgeId creates and attaches a tag when one is missing, while
 * getBridgeId only reads it; both return -1 for a null or untagged view.
 */
package com.bytedance.transbridgefluimpl;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * bridge tag 辅助类
 *
 */
public class ViewIDMarker {

    public static final int NO_ID = -1;

    private static class BridgeTag {

        int id;

        BridgeTag() {
            // Ids come from a shared atomic counter starting at 1, so concurrent tags get distinct
            // ids and none equals NO_ID.
            id = sLastId.incrementAndGet();
        }

    }

    private static final int BRIDGE_TAG_KEY = R.id.__bridge_tag__;

    private static AtomicInteger sLastId = new AtomicInteger(0);

    ViewIDMarker() {

    }

    /**
     * 获取 bridge id
     *
     * @param view
     * @return
     */
    static int ensureBridgeId(View view) {
        BridgeTag markerTag = ensureBridgeTag(view);
        if (markerTag != null) {
            return markerTag.id;
        }

        return NO_ID;
    }

    /**
     * 确定 bridge tag
     *
     * @param view
     * @return
     */
    private static BridgeTag ensureBridgeTag(View view) {
        if (view != null) {
            BridgeTag tag = getBridgeTag(view);
            // The first ensure call fixes a view's id; later calls return the same tag.
            if (tag == null) {
                tag = new BridgeTag();
                view.setTag(BRIDGE_TAG_KEY, tag);
            }
            return tag;
        }
        return null;
    }

    /**
     * 获取 bridge id
     *
     * @param view
     * @return
     */
    static int getBridgeId(View view) {
        BridgeTag tag = getBridgeTag(view);
        if (tag != null) {
            return tag.id;
        }
        return NO_ID;
    }

    /**
     * 获取  bridge tag
     *
     * @param view
     * @return
     */
    private static BridgeTag getBridgeTag(View view) {
        if (view != null) {
            Object tag = view.getTag(BRIDGE_TAG_KEY);
            // Any other object stored under the same key counts as no tag.
            if (tag != null && tag instanceof BridgeTag) {
                return (BridgeTag) tag;
            }
        }
        return null;
    }
}
