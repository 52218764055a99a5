/*
 * Wraps an OkHttp Cookie so equality and hashing use only name, domain, path, secure and hostOnly,
 * ignoring value and expiry. Two cookies that differ only in value or expiry therefore compare
 * equal, which lets a collection of wrappers treat them as one entry. decorateAll wraps a
 * collection element by element, preserving iteration order.
 */
package com.tt.miniapp.net.franmontiel.persistentcookiejar.cache;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public class IdentifiableCookie {
  // Hotfix hook: every method first offers its call to a loaded patch.
  public static ChangeQuickRedirect changeQuickRedirect;

  private Cookie cookie;

  Cookie getCookie() {
    return cookie;
  }

  IdentifiableCookie(Cookie cookie) {
    this.cookie = cookie;
  }

  @SuppressWarnings("unchecked")
  static List<IdentifiableCookie> decorateAll(Collection<Cookie> cookies) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{cookies}, null, changeQuickRedirect, true, 75053);
    if (result.isSupported) {
      return (List<IdentifiableCookie>) result.result;
    }
    // The list is presized to the input count, and a null cookie is wrapped as given.
    List<IdentifiableCookie> identifiableCookies = new ArrayList<>(cookies.size());

    for (Cookie cookie : cookies) {
      identifiableCookies.add(new IdentifiableCookie(cookie));
    }

    return identifiableCookies;
  }

  @Override public boolean equals(Object other) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 75052);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // A null or foreign argument fails the instanceof test and yields false.
    if (!(other instanceof IdentifiableCookie)) {
      return false;
    }

    IdentifiableCookie that = (IdentifiableCookie) other;
    return that.cookie.name().equals(this.cookie.name())
        && that.cookie.domain().equals(this.cookie.domain())
        && that.cookie.path().equals(this.cookie.path())
        && that.cookie.secure() == this.cookie.secure()
        && that.cookie.hostOnly() == this.cookie.hostOnly();
  }

  @Override public int hashCode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75051);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    // Starting at 17, each field multiplies the hash by 31 before being added, and secure and
    // hostOnly add 0 when true and 1 when false. These are the same five fields that equals
    // compares, so equal wrappers always get equal hashes.
    int hash = 17;
    hash = 31 * hash + cookie.name().hashCode();
    hash = 31 * hash + cookie.domain().hashCode();
    hash = 31 * hash + cookie.path().hashCode();
    hash = 31 * hash + (cookie.secure() ? 0 : 1);
    hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);
    return hash;
  }
}
