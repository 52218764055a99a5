/*
 * Runs the favorite (collect) button for the current mini app: it decides whether the entrance may
 * be shown, whether the app is already collected, and what a click does. onClickFavoriteAction is
 * the entry point; it reads the collected state, gets the host user logged in first if needed,
 * then calls doClickFavoriteAction, which removes when collected and adds otherwise. Add and
 * remove each send a FavoriteRequester request, log click and result events, and show toasts. An
 * add result goes to onCollectSucceed or onCollectFailed, and both end in notifyCollectResult,
 * which reports the new state to the JS core runtime. Most methods first offer their arguments to
 * PatchProxy and return its result when isSupported.
 */
package com.tt.miniapp.favorite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdp.app.miniapp.business.favoriteguide.contextservice.FavoriteGuideWidget;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.chain.Chain;
import com.bytedance.bdp.appbase.chain.Flow;
import com.bytedance.bdp.appbase.chain.ICnCall;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.netapi.base.NetResult;
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService;
import com.bytedance.bdp.appbase.ui.toast.BdpToast;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.cpapi.params.FavoriteStateParam;
import com.bytedance.bdp.network.request.PagedResult;
import com.bytedance.bdp.serviceapi.hostimpl.collect.BdpCollectService;
import com.bytedance.bdp.serviceapi.hostimpl.collect.BdpCollectShowInfo;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.frontendapiinterface.ApiResult;
import com.tt.miniapp.R;
import com.tt.miniapp.event.Event;
import com.tt.miniapp.jsbridge.JsBridge;
import com.tt.miniapp.jsbridge.JsRuntimeService;
import com.tt.miniapp.manager.UserInfoManager;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;
import com.tt.miniapp.thread.ThreadUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteUtils extends ContextService<BdpAppContext> {
   public static final String OPEN_HOST_LOGIN_EVENT_SOURCE = "favorite";
   private static final String TAG = "FavoriteUtils";
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Used here only after a failed login, to refresh the collect list; the add and remove paths
    * build their own FavoriteRequester.
    */
   private final FavoriteRequester mFavoriteRequester;

   public FavoriteUtils(BdpAppContext context) {
      super(context);
      this.mFavoriteRequester = new FavoriteRequester(context);
   }

   /**
    * Builds, but does not start, a chain that sends the add request and maps its reply to true on
    * success or false on failure; the caller must call start.
    */
   private Chain<Boolean> clickAddMiniAppToFavoriteList(final Activity activity, final String appId, final boolean isClickInMenuBar) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, appId, new Byte(isClickInMenuBar ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 73051);
      if (proxy.isSupported) {
         return (Chain) proxy.result;
      } else {
         // The same value tags both the click event and the later result event, so the two can be
         // paired.
         final String buttonLocation = isClickInMenuBar ? "inside" : "outside";
         Event.builder("mp_collect_click", this.getAppContext(), null, null).kv("button_location", buttonLocation).flush();
         // Success and fail texts are read now, before the request, so the callback shows the
         // texts that were configured at click time.
         BdpCollectShowInfo info = BdpManager.getInst().getService(BdpCollectService.class).getBdpCollectShowInfo(activity, false);
         final String addSuccessText = info.getCollectSuccessText();
         final String errorText = info.getCollectFailText();
         FavoriteRequester reuquester = new FavoriteRequester(this.getAppContext());
         String collectAppId;
         // A null app ID is sent as an empty string rather than null.
         if (appId == null) {
            collectAppId = "";
         } else {
            collectAppId = appId;
         }

         // runOnMain comes before map, so the reply handling, which shows toasts, is placed on the
         // main-thread step of the chain.
         return reuquester.requestAddCollectData(collectAppId).runOnMain().map(new ICnCall<NetResult<PagedResult>, Boolean>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Boolean call(NetResult<PagedResult> result, Flow flow) throws Throwable {
               PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result, flow}, this, changeQuickRedirect, false, 73036);
               if (proxy.isSupported) {
                  return (Boolean) proxy.result;
               } else if (result.data != null) {
                  Event.builder("mp_collect_click_result", FavoriteUtils.this.getAppContext(), null, null).kv("button_location", buttonLocation).kv("result_type", "success").flush();
                  FavoriteUtils.this.onCollectSucceed(result.data.getData().getFirst(), addSuccessText);
                  return true;
               } else {
                  Event.builder("mp_collect_click_result", FavoriteUtils.this.getAppContext(), null, null).kv("button_location", buttonLocation).kv("result_type", "fail").flush();
                  FavoriteUtils.this.onCollectFailed(errorText);
                  return false;
               }
            }
         });
      }
   }

   /**
    * Mirrors the add path with the remove texts and events, but only shows a toast for the
    * outcome; it does not call onCollectSucceed, onCollectFailed or notifyCollectResult.
    */
   private Chain<Boolean> clickRemoveMiniAppFromFavoriteList(Activity activity, String appId, boolean isFromMenuView) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, appId, new Byte(isFromMenuView ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 73052);
      if (proxy.isSupported) {
         return (Chain) proxy.result;
      } else {
         final String buttonLocation = isFromMenuView ? "inside" : "outside";
         Event.builder("mp_collect_cancel", this.getAppContext(), null, null).kv("button_location", buttonLocation).flush();
         BdpCollectShowInfo info = BdpManager.getInst().getService(BdpCollectService.class).getBdpCollectShowInfo(activity, false);
         final String removeSuccessText = info.getRemoveSuccessText();
         final String removeFailText = info.getRemoveFailText();
         FavoriteRequester reuquester = new FavoriteRequester(this.getAppContext());
         String removeAppId;
         if (appId == null) {
            removeAppId = "";
         } else {
            removeAppId = appId;
         }

         return reuquester.requestRemoveCollectData(removeAppId).runOnMain().map(new ICnCall<NetResult<JSONObject>, Boolean>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Boolean call(NetResult<JSONObject> result, Flow flow) throws Throwable {
               PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result, flow}, this, changeQuickRedirect, false, 73037);
               if (proxy.isSupported) {
                  return (Boolean) proxy.result;
               } else if (result.data != null) {
                  Event.builder("mp_collect_cancel_result", FavoriteUtils.this.getAppContext(), null, null).kv("button_location", buttonLocation).kv("result_type", "success").flush();
                  FavoriteUtils.this.getAppContext().getService(BasicUiService.class).showToast(removeSuccessText);
                  return null;
               } else {
                  Event.builder("mp_collect_cancel_result", FavoriteUtils.this.getAppContext(), null, null).kv("button_location", buttonLocation).kv("result_type", "fail").flush();
                  FavoriteUtils.this.getAppContext().getService(BasicUiService.class).showToast(removeFailText);
                  return null;
               }
            }
         });
      }
   }

   /**
    * flag is the collected state: true runs the remove chain, false runs the add chain. Both
    * chains are started here with start(null).
    */
   private void doClickFavoriteAction(Activity activity, String appId, boolean flag, boolean isClickInAppSettingMenu) {
      if (!PatchProxy.proxy(new Object[]{activity, appId, new Byte(flag ? (byte) 1 : (byte) 0), new Byte(isClickInAppSettingMenu ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 73038).isSupported) {
         if (flag) {
            this.clickRemoveMiniAppFromFavoriteList(activity, appId, isClickInAppSettingMenu).start(null);
         } else {
            this.clickAddMiniAppToFavoriteList(activity, appId, isClickInAppSettingMenu).runOnMain().map(new ICnCall<Boolean, Object>() {
               public static ChangeQuickRedirect changeQuickRedirect;

               @Override
               public Object call(Boolean added, Flow flow) throws Throwable {
                  PatchProxyResult proxy = PatchProxy.proxy(new Object[]{added, flow}, this, changeQuickRedirect, false, 73035);
                  if (proxy.isSupported) {
                     return proxy.result;
                  } else {
                     // A successful add dismisses every favorite guide; a failed add leaves them
                     // showing.
                     if (added.booleanValue()) {
                        FavoriteUtils.this.getAppContext().getService(FavoriteGuideWidget.class).dismissAllFavoriteGuide();
                     }

                     return null;
                  }
               }
            }).start(null);
         }

      }
   }

   /**
    * Shortens text to maxLength characters, with the last kept character replaced by an ellipsis.
    * For example, "abcdef" with 4 gives "abc…". Null or empty text comes back unchanged, and a
    * maxLength of 0 or less gives "".
    */
   public static String endEllipsize(String text, int maxLength) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, new Integer(maxLength)}, null, changeQuickRedirect, true, 73044);
      if (proxy.isSupported) {
         return (String) proxy.result;
      } else if (TextUtils.isEmpty(text)) {
         return text;
      } else if (maxLength <= 0) {
         return "";
      } else if (text.length() <= maxLength) {
         return text;
      } else {
         StringBuilder builder = new StringBuilder();
         // Keeps maxLength - 1 characters, so the ellipsis brings the length to exactly maxLength;
         // with maxLength 1, "abc" becomes "…".
         builder.append(text.substring(0, maxLength - 1));
         builder.append("…");
         return builder.toString();
      }
   }

   /**
    * Sends the FavoriteEvent result first, then tells the JS side through an onFavoriteStateChange
    * API call whose favorited flag equals succeed.
    */
   private void notifyCollectResult(boolean succeed) {
      if (!PatchProxy.proxy(new Object[]{new Byte(succeed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 73045).isSupported) {
         FavoriteEvent.onCollectResult(this.getAppContext(), succeed);
         final JsBridge jsBridge = this.getAppContext().getService(JsRuntimeService.class).getJsBridge();
         // With no JsBridge, or no JS core runtime inside it, only the FavoriteEvent is sent and
         // the JS side hears nothing.
         if (jsBridge != null) {
            // runOnAsyncIfMain moves the API call off the main thread when this is called from it.
            BdpPool.runOnAsyncIfMain(new Runnable() {
               public static ChangeQuickRedirect changeQuickRedirect;

               @Override
               public void run() {
                  if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73031).isSupported) {
                     IApiRuntime jsCoreApiRuntime = jsBridge.getJSCoreApiRuntime();
                     if (jsCoreApiRuntime != null) {
                        ApiInvokeInfo.Builder builder = ApiInvokeInfo.Builder.create(jsCoreApiRuntime, "onFavoriteStateChange", FavoriteStateParam.create().setFavorited(Boolean.valueOf(succeed)).build());
                        jsCoreApiRuntime.handleApiInvoke(builder.build());
                     }

                  }
               }
            });
         }

      }
   }

   /**
    * Runs the checks in a fixed order and returns the first failure. For example, a hidden host
    * entrance fails with "favorites function offline" before the platform switch is read. Success
    * means the app may be added, because an app already in the favorite set fails with "had added
    * to favorites list".
    */
   public ApiResult checkCommonLimit() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73048);
      if (proxy.isSupported) {
         return (ApiResult) proxy.result;
      } else {
         AppInfo appInfo = this.getAppContext().getAppInfo();
         if (appInfo == null) {
            return ApiResult.fail("common env error");
         } else if (TextUtils.isEmpty(appInfo.getAppId())) {
            return ApiResult.fail("get appId error");
         } else if (!this.isDisplayFavoriteEnterHostLevel()) {
            return ApiResult.fail("favorites function offline");
         } else if (!this.isDisplayFavoriteEnterPlatformLevel()) {
            return ApiResult.fail("favorites function offline");
         } else {
            return this.isCollected() ? ApiResult.fail("had added to favorites list") : ApiResult.success();
         }
      }
   }

   public boolean isCollected() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73053);
      // Reads the favorite set from InnerHostProcessBridge on every call; this class keeps no
      // cached copy.
      return proxy.isSupported ? (Boolean) proxy.result : this.isCollected(InnerHostProcessBridge.getFavoriteSet());
   }

   public boolean isCollected(java.util.Collection<String> favoriteSet) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{favoriteSet}, this, changeQuickRedirect, false, 73041);
      if (proxy.isSupported) {
         return (Boolean) proxy.result;
      } else if (favoriteSet == null) {
         return false;
      } else {
         String appId = this.getAppContext().getAppInfo().getAppId();
         return TextUtils.isEmpty(appId) ? false : favoriteSet.contains(appId);
      }
   }

   public boolean isDisplayFavoriteEnter() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73039);
      if (proxy.isSupported) {
         return (Boolean) proxy.result;
      } else {
         // Returns false when meta info exists and isBox() is true. A null meta info falls through
         // to the two level checks.
         MetaInfo metaInfo = this.getAppContext().getAppInfo().getMetaInfo();
         boolean isPreview = true;
         if (metaInfo != null && metaInfo.isBox()) {
            isPreview = false;
         }

         // && evaluates the platform switch first, so the host collect service is not queried when
         // the platform switch is off.
         return isPreview ? this.isDisplayFavoriteEnterPlatformLevel() && this.isDisplayFavoriteEnterHostLevel() : false;
      }
   }

   public boolean isDisplayFavoriteEnterHostLevel() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73047);
      if (proxy.isSupported) {
         return (Boolean) proxy.result;
      } else {
         // Asks the host collect service, using the host Application, whether the entrance is
         // visible.
         Application application = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
         return BdpManager.getInst().getService(BdpCollectService.class).getBdpCollectShowInfo(application, false).isEntranceVisible();
      }
   }

   public boolean isDisplayFavoriteEnterPlatformLevel() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73046);
      if (proxy.isSupported) {
         return (Boolean) proxy.result;
      } else {
         // Only the "tma" field of the settings JSON decides the result, and only the value 1
         // enables it: {"tma":1} gives true and {"tma":2} gives false. A null string or invalid
         // JSON leaves both switches at 0, which gives false. "tmg" is read but only logged.
         String favoriteSettings = InnerHostProcessBridge.getFavoriteSettings();
         int tmaSwitch = 0;
         int tmgSwitch = 0;
         if (favoriteSettings != null) {
            try {
               JSONObject settings = new JSONObject(favoriteSettings);
               tmaSwitch = settings.optInt("tma", 0);
               tmgSwitch = settings.optInt("tmg", 0);
            } catch (JSONException e) {
               BdpLogger.e("FavoriteUtils", new Object[]{e});
            }
         }

         boolean enabled = false;
         BdpLogger.d("FavoriteUtils", new Object[]{"isDisplayFavoriteEnter", "tmaFavoritesSwitch == ", Integer.valueOf(tmaSwitch)});
         BdpLogger.d("FavoriteUtils", new Object[]{"isDisplayFavoriteEnter", "tmgFavoritesSwitch == ", Integer.valueOf(tmgSwitch)});
         if (1 == tmaSwitch) {
            enabled = true;
         }

         return enabled;
      }
   }

   public boolean isFeedScene() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73042);
      if (proxy.isSupported) {
         return (Boolean) proxy.result;
      } else {
         // Returns true as soon as an entry of the configured feed scene list equals the app's
         // scene. An empty list gives false. TextUtils.equals treats two nulls as equal, so a null
         // entry matches a null scene.
         FavoriteConfig config = FavoriteConfig.get();
         String scene = this.getAppContext().getAppInfo().getScene();
         Iterator iterator = config.feedSceneList.iterator();

         do {
            if (!iterator.hasNext()) {
               return false;
            }
         } while (!TextUtils.equals((String) iterator.next(), scene));

         return true;
      }
   }

   public void onClickFavoriteAction(final Context context, final boolean isFromMenuView) {
      if (!PatchProxy.proxy(new Object[]{context, new Byte(isFromMenuView ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 73049).isSupported) {
         // The app ID and collected state are captured once at click time and reused after login,
         // so an add or remove chosen before login is carried out even if the set changes
         // meanwhile.
         final String appId = this.getAppContext().getAppInfo().getAppId();
         boolean isCollectSelectedInCache = this.isCollected();
         boolean isLogin = this.getAppContext().getService(UserInfoManager.class).getHostClientUserInfo().isLogin;
         // The activity is the app's current activity, or else the passed context if that is an
         // Activity, or else null.
         Activity currentActivity = this.getAppContext().getCurrentActivity();
         Activity activity = currentActivity;
         if (currentActivity == null) {
            activity = currentActivity;
            if (context instanceof Activity) {
               activity = (Activity) context;
            }
         }
         final Activity finalActivity = activity;

         // A logged-in user gets the action at once on the calling thread; otherwise login is
         // requested and the action waits for its listener.
         if (isLogin) {
            this.doClickFavoriteAction(activity, appId, isCollectSelectedInCache, isFromMenuView);
         } else {
            UserInfoManager.HostClientLoginListener loginListener = new UserInfoManager.HostClientLoginListener() {
               public static ChangeQuickRedirect changeQuickRedirect;

               @Override
               public void onLoginFail(String reason) {
                  if (!PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 73033).isSupported) {
                     BdpLogger.d("FavoriteUtils", new Object[]{"onLoginFail"});
                     // The collected state is read again at failure time; the login hint toast
                     // shows only when the app is not collected. The collect list is refreshed in
                     // both cases.
                     if (!FavoriteUtils.this.isCollected()) {
                        String loginHintText = BdpManager.getInst().getService(BdpCollectService.class).getBdpCollectShowInfo(context, false).getLoginHintText();
                        FavoriteUtils.this.getAppContext().getService(BasicUiService.class).showToast(loginHintText);
                     }

                     FavoriteUtils.this.mFavoriteRequester.requestGetCollectListData().start(null);
                  }
               }

               @Override
               public void onLoginSuccess() {
                  if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73034).isSupported) {
                     BdpLogger.d("FavoriteUtils", new Object[]{"onLoginSuccess"});
                     // After login, the captured values rerun doClickFavoriteAction on the longIO
                     // pool rather than on the listener's thread.
                     ThreadUtil.runOnWorkThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                           if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73032).isSupported) {
                              FavoriteUtils.this.doClickFavoriteAction(finalActivity, appId, isCollectSelectedInCache, isFromMenuView);
                           }
                        }
                     }, ThreadPools.longIO());
                  }
               }

               // Unsupported login, background login and the login trigger are ignored, so the
               // click does nothing further in those cases.
               @Override
               public void onLoginUnSupport() {
               }

               @Override
               public void onLoginWhenBackground() {
               }

               @Override
               public void onTriggerHostClientLogin(String source) {
               }
            };
            HashMap<String, Object> extraInfo = new HashMap<>();
            // The key is sent with an empty string as its value, and "favorite" as the login
            // source, which matches OPEN_HOST_LOGIN_EVENT_SOURCE.
            extraInfo.put("key_favorite_login_flag", "");
            // With an activity, the overload that takes the activity and a false flag is used;
            // without one, the shorter overload is used.
            if (activity != null) {
               this.getAppContext().getService(UserInfoManager.class).requestLoginHostClient(activity, loginListener, extraInfo, false, "favorite");
            } else {
               this.getAppContext().getService(UserInfoManager.class).requestLoginHostClient(loginListener, extraInfo, "favorite");
            }
         }

      }
   }

   public void onCollectFailed(String collectFailText) {
      if (!PatchProxy.proxy(new Object[]{collectFailText}, this, changeQuickRedirect, false, 73050).isSupported) {
         String collectionToastCantUseText;
         // An empty or null text falls back to the collect service's fail text, looked up with the
         // application context.
         if (TextUtils.isEmpty(collectFailText)) {
            collectionToastCantUseText = BdpManager.getInst().getService(BdpCollectService.class).getBdpCollectShowInfo(this.getAppContext().getApplicationContext(), false).getCollectFailText();
         } else {
            collectionToastCantUseText = collectFailText;
         }

         this.getAppContext().getService(BasicUiService.class).showToast(collectionToastCantUseText, 0L, null);
         // The JS side is told favorited=false after the toast.
         this.notifyCollectResult(false);
      }
   }

   public void onCollectSucceed(boolean needToast, String collectSuccessText) {
      if (!PatchProxy.proxy(new Object[]{new Byte(needToast ? (byte) 1 : (byte) 0), collectSuccessText}, this, changeQuickRedirect, false, 73043).isSupported) {
         // The collect service may show a favorite guide instead of a toast and returns whether it
         // did; needToast and the three guide strings are passed through to it.
         boolean shownGuide = BdpManager.getInst().getService(BdpCollectService.class).handleCollectResult(true, needToast, this.getAppContext().getAppInfo().getAppId(), false, this.getAppContext().getCurrentActivity(), ResUtils.getString(R.string.microapp_m_favorite_guide_text), ResUtils.getString(R.string.microapp_m_favorite_guide_not_remind), ResUtils.getString(R.string.bdpapp_m_know));
         if (!shownGuide) {
            String collectionToastSucceedText;
            // When no guide was shown, an empty text falls back to the service's success text, and
            // the toast uses the success icon.
            if (TextUtils.isEmpty(collectSuccessText)) {
               collectionToastSucceedText = BdpManager.getInst().getService(BdpCollectService.class).getBdpCollectShowInfo(this.getAppContext().getApplicationContext(), false).getCollectSuccessText();
            } else {
               collectionToastSucceedText = collectSuccessText;
            }

            this.getAppContext().getService(BasicUiService.class).showToast(collectionToastSucceedText, 0L, BdpToast.TOAST_ICON_TYPE_SUCCESS);
         }

         // Reached whether or not a guide was shown, so the JS side always hears favorited=true
         // after a successful add.
         this.notifyCollectResult(true);
      }
   }

   /**
    * Does nothing and skips PatchProxy; no state in this class is torn down here.
    */
   @Override
   public void onDestroy() {
   }
}
