/*
 * Keeps one process-wide, in-memory list of favorite strings behind a lazily created singleton;
 * callers add, remove, replace or clear entries and read them back through a read-only view. The
 * backing CopyOnWriteArrayList lets readers iterate a snapshot while other threads write. Each
 * method first hands its arguments to PatchProxy and, when the result reports isSupported, uses
 * that result instead of running its own body.
 */
package com.tt.miniapp.favorite;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FavoriteRepository {
   public static ChangeQuickRedirect changeQuickRedirect;

   /**
    * Built on the first getInstance call and never reset anywhere in this class.
    */
   private static FavoriteRepository sInstance;
   private List<String> mFavorites = new CopyOnWriteArrayList<>();

   public static FavoriteRepository getInstance() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 73020);
      if (proxy.isSupported) {
         return (FavoriteRepository) proxy.result;
      } else {
         // The outer check skips the lock once the instance exists; the inner check, under the
         // class lock, stops two racing first callers from each building one.
         if (sInstance == null) {
            synchronized (FavoriteRepository.class) {
               if (sInstance == null) {
                  sInstance = new FavoriteRepository();
               }
            }
         }

         return sInstance;
      }
   }

   public void addFavorite(String favorite) {
      if (!PatchProxy.proxy(new Object[]{favorite}, this, changeQuickRedirect, false, 73019).isSupported) {
         // Null, empty and already-present values are dropped here, but updateFavorites copies its
         // input as given, duplicates included.
         if (!TextUtils.isEmpty(favorite) && !this.mFavorites.contains(favorite)) {
            this.mFavorites.add(favorite);
         }

      }
   }

   public void clear() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73015).isSupported) {
         // Passing null makes updateFavorites empty the list and add nothing.
         this.updateFavorites(null);
      }
   }

   public List<String> getFavorites() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73016);
      // A live read-only view: it shows later writes, and any write through it throws
      // UnsupportedOperationException.
      return proxy.isSupported ? (List) proxy.result : Collections.unmodifiableList(this.mFavorites);
   }

   public boolean isEmpty() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73021);
      return proxy.isSupported ? (Boolean) proxy.result : this.mFavorites.isEmpty();
   }

   public void removeFavorite(String favorite) {
      if (!PatchProxy.proxy(new Object[]{favorite}, this, changeQuickRedirect, false, 73017).isSupported) {
         // List.remove(Object) drops only the first equal entry; an absent or null value leaves
         // the list unchanged.
         this.mFavorites.remove(favorite);
      }
   }

   public void updateFavorites(List<String> favorites) {
      if (!PatchProxy.proxy(new Object[]{favorites}, this, changeQuickRedirect, false, 73018).isSupported) {
         // Clear and addAll are two separate steps, so a concurrent reader can see an empty list
         // in between.
         this.mFavorites.clear();
         if (favorites != null) {
            this.mFavorites.addAll(favorites);
         }

      }
   }
}
