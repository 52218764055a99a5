/*
 * Keeps a local cache of logged-in accounts in AccountDatabase and runs each database read or
 * write in an AsyncTask2's doInBackground, reporting to callbacks from onPostExecute. A login flow
 * first records its type and key with setPending. buildUserInfo then merges that pending pair with
 * the UserResponse into a UserInfo2 and clears the pair. saveUserInfo persists the record, first
 * trimming the table to CacheConfig.getMaxCacheSize and then updating a matching row or inserting
 * a new one. updateSecUid patches the sec uid of a stored account and, on success, refreshes
 * AccountDataManager.
 */
package com.bytedance.sdk.account.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.cache2.task.AsyncTask2;
import com.bytedance.sdk.account.cache2.callback.ActionCallback;
import com.bytedance.sdk.account.cache2.callback.ListCallback;
import com.bytedance.sdk.account.cache2.callback.SaveCallback;
import com.bytedance.sdk.account.cache2.db.AccountDatabase;
import com.bytedance.sdk.account.cache2.db.DatabaseTask;
import com.bytedance.sdk.account.cache2.model.UserInfo2;
import com.bytedance.sdk.account.data.AccountDataManager;
import com.bytedance.sdk.account.user.UserResponse;
import com.ss.android.account.ConfigConverter;
import com.ss.android.account.platform.PlatformInfo;
import com.ss.android.EngineInstance;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CacheManager {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The login type and key recorded by setPending; buildUserInfo consumes them and resets both
     * to null. Because they are static fields, only one pending login is held at a time.
     */
    private static Integer pendingType;
    private static String pendingKey;

    /**
     * Carries a background task's outcome to onResult: code 0 means success, and the negative
     * codes used here are -1 (update failed), -2 (insert failed) and -6 (no record given).
     */
    static class OperationResult {
        public int code = 0;
        public String message = null;

        OperationResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Runs AccountDatabase.queryList(type, key) in the background. A null or empty list is
     * reported to the callback as error -3, never as a success with no rows.
     */
    private static void queryList(final int type, final Object key, final ListCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), key, callback}, null, patchRedirect, true, 37887).isSupported) {
            return;
        }
        new AsyncTask2() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object doInBackground() {
                return query();
            }

            public List<UserInfo2> query() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 37864);
                if (proxyResult.isSupported) {
                    return (List<UserInfo2>) proxyResult.result;
                }
                return AccountDatabase.getInstance().queryList(type, key);
            }

            @Override
            public void onPostExecute(Object o) {
                onResult((List<UserInfo2>) o);
            }

            public void onResult(List<UserInfo2> list) {

                if (PatchProxy.proxy(new Object[]{list}, this, patchRedirect, false, 37863).isSupported) {
                    return;
                }
                // With a null callback the query still runs, but its result is discarded.
                if (callback == null) return;
                if (list == null || list.size() == 0) {
                    callback.onError(-3, "获取多条数据失败或者没有数据");
                } else {
                    callback.onSuccess(list);
                }
            }
        }.execute();
    }


    /**
     * 查询全部缓存数据
     */
    public static void queryAll(ListCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, patchRedirect, true, 37874).isSupported) {
            return;
        }
        // A query for all entries is expressed as type 0 with a null key.
        queryList(0, null, callback);
    }

    /**
     * Returns null when no login is pending. Otherwise it builds a record stamped with the current
     * time and, when the response has raw data, fills the user id, sec uid, screen_name and
     * avatar_url from it; the type-specific branches may rewrite pendingKey before it becomes the
     * record key.
     */
    public static UserInfo2 buildUserInfo(UserResponse response) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, null, patchRedirect, true, 37882);
        if (proxyResult.isSupported) {
            return (UserInfo2) proxyResult.result;
        }
        UserInfo2 userInfo = null;
        try {
            if (pendingType != null) {
                UserInfo2.UserInfoBuilder builder = new UserInfo2.UserInfoBuilder().setLoginTime(new Date().getTime());

                if (response != null && response.getRawData() != null) {
                    builder.setUserId(response.getUserId());
                    builder.setSecUid(response.getSecUid());
                    String username = response.getRawData().optString("screen_name");
                    String avatar = response.getRawData().optString("avatar_url");
                    builder.setScreenName(username);
                    builder.setAvatarUrl(avatar);
                    // For type 6 the pending key is matched as a substring of platform names. Each
                    // matching platform replaces the key and supplies its name and uid, so with
                    // several matches the last one iterated wins, and later checks compare against
                    // the already replaced key.
                    if (pendingType == 6) {
                        // 第三方登录
                        Map<String, PlatformInfo> map = response.getPlatformMap();
                        if (map != null) {
                            for (String platform : map.keySet()) {
                                if (platform.contains(pendingKey)) {
                                    pendingKey = platform;
                                    PlatformInfo platformInfo = map.get(platform);
                                    if (platformInfo != null) {
                                        String id = platformInfo.uid;
                                        builder.setPlatformName(platformInfo.name);
                                        builder.setPlatformUid(id);
                                    }
                                }
                            }
                        }
                    } else if (pendingType == 1) {
                        // For type 1 the key comes from the response's mobile field rather than
                        // the pending value.
                        pendingKey = response.mobile;
                        builder.setCountryCode(Integer.valueOf(response.getCountryCode()));
                    } else if (pendingType == 2 || pendingType == 3) {
                        int code = response.getCountryCode();
                        // For types 2 and 3 the dialing prefix is stripped: a pending "+8612345"
                        // with country code 86 becomes "12345". replace removes every occurrence
                        // of "+86", not only the leading one.
                        if (!TextUtils.isEmpty(pendingKey) && pendingKey.startsWith("+")) {
                            String codePre = "+" + code;
                            pendingKey = pendingKey.replace(codePre, "");
                        }
                        builder.setCountryCode(Integer.valueOf(code));
                    }
                }

                builder.setType(pendingType.intValue()).setKey(pendingKey);
                userInfo = builder.build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Because of this reset, a second call without a new setPending returns null.
        pendingType = null;
        pendingKey = null;
        return userInfo;
    }


    /**
     * Must run before buildUserInfo; calling it again before the pair is consumed overwrites the
     * earlier pair.
     */
    public static void setPending(Integer loginType, String loginKey) {
        CacheManager.pendingType = loginType;
        CacheManager.pendingKey = loginKey;
    }


    /**
     * Returns without running the save or calling the callback when the account cache is disabled
     * in ConfigConverter or the record's type is 7. Otherwise the trim and write run in the
     * background and the callback gets the OperationResult.
     */
    public static void saveUserInfo(UserInfo2 userInfo, final ActionCallback callback) {
        if (PatchProxy.proxy(new Object[]{userInfo, callback}, null, patchRedirect, true, 37877).isSupported) {
            return;
        }

        boolean openNoExistCache = ConfigConverter.getInstance().isAccountCacheEnabled();

        if (!openNoExistCache) {
            return;
        }
        if (userInfo != null && userInfo.getType() == 7) {
            return;
        }

        new AsyncTask2() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object doInBackground() {
                return save();
            }
            public OperationResult save() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 37862);
                if (proxyResult.isSupported) {
                    return (OperationResult) proxyResult.result;
                }
                if (userInfo == null) {
                    return new OperationResult(-6, "登录数据为空");
                }

                final OperationResult result = new OperationResult(0, null);
                final int type = userInfo.getType();
                final String key = userInfo.getKey();
                final long lastLoginTime = userInfo.getLoginTime();

                AccountDatabase database = AccountDatabase.getInstance();
                // execute fills in result, which is returned once runTask returns.
                database.runTask(new DatabaseTask() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void execute() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 37860).isSupported) {
                            return;
                        }

                        int count = database.getCount();

                        int maxCache = CacheConfig.getMaxCacheSize();
                        // Deletes the oldest rows until the count equals the limit; for example,
                        // 33 rows with a limit of 30 means 3 deletions, and count is then treated
                        // as 30.
                        if (count > maxCache) {
                            int deleteCount = count - maxCache;
                            for (int i = 0; i < deleteCount; i++) {
                                database.deleteOldest();
                            }
                            count = maxCache;
                        }

                        //如果查到了这样的数据，就更新
                        UserInfo2 local = database.query(type, key, lastLoginTime);
                        if (local != null) {
                            if (!database.update(userInfo)) {
                                result.code = -1;
                                result.message = "数据更新失败或者没有此数据";
                            }
                        } else {//数据库没有查到数据
                            // At the limit, one oldest row is evicted before inserting, so 30 rows
                            // with a limit of 30 stay at 30 after the insert.
                            if (count == maxCache) {
                                // 达到最大数量，先删除一个，存进去一个
                                database.deleteOldest();
                                if (!database.insert(userInfo)) {
                                    result.code = -2;
                                    result.message = "数据插入失败";
                                }
                            } else {
                                // 没有达到最大值，直接存
                                if (!database.insert(userInfo)) {
                                    result.code = -2;
                                    result.message = "数据插入失败";
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
                return result;
            }

            @Override
            public void onPostExecute(Object o) {
                onResult((OperationResult) o);
            }
            public void onResult(OperationResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 37861).isSupported) {
                    return;
                }
                if (callback == null) return;
                if (result.code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(result.code, result.message);
                }
            }
        }.execute();
    }

    /**
     * Writes secUid for uid in the background. Only when the database update succeeds does it also
     * tell AccountDataManager to update that uid and report code 0; otherwise it reports -1.
     */
    public static void updateSecUid(final Context context, final String uid, final String secUid, final SaveCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, uid, secUid, callback}, null, patchRedirect, true, 37880).isSupported) {
            return;
        }
        new AsyncTask2() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object doInBackground() {
                return update();
            }

            public OperationResult update() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 37870);
                if (proxyResult.isSupported) {
                    return (OperationResult) proxyResult.result;
                }
                AccountDatabase database = AccountDatabase.getInstance();
                boolean updateSecUidResult = database.updateSecUid(uid, secUid);
                EngineInstance.log("SaveService", "updateSecUid res = " + updateSecUidResult);
                OperationResult result;
                if (updateSecUidResult) {
                    AccountDataManager.getInstance(context).update(uid);
                    result = new OperationResult(0, null);
                } else {
                    result = new OperationResult(-1, "数据更新失败或者没有此数据");
                }
                return result;
            }

            @Override
            public void onPostExecute(Object o) {
                onResult((OperationResult) o);
            }

            public void onResult(OperationResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 37869).isSupported) {
                    return;
                }
                // A null callback leaves the update in place but reports nothing.
                if (callback == null) return;
                if (result.code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(result.code, result.message);
                }
            }
        }.execute();
    }
}
