/*
 * Implements the mock-network local setting by reading and writing one string under
 * KEY_NETWORK_TYPE in the injected SettingsStorage. When that storage cannot answer a read, it
 * checks the registered migrations and copies the first value found into storage, so later reads
 * are served by storage directly. The constructor registers one migration, obtained from
 * EngineInstance with mInstanceCreator as the factory. Each public method first asks PatchProxy
 * and returns its result when it reports the call as supported.
 */
package com.bytedance.network.util;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.settings.api.SettingsMigration;
import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.internal.CallArguments;
import com.bytedance.news.common.settings.internal.EngineInstance;
import com.bytedance.settings.migration.RtcEngineHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MockNetWorkLocalSettings$$Impl implements MockNetWorkLocalSettings {
  public static ChangeQuickRedirect changeQuickRedirect;

  private SettingsStorage mStorage;

  private static final Gson GSON = new Gson();

  private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<String, Object>();

  private final ArrayList<SettingsMigration> mMigrations = new ArrayList<>();

  /**
   * Factory handed to EngineInstance; it builds a new RtcEngineHolder when asked for that class
   * and returns null for any other class.
   */
  private final CallArguments mInstanceCreator = new CallArguments() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<T> clazz) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 33080);
      if (result.isSupported) {
        return (T) result.result;
      }
      if(clazz == RtcEngineHolder.class) {
        return (T) new RtcEngineHolder();
      }
      return  null;
    }
  };

  public MockNetWorkLocalSettings$$Impl(SettingsStorage storage) {
    this.mStorage = storage;
    mMigrations.add(EngineInstance.get(RtcEngineHolder.class,mInstanceCreator));
  }

  @Override
  public String getMockNetworkType() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33082);
    if (result.isSupported) {
      return (String) result.result;
    }
    String value = "";
      // When storage is null the else branch still runs, but the loop's guard keeps any migration
      // value from being used, so the initial value is returned.
      if (mStorage != null && mStorage.contains(KEY_NETWORK_TYPE)) {
        value = mStorage.getString(KEY_NETWORK_TYPE);
      } else {
        // Get old value from migrations
        for (SettingsMigration migration : mMigrations) {
          if (migration.contains(KEY_NETWORK_TYPE) && mStorage != null) {
            value = migration.getString(KEY_NETWORK_TYPE);
            // Writing and applying here carries the old value over once; the break stops at the
            // first migration that holds the key.
            mStorage.putString(KEY_NETWORK_TYPE, value);
            mStorage.apply();
            break;
          }
        }
      }
    return value;
  }

  @Override
  public void setMockNetworkType(String value) {
    if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 33081).isSupported) {
      return;
    }
    // With no storage the write is dropped silently.
    if (mStorage != null) {
      mStorage.putString(KEY_NETWORK_TYPE, value);
      mStorage.apply();
    }
  }
}
