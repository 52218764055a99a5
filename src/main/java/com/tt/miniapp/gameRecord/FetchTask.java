/*
 * A Runnable posted by MarkHelper.fetchMarkBitmap that starts loading the watermark image from
 * config.imgUrl. It also carries the helper, context, config and callback needed to draw the
 * watermark later; LoadCallback and DeliverTask read them back from it.
 */
package com.tt.miniapp.gameRecord;

import android.content.Context;
import android.graphics.Rect;

import com.tt.miniapp.util.BitmapLoader;
import com.tt.miniapphost.util.WebRenderParams;

/**
 * 加载水印图片
 */
final class FetchTask implements Runnable {

        MarkHelper helper;

        Context context;

        MarkHelper.MarkConfig config;

        MarkHelper.BitmapCallback callback;

        FetchTask(MarkHelper helper,
                  Context context,
                  MarkHelper.MarkConfig config,
                  MarkHelper.BitmapCallback callback) {
            this.helper = helper;
            this.context = context;
            this.config = config;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The target size is config width and height converted with WebRenderParams.toPx, with
            // the origin at 0,0.
            Rect size = new Rect(0, 0, (int) WebRenderParams.toPx(context, config.width),
                    (int) WebRenderParams.toPx(context, config.height));
            BitmapLoader.load(context, config.imgUrl, size, new LoadCallback(this));
        }
    }
