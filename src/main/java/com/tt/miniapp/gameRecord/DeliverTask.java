/*
 * Hands the loaded watermark image, or null after a failed load, to MarkHelper.buildMarkBitmap,
 * using the helper, context, config and callback stored in the originating FetchTask.
 */
package com.tt.miniapp.gameRecord;

import android.graphics.Bitmap;

/**
 * 通知水印加载结果
 */
final class DeliverTask implements Runnable {

    LoadCallback loadCallback;

    Bitmap bitmap;

    DeliverTask(LoadCallback loadCallback, Bitmap bitmap) {
        this.loadCallback = loadCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        FetchTask task = this.loadCallback.fetchTask;
        task.helper.buildMarkBitmap(
                task.context,
                bitmap,
                task.config,
                task.callback
        );
    }
}
