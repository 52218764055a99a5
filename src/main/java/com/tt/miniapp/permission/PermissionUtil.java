/*
 * Builds the styled text that tells the user how a mini app handles their data, or returns null
 * when no activity is available to resolve resources and start screens. The text is assembled from
 * string resources in order. When the app has a privacy setup, the text has three parts, and the
 * formatted part carrying the app name becomes a link to that app's privacy protocol page;
 * otherwise a single default sentence is used. A report title is always appended last, and it is
 * made a link only when the mini app service allows it. Both links open a feedback activity with
 * the target URL in the "key_direct_url" extra, and both are drawn as underlined black text.
 */
package com.tt.miniapp.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.AppbrandConstant;
import com.tt.miniapp.R;
import com.tt.miniapp.feedback.FeedbackUtil;
import com.tt.miniapp.service.suffixmeta.SuffixMetaEntity;
import com.tt.miniapp.service.suffixmeta.SuffixMetaServiceInterface;

public class PermissionUtil {
  /**
   * PatchProxy.proxy consults this at the start of each method; when it reports the call as
   * supported, the method returns the proxy's result and skips its own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public static SpannableStringBuilder createUserPrivacyCollectSpan(final BdpAppContext bdpAppContext) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{bdpAppContext}, null, changeQuickRedirect, true, 75834);
    if (patchProxyResult.isSupported)
      return (SpannableStringBuilder)patchProxyResult.result;
    // The activity from the authorization manager takes precedence; the context's current activity
    // is used only when it is null.
    Activity injectActivity = bdpAppContext.getService(AuthorizationService.class).getAuthorizeManager().getInjectActivity();
    Activity activity = injectActivity;
    if (injectActivity == null)
      activity = bdpAppContext.getCurrentActivity();
    // With neither activity present, callers receive null rather than an empty builder and must
    // handle that.
    if (activity == null)
      return null;
    final Resources resources = activity.getResources();
    SuffixMetaEntity suffixMetaEntity = bdpAppContext.getService(SuffixMetaServiceInterface.class).get();
    final AppInfo appInfo = bdpAppContext.getAppInfo();
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    if (suffixMetaEntity.privacyConfigured) {
      spannableStringBuilder.append(resources.getString(R.string.microapp_m_third_party_auth_desc_part1));
      // The span range is taken from the length of this formatted string, so the link covers all
      // of part2 together with the inserted name, not the name alone.
      String appNameText = String.format(resources.getString(R.string.microapp_m_third_party_auth_desc_part2), new Object[] { appInfo.getAppName() });
      spannableStringBuilder.append(appNameText);
      final Activity finalActivity = activity;
      // The span covers the last appNameText.length() characters, e.g. part1 of 10 chars and part2
      // of 8 gives [10, 18). SPAN_EXCLUSIVE_EXCLUSIVE, so part3 appended next stays
      // outside the link.
      spannableStringBuilder.setSpan(new ClickableSpan() {
            // Each anonymous span has its own redirect field, so its methods are proxied
            // separately from the outer method.
            public static ChangeQuickRedirect changeQuickRedirect;
            
            public void onClick(View view) {
              if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 75830).isSupported)
                return; 
              StringBuilder urlBuilder = new StringBuilder();
              // The URL is the privacy protocol page with the app id appended directly, with no
              // separator added.
              urlBuilder.append(AppbrandConstant.OpenApi.getInst().getPrivacyProtocolPage());
              urlBuilder.append(appInfo.getAppId());
              String url = urlBuilder.toString();
              Intent intent = FeedbackUtil.createFeedBackIntent(finalActivity, -1L, bdpAppContext);
              intent.putExtra("key_direct_url", url);
              finalActivity.startActivity(intent);
            }
            
            // super runs first so the base span styling is applied, and then the colour and
            // underline overwrite the default link colour.
            public void updateDrawState(TextPaint textPaint) {
              if (PatchProxy.proxy(new Object[] { textPaint }, this, changeQuickRedirect, false, 75831).isSupported)
                return; 
              super.updateDrawState(textPaint);
              textPaint.setColor(ResUtils.getColor(finalActivity, R.color.microapp_m_black));
              textPaint.setUnderlineText(true);
            }
          }, spannableStringBuilder.length() - appNameText.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Part3 is appended after setSpan, so it falls outside the span range fixed from the earlier
      // length.
      spannableStringBuilder.append(resources.getString(R.string.microapp_m_third_party_auth_desc_part3));
    } else {
      spannableStringBuilder.append(resources.getString(R.string.microapp_m_third_party_auth_desc_default));
    } 
    // The report title is appended in both branches, so its range is measured from the end of the
    // text; for a 30-character text with a 4-character title, the link covers [26, 30).
    String reportTitle = resources.getString(R.string.microapp_m_report_title);
    spannableStringBuilder.append(reportTitle);
    // When the flag is false, the title stays plain, unclickable text.
    if (BdpManager.getInst().getService(BdpMiniAppService.class).showPrivacyCollectReportLink()) {
      final Activity finalActivity = activity;
      spannableStringBuilder.setSpan(new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;
            
            public void onClick(View view) {
              if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 75832).isSupported)
                return; 
              String url = AppbrandConstant.OpenApi.getInst().getReportCollectPrivacyPage();
              Intent intent = FeedbackUtil.createFeedBackIntent(finalActivity, -1L, bdpAppContext);
              intent.putExtra("key_direct_url", url);
              finalActivity.startActivity(intent);
            }
            
            public void updateDrawState(TextPaint textPaint) {
              if (PatchProxy.proxy(new Object[] { textPaint }, this, changeQuickRedirect, false, 75833).isSupported)
                return; 
              super.updateDrawState(textPaint);
              textPaint.setColor(ResUtils.getColor(finalActivity, R.color.microapp_m_black));
              textPaint.setUnderlineText(true);
            }
          }, spannableStringBuilder.length() - reportTitle.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    } 
    // The builder returned here is never null.
    return spannableStringBuilder;
  }
}
