/*
 * Loads every image row from the device's external media store and groups the images into folders
 * for a media chooser. The loader manager calls onCreateLoader to build a cursor query sorted
 * newest first, then hands the cursor to onLoadFinished. That method builds an all-images folder
 * plus one folder per parent directory and passes the list to the callback given in the
 * constructor. Both methods first ask the hotfix proxy whether a patch handles the call.
 */
package com.bytedance.bdp.appbase.media.chooser.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bytedance.bdp.appbase.media.BdpFolder;
import com.bytedance.bdp.appbase.media.BdpMediaEntity;
import com.bytedance.bdp.media.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.util.ArrayList;

public class BdpMediaImageLoader implements LoaderManager.LoaderCallbacks{
    public static ChangeQuickRedirect changeQuickRedirect;
    Context mContext;
    BdpMediaLoadCallback mLoaderCallback;

    /**
     * onLoadFinished looks up each of these columns by name with getColumnIndexOrThrow, so
     * dropping one here makes that lookup throw.
     */
    String[] IMAGE_PROJECTION = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns._ID
    };

    public BdpMediaImageLoader(Context context, BdpMediaLoadCallback callback) {
        mContext = context;
        mLoaderCallback = callback;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Hotfix hook: a patch may supply the loader instead
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id), args}, this, changeQuickRedirect,
                false, 12578);
        if (result.isSupported) {
            return (Loader) result.result;
        }
        Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // With no selection every image row is returned, newest first, so each folder lists its
        // images newest first. Directories also appear in the order of their newest image: rows
        // from A, then B, then A give [all, A, B].
        return new CursorLoader(mContext, imgUri, IMAGE_PROJECTION, null,null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // When a patch handles the call, the method returns early and the callback is not invoked.
        if (PatchProxy.proxy(new Object[]{loader, data}, this, changeQuickRedirect, false, 12579).isSupported) {
            return;
        }
        ArrayList<BdpFolder> folders = new ArrayList<>();
        BdpFolder allImgsFolder = new BdpFolder(mContext.getResources().getString(R.string.bdp_media_title_image));
        folders.add(allImgsFolder);
        Cursor cursor = (Cursor) data;
        if (cursor != null) {
            // The closed check ends the loop if the cursor is closed during iteration.
            while (!cursor.isClosed() && cursor.moveToNext()) {
                String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String imgName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                long imgDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                int imageMineType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                long imgSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                int imgId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));

                // 由于是全部图片 所以要加入至全部图片目录
                // 过滤大小小于1的图片
                if (imgSize < 1) {
                    continue;
                }
                // 过滤可能被删除的图片
                if (!new File(imgPath).exists()) {
                    continue;
                }
                // The same parent directory name is stored on the entity and used as the key for
                // grouping into folders.
                String parentDirName = BdpMediaLoadHelper.getParentDirName(imgPath);
                BdpMediaEntity imgMedia = new BdpMediaEntity(imgPath, imgName, imgDate, imageMineType, imgSize, imgId, parentDirName);
                allImgsFolder.addMedias(imgMedia);

                int indexHasDir = BdpMediaLoadHelper.hasDir(folders, parentDirName);
                // A result of -1 means no folder has this name yet, so a new one is created.
                if (indexHasDir != -1) {
                    folders.get(indexHasDir).addMedias(imgMedia);
                } else {
                    BdpFolder imgFolder = new BdpFolder(parentDirName);
                    imgFolder.addMedias(imgMedia);
                    folders.add(imgFolder);
                }
            }
            // Rewinds the cursor so a later pass over the same cursor starts again from its first
            // row.
            cursor.moveToPosition(-1);
        }

        // The all-images folder is always the first entry, so the callback gets at least one
        // folder even when the cursor is null or empty.
        mLoaderCallback.onLoadResult(folders);
    }
}
