/*
 * Receives the result of BitmapLoader.load for one FetchTask and forwards it, on success or
 * failure, to a DeliverTask run through MainLooperHelper.runAsync. A failed load is passed on as
 * null, so buildMarkBitmap reports null to the callback.
 */
package com.tt.miniapp.gameRecord;

import android.graphics.Bitmap;

import com.tt.miniapp.thread.MainLooperHelper;
import com.tt.miniapp.util.BitmapLoader;

/**
 * 获取水印图片结果
 */
final class LoadCallback implements BitmapLoader.LoadListener {

        FetchTask fetchTask;

        LoadCallback(FetchTask task) {
            this.fetchTask = task;
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            deliver(bitmap);
        }

        private void deliver(Bitmap bitmap) {
            MainLooperHelper.runAsync(
                    new DeliverTask(
                            this,
                            bitmap
                    )
            );
        }

        @Override
        public void onFailed() {
            deliver(null);
        }
    }
