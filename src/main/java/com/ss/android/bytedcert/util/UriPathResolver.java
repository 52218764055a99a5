/*
 * Turns a content or file Uri, such as one from a picker, into a filesystem path by reading the
 * MediaStore DATA column. getPath picks a route by API level. Before KitKat every Uri is queried
 * as it is. From KitKat, plain content Uris are queried directly, and document Uris from the media
 * or downloads providers are first mapped to a MediaStore or downloads content Uri. File Uris
 * simply return their path. An exception anywhere in the chain becomes null, as does a Uri that
 * matches no rule or a query that finds no row.
 */
package com.ss.android.bytedcert.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UriPathResolver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SuppressWarnings("unused")
    public static String getPath(Context context, Uri uri) {
        Object[] objects = {context, uri};
        ChangeQuickRedirect changeQuickRedirect = UriPathResolver.changeQuickRedirect;
        int methodId = 47124;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                return getPathKitKat(context, uri);
            } else {
                return getPathPreKitKat(context, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getPathPreKitKat(Context context, Uri uri) {
        Object[] objects = {context, uri};
        ChangeQuickRedirect changeQuickRedirect = UriPathResolver.changeQuickRedirect;
        int methodId = 47125;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Queried as it is, with no selection.
        return getDataColumn(context, uri, null, null);
    }

    @SuppressLint("NewApi")
    private static String getPathKitKat(Context context, Uri uri) {
        Object[] objects = {context, uri};
        ChangeQuickRedirect changeQuickRedirect = UriPathResolver.changeQuickRedirect;
        int methodId = 47128;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        String filePath = null;

        // Non-document content Uris are queried directly; the isDocumentUri test leaves document
        // Uris for the branch below.
        if ("content".equalsIgnoreCase(uri.getScheme()) && !DocumentsContract.isDocumentUri(context, uri)) {
            filePath = getDataColumn(context, uri, null, null);
        }
        // DocumentProvider
        else if (DocumentsContract.isDocumentUri(context, uri)) {

            if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // Media document ids have the form type:id, so image:42 gives split[1] = 42. An id
                // without a colon throws ArrayIndexOutOfBoundsException, which getPath turns into
                // null.
                String[] split = docId.split(":");

                // Always looks the id up in the external images table, whatever media type the
                // document id names.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {split[1]};

                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection,
                        selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // The downloads document id is parsed as a long; a non-numeric id throws
                // NumberFormatException, which getPath turns into null.
                String id = DocumentsContract.getDocumentId(uri);

                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(id));

                filePath = getDataColumn(context, contentUri, null, null);
            }
        }
        else if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * Queries only the _data column and returns its value from the first row, ignoring any further
     * rows. A null cursor, an empty result or a failed query gives null. The finally block closes
     * the cursor on every path, including the early return.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Object[] objects = {context, uri, selection, selectionArgs};
        ChangeQuickRedirect changeQuickRedirect = UriPathResolver.changeQuickRedirect;
        int methodId = 47126;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Cursor cursor = null;
        String column = MediaStore.Files.FileColumns.DATA;
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(projection[0]);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static boolean isDownloadsDocument(Uri uri) {
        Object[] objects = {uri};
        ChangeQuickRedirect changeQuickRedirect = UriPathResolver.changeQuickRedirect;
        int methodId = 47127;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Recognized only by the downloads documents provider authority.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        Object[] objects = {uri};
        ChangeQuickRedirect changeQuickRedirect = UriPathResolver.changeQuickRedirect;
        int methodId = 47129;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Recognized only by the media documents provider authority.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
