package com.tt.miniapp.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Snapshots of an activity's window: drawn into a bitmap, scaled down, saved as a file under the
 * cache's snapshot folder and read back by the screen that shows it while another one opens.
 */
public class SnapshotManager {
    private static final String TAG = "SnapshotManager";
    private static final String DIR_NAME = "tma_snapshot";
    /** Snapshots taken for an IPC request, by request id, until the next launch clears them. */
    private static final SparseArray<Bitmap> sCacheSnapshots = new SparseArray<>();

    public static Bitmap getSnapshot(Activity activity) {
        if (activity == null) {
            return null;
        }
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The same request id gets the snapshot already taken for it. */
    public static Bitmap getSnapshot(Activity activity, int requestId) {
        synchronized (sCacheSnapshots) {
            Bitmap cached = sCacheSnapshots.get(requestId);
            if (cached != null) {
                return cached;
            }
            Bitmap bitmap = getSnapshot(activity);
            if (bitmap != null) {
                sCacheSnapshots.put(requestId, bitmap);
            }
            return bitmap;
        }
    }

    public static void clearCacheSnapshot() {
        synchronized (sCacheSnapshots) {
            sCacheSnapshots.clear();
        }
    }

    /** Half the width and height; a small bitmap stays as it is. */
    public static Bitmap compressSnapshot(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
    }

    private static File getSnapshotDir(Context context) {
        return new File(context.getCacheDir(), DIR_NAME);
    }

    /** The saved file, or null without an activity or a bitmap, or when writing fails. */
    public static File saveSnapshotFile(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return null;
        }
        File dir = getSnapshotDir(activity);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "snapshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                file.delete();
                return null;
            }
            return file;
        } catch (Exception e) {
            BdpLogger.e(TAG, "saveSnapshotFile", e);
            file.delete();
            return null;
        }
    }

    /** Decodes a saved snapshot; deleteFile removes the file once read. */
    public static Bitmap getBitmapFromFile(String path, boolean deleteFile) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (deleteFile) {
            file.delete();
        }
        return bitmap;
    }

    public static void clearSnapshotDir(Context context) {
        File[] files = getSnapshotDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
