/*
 * Builds Uris for local files and the ACTION_VIEW intents that open them in other apps. On API 24
 * (N) and above, the Uri comes from FileProvider under the given authority and read access is
 * granted through intent flags. Below N, a plain file Uri is used. getUriForFile or getUri
 * produces the Uri that generateViewFileIntent wraps.
 */
package com.bytedance.bdp.bdpbase.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

/**
 * File Uri Util
 */

public class UriUtil {

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * android 7.0 以上必须用file provider生成内容提供器URL，否则出现 FileProvider android.os.FileUriExposedException
   *
   * @param intent intent
   * @param file   文件
   * @return Uri
   */
  public static Uri getUri(Context context, Intent intent, File file, String fileProvider) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, intent, file, fileProvider}, null,
        changeQuickRedirect, true, 14936);
    if (proxyResult.isSupported) {
      return (Uri) proxyResult.result;
    }
    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(context, fileProvider, file);
      // Mutates the caller's intent so the receiving app may read the content Uri; a file Uri
      // below N needs no grant.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      uri = Uri.fromFile(file);
    }
    return uri;
  }


  public static Uri getUriForFile(Context context, File file, String fileProvider) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, file, fileProvider}, null,
        changeQuickRedirect, true, 14938);
    if (proxyResult.isSupported) {
      return (Uri) proxyResult.result;
    }

    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // Unlike getUri, an empty authority returns null instead of reaching FileProvider, so
      // callers on N and above must handle null.
      if (TextUtils.isEmpty(fileProvider)) {
        return null;
      }
      uri = FileProvider.getUriForFile(context, fileProvider, file);
    } else {
      uri = Uri.fromFile(file);
    }
    return uri;
  }

  public static Intent generateViewFileIntent(Context context, Uri uri, String mimeType) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, uri, mimeType}, null, changeQuickRedirect,
        true, 14937);
    if (proxyResult.isSupported) {
      return (Intent) proxyResult.result;
    }

    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, mimeType);
    // NEW_TASK lets a non-Activity context start this intent; the read grant below matters only
    // for the content Uris produced on N and above.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    return intent;
  }

}
