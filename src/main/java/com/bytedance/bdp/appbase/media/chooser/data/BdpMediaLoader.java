/*
 * Serves as the LoaderManager callbacks for a CursorLoader over MediaStore's external files table.
 * onCreateLoader builds a query limited to the configured media types and sorted by date added,
 * and onLoadFinished walks the rows into folders and hands them to the callback. The first folder
 * in the list is the "all" folder, titled from a string resource. After it comes one folder per
 * parent directory name, in the order each name first appears. The public constructor asks for
 * images and videos, while the package-private one lets a subclass choose the types and the title.
 */
package com.bytedance.bdp.appbase.media.chooser.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bytedance.bdp.appbase.media.BdpFolder;
import com.bytedance.bdp.appbase.media.BdpMediaEntity;
import com.bytedance.bdp.media.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads every external image and video from MediaStore, newest first, into one "all" folder plus
 * one folder per parent directory. An item's mediaType is MediaStore's (1 image, 3 video).
 */
public class BdpMediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private final Context mContext;
    private final BdpMediaLoadCallback mLoaderCallback;
    /**
     * MediaStore media type codes; each one becomes one OR clause of the selection.
     */
    private final int[] mediaTypes;
    /**
     * A string resource id, not text; it is resolved against the context's resources when the
     * results are built.
     */
    private final int allFolderName;

    public BdpMediaLoader(Context context, BdpMediaLoadCallback callback) {
        this(context, callback, new int[]{MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}, R.string.bdp_media_title_all);
    }

    /**
     * Package-private, so only classes in this package, such as the video-only loader, can choose
     * other types and another title.
     */
    BdpMediaLoader(Context context, BdpMediaLoadCallback callback, int[] mediaTypes, int allFolderName) {
        mContext = context;
        mLoaderCallback = callback;
        this.mediaTypes = mediaTypes;
        this.allFolderName = allFolderName;
    }

    /**
     * These are the only columns the query returns; getColumnIndexOrThrow in onLoadFinished throws
     * for any column not listed here.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns._ID
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[mediaTypes.length];
        // For {IMAGE, VIDEO} this yields the selection "media_type=? OR media_type=?" with the
        // arguments {"1", "3"}, so the values travel as bound arguments, not as SQL text.
        for (int i = 0; i < mediaTypes.length; i++) {
            selection.append(i == 0 ? "" : " OR ").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?");
            selectionArgs[i] = String.valueOf(mediaTypes[i]);
        }
        // Sorting by DATE_ADDED descending puts the newest rows first, and every folder keeps that
        // order because items are appended as they are read.
        return new CursorLoader(mContext, MediaStore.Files.getContentUri("external"), PROJECTION,
                selection.toString(), selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ArrayList<BdpFolder> folders = new ArrayList<>();
        BdpFolder allFolder = new BdpFolder(mContext.getResources().getString(allFolderName));
        folders.add(allFolder);
        if (cursor != null) {
            // The cursor belongs to the loader and may be delivered again, so start from the top.
            cursor.moveToPosition(-1);
            // The isClosed check ends the walk if the cursor gets closed before all its rows are
            // read.
            while (!cursor.isClosed() && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                // Empty and deleted files are left out.
                if (path == null || size < 1 || !new File(path).exists()) {
                    continue;
                }
                // getParentDirName returns "" for a path without a parent, so such files share a
                // folder named "".
                String parentDirName = BdpMediaLoadHelper.getParentDirName(path);
                BdpMediaEntity media = new BdpMediaEntity(path,
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)),
                        size, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)), parentDirName);
                allFolder.addMedias(media);
                // Folders are matched by directory name alone, so two directories with the same
                // name in different paths end up in one folder; the search is linear in the number
                // of folders for each item.
                int index = BdpMediaLoadHelper.hasDir(folders, parentDirName);
                if (index != -1) {
                    folders.get(index).addMedias(media);
                } else {
                    BdpFolder folder = new BdpFolder(parentDirName);
                    folder.addMedias(media);
                    folders.add(folder);
                }
            }
        }
        // The callback is invoked even for a null cursor, and then it receives only the empty
        // "all" folder.
        mLoaderCallback.onLoadResult(folders);
    }

    /**
     * No reference to the cursor is kept after onLoadFinished, so there is nothing to release
     * here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
