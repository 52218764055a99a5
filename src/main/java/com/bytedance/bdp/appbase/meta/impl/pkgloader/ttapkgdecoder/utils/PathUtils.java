/*
 * Gives target's path relative to source using java.net.URI, then drops everything up to and
 * including the first slash.
 */
package com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.utils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.net.URI;

public class PathUtils {
  public static ChangeQuickRedirect changeQuickRedirect;

  public static String relativize(String target, String source) {

     PatchProxyResult proxy = PatchProxy.proxy(new Object[]{target, source}, null, changeQuickRedirect, true, 12651);
     if(proxy.isSupported) return (String) proxy.result;

     URI base = URI.create(source);
     URI child = URI.create(target);
     String relativePath = base.relativize(child).getPath();
     // With base "a/" and target "a/b/c", relativize gives "b/c", which becomes "c". If there is
     // no slash, indexOf returns -1 and the whole path is kept.
     relativePath = relativePath.substring(relativePath.indexOf('/') + 1);
     return relativePath;
  }
}
