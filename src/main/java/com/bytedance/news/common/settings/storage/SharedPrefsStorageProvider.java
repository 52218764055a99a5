/*
 * Hands out one SharedPreferencesStorage per namespace, built from the Context held by
 * ContextHolder and kept in a static map shared by every instance of this provider.
 */
package com.bytedance.news.common.settings.storage;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.api.SettingsStorageProvider;
import com.bytedance.news.common.settings.internal.ContextHolder;

import java.util.concurrent.ConcurrentHashMap;

public class SharedPrefsStorageProvider implements SettingsStorageProvider {
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final ConcurrentHashMap<String, SharedPreferencesStorage> storages = new ConcurrentHashMap<>();
  @Override
  public SettingsStorage get(String namespace) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{namespace}, this, changeQuickRedirect, false, 33335);
    if (result.isSupported) {
      return (SettingsStorage) result.result;
    }
    // Defaults to single-process storage.
    return get(namespace, false);
  }

  @Override
  public SettingsStorage get(String namespace, boolean multiprocess) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{namespace, new Byte(multiprocess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
            33334);
    if (result.isSupported) {
      return (SettingsStorage) result.result;
    }
    SharedPreferencesStorage storage = storages.get(namespace);
    if (storage == null) {
      storage = new SharedPreferencesStorage(ContextHolder.getContext(),
              namespace, multiprocess);
      // putIfAbsent settles a race between threads that both missed: the first stored storage wins
      // and the losing thread discards its own. Callers therefore always share one storage per
      // namespace, opened with the multiprocess flag of whichever call won.
      SharedPreferencesStorage existing = storages.putIfAbsent(namespace, storage);
      if (existing != null) {
        storage = existing;
      }
    }
    return storage;
  }
}
