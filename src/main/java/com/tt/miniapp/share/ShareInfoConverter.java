/*
 * Converts a caller's ShareInfoModel into the model returned by the share-message request. The
 * outcome goes to ConvertShareInfoListener, and the ShareLoading indicator is hidden before each
 * callback. convertShareInfo hands the work to a long-IO thread pool. There,
 * convertShareInfoOnWorkerThread uploads the image, requests the share message, maps server error
 * codes for video and anchor shares, and trims invalid POI anchors. processTemplateAndSticker then
 * decides whether to clip. When a silent clip runs, its result, a timeout or the app going to
 * background ends it, and the mClipFinished flag lets only the first of these reach the shared
 * ClipTaskExecuteListener.
 */
package com.tt.miniapp.share;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.HandlerThreadUtil;
import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.netapi.base.NetResult;
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService;
import com.bytedance.bdp.appbase.service.protocol.share.constant.ShareAppMsgError;
import com.bytedance.bdp.appbase.ui.toast.ToastManager;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService;
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareCallback;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.share.ShareInfoModel;
import com.tt.miniapp.R;
import com.tt.miniapp.business.media.cut.AbsClipManager;
import com.tt.miniapp.event.InnerEventHelper;
import com.tt.miniapp.manager.netapi.impl.ShareRequester;
import com.tt.miniapp.msg.ApiShareBaseCtrl;
import com.tt.miniapp.settings.data.SettingsDAO;
import com.tt.miniapp.settings.keys.Settings;
import com.tt.miniapp.thread.sync.Observable;
import com.tt.miniapphost.event.AppEventLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ShareInfoConverter {
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final String TAG = "ShareInfoConverter";
  /**
   * Default wait, in seconds, passed to SettingsDAO.getInt for cut_video_max_duration; multiplied
   * by MILLI_SECOND it gives a 30000 ms timeout.
   */
  private static final int DEFAULT_MAX_WAIT_CLIP_SECOND = 30;
  private static final int MILLI_SECOND = 1000;
  /**
   * Clip task returned by executeClipTask, kept so cancelClip can stop it; null until a clip
   * starts.
   */
  private AbsClipManager.ClipTask mClipTask = null;
  /**
   * Gate for the clip outcome: the first of success, failure, timeout or background to flip it
   * from false to true delivers onClipFinish, and later ones are dropped. Nothing in this class
   * resets it, so an instance delivers one clip outcome.
   */
  private final AtomicBoolean mClipFinished = new AtomicBoolean(false);
  private final ConvertShareInfoListener mConvertShareInfoListener;
  private final BdpShareCallback mOnShareEventListener;
  private final ShareLoading mShareLoading;
  /**
   * Holds the timeout runnable on a background looper; recreated by each
   * registerAutoCancelClipLegal call.
   */
  private Handler mListenClipOverLimitTimeHandler;
  /**
   * Kept so unregisterAutoCancelClipLegal can remove the same instance it registered.
   */
  private ConvertShareInfoForeBackgroundListener mConvertShareInfoForeBackgroundListener;

  /**
   * onFail carries a mapped ShareAppMsgError; onInternalError carries a message for a thrown
   * exception or a null server model.
   */
  public interface ConvertShareInfoListener {
    void onFail(ShareAppMsgError shareAppMsgError);

    void onInternalError(String str);

    void onSuccess(ShareInfoModel shareInfoModel, ExtraShareConvertInfo extraShareConvertInfo);
  }

  /**
   * Clip details passed with onSuccess; both fields stay null unless processTemplateAndSticker
   * takes the clip branch.
   */
  public static class ExtraShareConvertInfo {
    public String filterResult = null;
    public Integer isSilent = null;
  }

  /**
   * One callback for every way a clip ends: a result path on success, or null with a failType and
   * reason.
   */
  private interface ClipTaskExecuteListener {
    void onClipFinish(String videoPath, int failType, String failReason);
  }

  /**
   * Posted with the wait-limit delay; if it runs before the clip ends, it cancels with failType 4,
   * which the listener reports as too_late.
   */
  private class ListenClipOverLimitTimeRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final ClipTaskExecuteListener mClipTaskExecuteListener;

    ListenClipOverLimitTimeRunnable(ClipTaskExecuteListener clipTaskExecuteListener) {
      this.mClipTaskExecuteListener = clipTaskExecuteListener;
    }

    public void run() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76892).isSupported) {
        return;
      }
      ShareInfoConverter.this.cancelClip(this.mClipTaskExecuteListener, 4, "clipOverTime");
    }
  }

  /**
   * Cancels the clip with failType 5 when the app goes to background; 5 is not 2, 3 or 4, so the
   * listener logs othersClipFail and reports others.
   */
  private class ConvertShareInfoForeBackgroundListener extends ForeBackgroundService.DefaultForeBackgroundListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final ClipTaskExecuteListener mClipTaskExecuteListener;

    ConvertShareInfoForeBackgroundListener(ClipTaskExecuteListener clipTaskExecuteListener) {
      this.mClipTaskExecuteListener = clipTaskExecuteListener;
    }

    public void onBackground() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76891).isSupported) {
        return;
      }
      ShareInfoConverter.this.cancelClip(this.mClipTaskExecuteListener, 5, "in background");
    }
  }

  /**
   * Sets the loading listener on shareLoading right away, so shareLoading must be non-null.
   */
  public ShareInfoConverter(ConvertShareInfoListener convertShareInfoListener,
      BdpShareCallback bdpShareCallback,
      ShareLoading shareLoading, ShareLoading.OnShareLoadingListener onShareLoadingListener) {
    this.mConvertShareInfoListener = convertShareInfoListener;
    this.mOnShareEventListener = bdpShareCallback;
    this.mShareLoading = shareLoading;
    shareLoading.setOnShareLoadingListener(onShareLoadingListener);
  }

  /**
   * Clipping is on when bdp_video_clip_strategy is missing or its enable value is 1, which is also
   * the default when the key is absent. Any other value, such as 0, turns it off.
   */
  private boolean isClipSettingEnable() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76897);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    JSONObject settingJson = ((BdpHostSettingService) BdpManager.getInst()
        .getService(BdpHostSettingService.class))
        .getSettingJson("bdp_video_clip_strategy");
    if (settingJson != null) {
      if (settingJson.optInt("enable", 1) == 1) {
        return true;
      }
      return false;
    }
    return true;
  }

  /**
   * Returns short_video only for the video channel with a video path. Otherwise it returns the
   * inner channel unchanged, so video without a path stays video.
   */
  public static String getContentType(BdpAppContext bdpAppContext, ShareInfoModel shareInfoModel) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{bdpAppContext, shareInfoModel}, null,
        changeQuickRedirect, true, 76893);
    if (result.isSupported) {
      return (String) result.result;
    }
    return TextUtils.equals(shareInfoModel.innerChannel, "video") && shareInfoModel.hasVideoPath()
        ? "short_video" : shareInfoModel.innerChannel;
  }

  /**
   * Hides loading with a fail status first, so the indicator is gone by the time the listener
   * runs.
   */
  private void onShareInternalError(final String message) {
    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 76895).isSupported) {
      return;
    }
    // 隐藏加载动画和菊花
    mShareLoading.hide("fail", message);
    // 内部错误回调
    mConvertShareInfoListener.onInternalError(message);
  }

  /**
   * The error's string form goes into the hide message for the loading indicator.
   */
  private void onShareFail(final ShareAppMsgError error) {
    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 76909).isSupported) {
      return;
    }
    mShareLoading.hide("fail", "shareFailType:" + error);
    // 执行失败回调
    this.mConvertShareInfoListener.onFail(error);
  }

  /**
   * Hides the indicator before handing the final model and extras to the listener.
   */
  private void onShareSuccess(final ShareInfoModel shareInfoModel, ExtraShareConvertInfo extraShareConvertInfo) {
    if (PatchProxy.proxy(new Object[]{shareInfoModel, extraShareConvertInfo}, this, changeQuickRedirect, false, 76894).isSupported) {
      return;
    }
    mShareLoading.hide();
    mConvertShareInfoListener.onSuccess(shareInfoModel, extraShareConvertInfo);
  }

  /**
   * Sets up two ways to end a clip that hangs: a delayed timeout runnable and a background
   * listener. Both call cancelClip with the same listener, so mClipFinished decides which outcome
   * counts.
   */
  private void registerAutoCancelClipLegal(BdpAppContext bdpAppContext,
      ClipTaskExecuteListener clipTaskExecuteListener) {
    if (PatchProxy.proxy(new Object[]{bdpAppContext, clipTaskExecuteListener}, this,
        changeQuickRedirect, false, 76896).isSupported) {
      return;
    }
    BdpLogger.d(TAG, "registerAutoCancelClipLegal");
    mListenClipOverLimitTimeHandler = new BdpHandler(
        HandlerThreadUtil.getBackgroundHandlerThread().getLooper());
    // With the default, 30 seconds gives a delay of 1000 × 30 = 30000 ms.
    int maxWaitSecond = SettingsDAO.getInt(
            ((BdpContextService) BdpManager.getInst().getService(BdpContextService.class))
                .getHostApplication(), DEFAULT_MAX_WAIT_CLIP_SECOND, Settings.BDP_BUSINESS,
            Settings.BdpBusiness.SHARE,
            Settings.Share.cut_video_max_duration);
    this.mListenClipOverLimitTimeHandler.postDelayed(new ListenClipOverLimitTimeRunnable(clipTaskExecuteListener), (long) (MILLI_SECOND * maxWaitSecond));
    this.mConvertShareInfoForeBackgroundListener = new ConvertShareInfoForeBackgroundListener(clipTaskExecuteListener);
    ((ForeBackgroundService) bdpAppContext.getService(ForeBackgroundService.class)).registerForeBackgroundListener(this.mConvertShareInfoForeBackgroundListener);
  }

  /**
   * Called from onClipFinish so that neither trigger fires after the clip has ended. A null token
   * removes every pending runnable and message on the handler.
   */
  private void unregisterAutoCancelClipLegal(BdpAppContext bdpAppContext) {
    if (PatchProxy.proxy(new Object[]{bdpAppContext}, this, changeQuickRedirect, false, 76903).isSupported) {
      return;
    }
    BdpLogger.d(TAG, "unregisterAutoCancelClipLegal");
    Handler handler = this.mListenClipOverLimitTimeHandler;
    if (handler != null) {
      handler.removeCallbacksAndMessages((Object) null);
    }
    if (this.mConvertShareInfoForeBackgroundListener != null) {
      ((ForeBackgroundService) bdpAppContext.getService(ForeBackgroundService.class)).unregisterForeBackgroundListener(this.mConvertShareInfoForeBackgroundListener);
    }
  }

  /**
   * Ends the clip with no result if no other outcome came first. It stops the task when one exists
   * and passes failType and failReason to the listener. If mClipFinished is already true, the call
   * does nothing.
   */
  private void cancelClip(final ClipTaskExecuteListener clipTaskExecuteListener, int failType, String failReason) {
    if (PatchProxy.proxy(new Object[]{clipTaskExecuteListener, Integer.valueOf(failType), failReason}, this, changeQuickRedirect, false, 76898).isSupported) {
      return;
    } else if (this.mClipFinished.compareAndSet(false, true)) {
      if (this.mClipTask != null) {
        this.mClipTask.cancelClip();
        BdpLogger.i(TAG, "mClipTask.cancelClip() failType:", Integer.valueOf(failType));
      }
      clipTaskExecuteListener.onClipFinish((String) null, failType, failReason);
    }
  }

  /**
   * 将ShareInfoModel转换为BDP的ShareInfo
   */
  public void convertShareInfo(final BdpAppContext bdpAppContext, final ShareInfoModel shareInfoModel, final String str) {

    if (PatchProxy.proxy(new Object[]{bdpAppContext, shareInfoModel, str}, this,
        changeQuickRedirect, false, 76904).isSupported) {
      return;
    }
    // 本地无法直接剪辑时的情况, 显示分享动画
    ShareInfoModel.ShareExtraModel shareExtraModel = (ShareInfoModel.ShareExtraModel) shareInfoModel.shareExtra;
    // Loading is shown up front only when a local clip can't follow directly: the cut template,
    // the video path or the clip setting is missing.
    if (!shareExtraModel.hasCutTemplateId()
        || TextUtils.isEmpty(shareExtraModel.getVideoPath())
        || !isClipSettingEnable()) {
      mShareLoading.show();
    }
    // 将转换ShareInfo的工作放在异步线程中执行
    Observable.create(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76886).isSupported) {
          return;
        } else {
          try {
            convertShareInfoOnWorkerThread(bdpAppContext, shareInfoModel, str);
          } catch (Throwable th) {
            BdpLogger.e(ShareInfoConverter.TAG, "convertShareInfo", th);
            onShareInternalError(th.getMessage());
          }
        }
      }
    }).schudleOn(ThreadPools.longIO()).subscribeSimple();
  }

  /**
   * ShareInfo转换工作
   */
  private void convertShareInfoOnWorkerThread(
      final BdpAppContext bdpAppContext, final ShareInfoModel inputShareInfoModel,
      final String sharePosition) {
    if (PatchProxy.proxy(
        new Object[]{bdpAppContext, inputShareInfoModel, sharePosition}, this,
        changeQuickRedirect, false, 76908).isSupported) {
      return;
    }
    // Filled only in processTemplateAndSticker and then handed to onSuccess.
    final ExtraShareConvertInfo extraShareConvertInfo = new ExtraShareConvertInfo();
    BdpLogger.d(TAG, "convertShareInfo shareInfoModel:",
        inputShareInfoModel, "sharePosition:", sharePosition);

    // ========    通用逻辑    ========
    // 对不合法投稿画面的处理
    if (inputShareInfoModel.isVideoShare) {
      // A video share may not carry both a cut template and a sticker; that pair fails at once,
      // before any network request.
      ShareInfoModel.ShareExtraModel shareExtraModel = inputShareInfoModel.getShareExtra();
      if (shareExtraModel.hasCutTemplateId() && shareExtraModel.hasStickerId()) {
        onShareFail(ShareAppMsgError.STICKER_ID_AND_CUT_TEMPLATE_ID_BOTH_EXIST);
        return;
      }
    }
    // Computed once from the input model and reused for the click, audit and process events.
    String contentType = getContentType(bdpAppContext, inputShareInfoModel);
    ShareInfoModel.ShareExtraModel shareExtra = inputShareInfoModel.getShareExtra();
    InnerEventHelper.mpPublishClick(bdpAppContext, sharePosition, contentType, shareExtra.getVideoTopics(),
        shareExtra.getCutTemplateId(), shareExtra.getAnchorId(), shareExtra.getAnchorType());
    // A non-empty imageUrl is uploaded synchronously and replaced with the returned value before
    // the share request sends the model.
    if (!TextUtils.isEmpty(inputShareInfoModel.imageUrl)) {
      inputShareInfoModel.imageUrl = new ShareRequester(bdpAppContext)
          .requestUploadImageSync(inputShareInfoModel.imageUrl);
    }
    // Records whether the caller asked for a template before the server answers, so
    // processTemplateAndSticker can tell a dropped template from one never requested.
    boolean hasCutTemplateId = shareExtra.hasCutTemplateId();
    // 请求分享信息接口, 获取转换后的ShareInfoModel结果
    NetResult requestShareMessageSync = new ShareRequester(bdpAppContext).requestShareMessageSync(
        inputShareInfoModel, 6000L);
    // Server error codes are checked only for video shares and the anchor channel; other shares go
    // straight to reading the response data.
    if (inputShareInfoModel.isVideoShare || TextUtils
        .equals(inputShareInfoModel.innerChannel, "anchor")) {

      // A null result is looked up as code 0.
      int code = requestShareMessageSync == null ? 0 : requestShareMessageSync.errInfo.errCode;
      final Activity currentActivity = bdpAppContext.getCurrentActivity();
      switch (ApiShareBaseCtrl.ServerErrorNo.getByValue(code)) {
        case GET_USERINFO_FAILED:
          BdpLogger.e(TAG, "get userInfo failed");
          onShareFail(ShareAppMsgError.GET_USERINFO_FAILED);
          return;
        // With an activity, the failure waits until the user confirms the modal. The modal shows
        // no cancel button and onCancelClick does nothing. Without an activity, the share fails at
        // once.
        case USER_HAS_NO_PERMISSION:
          BdpLogger.e(TAG, "user has no permission");
          String appName = bdpAppContext.getAppInfo().getAppName();
          BdpModalConfig buildModalConfig = new BdpModalConfig.Builder()
              .setParams(null)
              .setTitle(ResUtils.getString(R.string.microapp_m_share_fail_title, appName))
              .setContent(ResUtils.getString(R.string.microapp_m_share_fail_message, appName))
              .showCancel(false)
              .setCancelText(null)
              .setCancelColor(null)
              .setConfirmText(ResUtils.getString(R.string.bdpapp_m_micro_apk_confirm))
              .setConfirmColor(String.valueOf(-65536))
              .build();
          if (null != currentActivity) {
            ((BdpHostBaseUIService) BdpManager.getInst()
                .getService(BdpHostBaseUIService.class)).showModal(currentActivity, buildModalConfig,
                new BdpShowModalCallback() {
                  public static ChangeQuickRedirect changeQuickRedirect;

                  public void onCancelClick() {
                  }

                  public void onConfirmClick() {
                    if (PatchProxy
                        .proxy(new Object[0], this, changeQuickRedirect, false, 76887).isSupported) {
                      return;
                    } else {
                      onShareFail(ShareAppMsgError.USER_HAS_NO_PERMISSION);
                    }
                  }
                });
            return;
          }
          onShareFail(ShareAppMsgError.USER_HAS_NO_PERMISSION);
          return;
        // Fails first, then shows the server's message as a 1000 ms toast when both the activity
        // and the result exist.
        case VIDEO_SHARE_PATH_VERIFY_FAIL:
          onShareFail(ShareAppMsgError.VIDEO_SHARE_PATH_VERIFY_FAIL);
          BdpLogger.e(TAG, "video share path verify fail");
          if (!(currentActivity == null || requestShareMessageSync == null)) {
            ToastManager.getGlobalInstance()
                .showToast(currentActivity, requestShareMessageSync.errInfo.msg, 1000);
            return;
          }
          return;
        // Reported with the same VIDEO_SHARE_PATH_VERIFY_FAIL error. The toast text depends on
        // where the share came from: menu with a video share, anchor, or an empty string
        // otherwise.
        case SPECIFY_SHARE_PAGE_VERIFY_FAIL:
          onShareFail(ShareAppMsgError.VIDEO_SHARE_PATH_VERIFY_FAIL);
          BdpLogger.e(TAG, "video share path verify fail");
          if (!(currentActivity == null || requestShareMessageSync == null)) {
            String string =
                (TextUtils.equals(inputShareInfoModel.from, "menu") && inputShareInfoModel.isVideoShare) ?
                    UIUtils.getString(currentActivity, R.string.microapp_m_page_not_support_to_paidouyin) :
                    TextUtils.equals(inputShareInfoModel.from, "anchor") ?
                        UIUtils.getString(currentActivity, R.string.microapp_m_page_not_support_to_add_to_video)
                        : "";
            ToastManager.getGlobalInstance().showToast(currentActivity, string, 1000);
            return;
          }
          return;
        // Any other code falls through to normal handling of the response data.
        default:
          break;
      }
    }
    // Shares outside the video and anchor checks reach here with no error mapping, so a failed
    // request shows up only as null data.
    ShareInfoModel shareInfoModel = requestShareMessageSync != null ? (ShareInfoModel) requestShareMessageSync.data : null;
    if (shareInfoModel == null) {
      BdpLogger.e("ShareInfoConverter", "get shareInfo return null");
      onShareInternalError("get shareInfo return null");
      return;
    }
    // ***  上面的操作后拿到了剪切模板和贴纸id  ***
    // 判断染色点POI
    ShareInfoModel.ShareExtraModel shareExtra2 = shareInfoModel.getShareExtra();
    // From here on the server's model and its extras are used, not the input model.
    InnerEventHelper.mpPublishAudit(bdpAppContext, sharePosition, contentType, shareExtra2.getVideoTopics(), shareExtra2.getCutTemplateId(), shareExtra2.getAnchorId(), shareExtra2.getAnchorType());
    // For POI anchors, a missing spu id or missing poi info clears the anchor fields and calls
    // onShareFail with a POI error. The method still goes on to processTemplateAndSticker with the
    // trimmed model, as the logs say.
    if (TextUtils
        .equals(shareExtra2.getAnchorType(), "poi")) {
      if (TextUtils.isEmpty(shareExtra2.getSpuId())) {
        shareExtra2.clearPoiInfo();
        shareExtra2.clearAnchorExtra();
        shareExtra2.clearAnchorType();
        onShareFail(ShareAppMsgError.POI_NOT_LOCATION_PERMISSION);
        BdpLogger.i(TAG, "spu_id is empty, poi not location permission,so dismiss anchor, continue share");
      } else if (!shareExtra2.hasPoiInfo()) {
        shareExtra2.clearAnchorExtra();
        shareExtra2.clearPoiInfo();
        shareExtra2.clearAnchorType();
        onShareFail(ShareAppMsgError.POI_SPU_ID_INVALID);
        BdpLogger.i(TAG, "poi_info is empty,so dismiss anchor, continue share");
      }
    }
    // 处理模板和贴纸
    processTemplateAndSticker(bdpAppContext, shareInfoModel, extraShareConvertInfo, sharePosition,
        hasCutTemplateId, contentType);
  }

  /**
   * Chooses among silent clipping, disabling the clip, or failing on an unavailable template, then
   * checks stickers. When a clip starts, it returns early and the clip listener calls
   * onShareSuccess later.
   */
  private void processTemplateAndSticker(
      final BdpAppContext bdpAppContext, final ShareInfoModel newShareInfoModel,
      final ExtraShareConvertInfo extraShareConvertInfo, final String sharePosition,
      boolean hasCutTemplateId, final String contentType) {
    Object[] objArr = new Object[6];
    objArr[0] = bdpAppContext;
    objArr[1] = newShareInfoModel;
    objArr[2] = extraShareConvertInfo;
    objArr[3] = sharePosition;
    // The boolean is passed to PatchProxy as byte 1 or 0.
    objArr[4] = Byte.valueOf(hasCutTemplateId ? (byte) 1 : 0);
    objArr[5] = contentType;
    if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 76907).isSupported) {
      return;
    }
    // Template id from the server's model; null when the server returned none.
    final String cutTemplateId = newShareInfoModel.getShareExtra().getCutTemplateId();
    if (cutTemplateId != null) {
      BdpLogger.i(TAG, "shareWith cutTemplateId:", cutTemplateId);
      AbsClipManager clipManager = ((BdpMiniAppService) BdpManager.getInst()
          .getService(BdpMiniAppService.class)).getClipManager();
      // Clip ability counts as false when no clip manager is available.
      boolean clipAbilityEnable = clipManager != null && clipManager.isClipAbilityEnable();
      boolean isClipSettingEnable = isClipSettingEnable();
      String videoPath = newShareInfoModel.getShareExtra().getVideoPath();
      // Clipping needs ability, the setting and a video share. Otherwise disableClip is called on
      // the extras and the share goes on to the sticker checks.
      if (clipAbilityEnable && isClipSettingEnable && newShareInfoModel.isVideoShare) {
        BdpLogger.i(TAG, "enableClip videoPath:", videoPath);
        // With no local video, the share is marked not silent with filterResult success and
        // continues below. With a video, isSilent is 1 and a silent clip starts.
        if (videoPath == null) {
          extraShareConvertInfo.isSilent = 0;
          extraShareConvertInfo.filterResult = "success";
        } else {
          extraShareConvertInfo.isSilent = 1;
        }
        if (videoPath != null) {
          // Start time for clipCost, which the listener reports in milliseconds.
          final long currentTimeMillis = System.currentTimeMillis();
          // Runs once per clip because of mClipFinished. It first removes the timeout and
          // background hooks. On success it swaps in the clip output path and clears the template
          // id; on failure the model is left as it was.
          ClipTaskExecuteListener clipTaskExecuteListener = new ClipTaskExecuteListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClipFinish(String resultVideoPath, int failType, String failReason) {
              if (PatchProxy.proxy(new Object[]{resultVideoPath, Integer.valueOf(failType), failReason}, this, changeQuickRedirect, false, 76888).isSupported) {
                return;
              }
              unregisterAutoCancelClipLegal(bdpAppContext);
              int clipCost = (int) (System.currentTimeMillis() - currentTimeMillis);
              boolean clipSuccess = false;
              String failTypeString;
              if (resultVideoPath != null) {
                BdpLogger.i(ShareInfoConverter.TAG, "executeClipTask success resultVideoPath:", resultVideoPath);
                newShareInfoModel.getShareExtra().setVideoPath(resultVideoPath);
                newShareInfoModel.getShareExtra().clearCutTemplateId();
                failTypeString = null;
                clipSuccess = true;
              } else {
                // Maps failType to an event label: 2 gives not_match, 3 too_short, 4 (timeout)
                // too_late. Anything else, including 5 from background, is logged as
                // othersClipFail and reported as others.
                if (failType == 2) {
                  failTypeString = "not_match";
                } else if (failType == 3) {
                  failTypeString = "too_short";
                } else if (failType == 4) {
                  failTypeString = "too_late";
                } else {
                  AppEventLogger.logEvent(bdpAppContext, null, null, "othersClipFail",
                      String.valueOf(failType), failReason);
                  failTypeString = "others";
                }
                BdpLogger.e(ShareInfoConverter.TAG, "executeClipTask fail failType:", Integer.valueOf(failType), "failTypeString:", failTypeString, "failReason:", failReason);
              }
              extraShareConvertInfo.filterResult = clipSuccess ? "success" : "fail";
              InnerEventHelper.mpPublishProcess(bdpAppContext, sharePosition, contentType, newShareInfoModel.getShareExtra().getVideoTopics(), cutTemplateId, clipCost, extraShareConvertInfo.filterResult, failTypeString, newShareInfoModel.getShareExtra().getAnchorId());
              // Success is reported either way, so a failed clip still shares the unclipped video,
              // with filterResult fail.
              onShareSuccess(newShareInfoModel, extraShareConvertInfo);
            }
          };
          // The timeout and background hooks are set before the task starts. The task is then
          // stored so cancelClip can stop it.
          registerAutoCancelClipLegal(bdpAppContext, clipTaskExecuteListener);
          this.mClipTask = executeClipTask(bdpAppContext, newShareInfoModel, videoPath, cutTemplateId, clipManager, clipTaskExecuteListener, this.mOnShareEventListener);
          BdpLogger.i(TAG, "startExecuteClipTask videoPath:", videoPath, "cutTemplateId:", cutTemplateId);
          return;
        } else {
          BdpLogger.i(TAG, "not silent clip");
        }
      } else {
        newShareInfoModel.getShareExtra().disableClip();
        BdpLogger.i(TAG, "disableClip videoPath:", videoPath, "isClipAbilityEnable:", Boolean.valueOf(clipAbilityEnable), "isClipSettingEnable:", Boolean.valueOf(isClipSettingEnable), "isVideoShare", Boolean.valueOf(newShareInfoModel.isVideoShare));
      }
    } else if (hasCutTemplateId && newShareInfoModel.getShareExtra().isCutTemplateRequired()) {
      onShareFail(ShareAppMsgError.CUT_TEMPLATE_ID_UNAVAILABLE);
      return;
    }
    // An empty sticker id on a video share is cleared; the share fails only if the sticker is
    // required.
    if (newShareInfoModel.isVideoShare && newShareInfoModel.getShareExtra().hasStickerId()) {
      String stickerId = newShareInfoModel.getShareExtra().getStickerId();
      BdpLogger.i(TAG, "shareVideo with stickerId:", stickerId);
      if (TextUtils.isEmpty(stickerId)) {
        newShareInfoModel.getShareExtra().clearStickerId();
        if (newShareInfoModel.getShareExtra().isStickerRequired()) {
          onShareFail(ShareAppMsgError.STICKER_ID_UNAVAILABLE);
          return;
        }
      }
    }
    onShareSuccess(newShareInfoModel, extraShareConvertInfo);
  }

  /**
   * Starts a silent clip of one video path with the current activity. Each callback reaches the
   * listener only while mClipFinished is still false, so an earlier timeout or background cancel
   * wins. Success passes failType 0 with the generated video path.
   */
  private AbsClipManager.ClipTask executeClipTask(final BdpAppContext bdpAppContext, final ShareInfoModel shareInfoModel,
      String videoPath,
      final String cutTemplateId,
      AbsClipManager absClipManager,
      final ClipTaskExecuteListener clipTaskExecuteListener,
      final BdpShareCallback bdpShareCallback) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{bdpAppContext, shareInfoModel, videoPath,
        cutTemplateId, absClipManager, clipTaskExecuteListener, bdpShareCallback}, this,
        changeQuickRedirect, false, 76902);
    if (result.isSupported) {
      return (AbsClipManager.ClipTask) result.result;
    }
    List<String> videoPathList = new ArrayList<>(1);
    videoPathList.add(videoPath);

    return absClipManager.silentClip(bdpAppContext.getCurrentActivity(), cutTemplateId, videoPathList, shareInfoModel, new AbsClipManager.ClipCallback() {
      public static ChangeQuickRedirect changeQuickRedirect;

      public void onSuccess(AbsClipManager.ClipResult clipResult) {
        if (PatchProxy.proxy(new Object[]{clipResult}, this, changeQuickRedirect, false, 76889).isSupported) {
          return;
        }
        BdpLogger.i(ShareInfoConverter.TAG, "executeClipTask onSuccess");
        if (ShareInfoConverter.this.mClipFinished.compareAndSet(false, true)) {
          clipTaskExecuteListener.onClipFinish(clipResult.getGenerateVideoPath(), 0, "clipSuccess");
        }
      }

      public void onFail(int failType, String failReason) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(failType), failReason}, this, changeQuickRedirect, false, 76890).isSupported) {
          return;
        }
        BdpLogger.i(ShareInfoConverter.TAG, "executeClipTask onFail");
        if (ShareInfoConverter.this.mClipFinished.compareAndSet(false, true)) {
          clipTaskExecuteListener.onClipFinish(null, failType, failReason);
        }
      }
    }, bdpShareCallback);
  }
}
