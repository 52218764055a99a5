/*
 * Builds the small rounded tip row, an icon plus text, that tells the user which sensitive
 * permission the currently shown secrecy entity concerns. createNewSecrecyTipView reads that
 * entity from the shared SecrecyUIHelper and picks the wording through getTipStr or getTipStrNew.
 * It then fetches the icon through getTipIcon and lays both out in a LinearLayout. The tip helpers
 * handle RECORD_AUDIO themselves and pass every other permission type to MenuItemHelperFlavor.
 * Each method first offers its arguments to PatchProxy.proxy and returns that result instead
 * whenever it reports isSupported.
 */
package com.tt.miniapp.secrecy.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;
import com.tt.miniapp.secrecy.SecrecyEntity;

public class MenuItemHelper {
   public static ChangeQuickRedirect changeQuickRedirect;

   /**
    * The sizes below start out in dp and are replaced by pixel values in the constructor, so they
    * must only be read after construction.
    */
   private int TIP_BACK_RADIUS = 26;
   private int TIP_HEIGHT = 25;
   private int TIP_IMAGE_SIZE = 13;
   private int TIP_MARGIN_T = 11;
   private int TIP_PADDING_L = 8;
   private int TIP_PADDING_T = 6;
   private final static int TIP_TEXT_SIZE = 12;
   /**
    * Supplies the entity whose permission the tip describes; it is read again on every
    * createNewSecrecyTipView call.
    */
   private SecrecyUIHelper mUIHelper;

   MenuItemHelper(SecrecyUIHelper uiHelper) {
      this.mUIHelper = uiHelper;
      Application application = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
      // Converts each dp size to pixels against the host application's density; at density 2.0,
      // TIP_HEIGHT 25 becomes 50 and TIP_MARGIN_T 11 becomes 22, with the int cast dropping any
      // fraction.
      this.TIP_MARGIN_T = (int)UIUtils.dip2Px((Context)application, this.TIP_MARGIN_T);
      this.TIP_PADDING_L = (int)UIUtils.dip2Px((Context)application, this.TIP_PADDING_L);
      this.TIP_PADDING_T = (int)UIUtils.dip2Px((Context)application, this.TIP_PADDING_T);
      this.TIP_HEIGHT = (int)UIUtils.dip2Px((Context)application, this.TIP_HEIGHT);
      this.TIP_BACK_RADIUS = (int)UIUtils.dip2Px((Context)application, this.TIP_BACK_RADIUS);
      this.TIP_IMAGE_SIZE = (int)UIUtils.dip2Px((Context)application, this.TIP_IMAGE_SIZE);
   }

   private Drawable getTipIcon(Context context, int type) {
      Object[] args = new Object[2];
      args[0] = context;
      args[1] = Integer.valueOf(type);
      ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
      Drawable icon = null;
      // When PatchProxy reports the call as supported, its result replaces the whole method body.
      PatchProxyResult patchProxyResult = PatchProxy.proxy(args, this, changeQuickRedirect, false, 76569);
      if (patchProxyResult.isSupported)
         return (Drawable)patchProxyResult.result;
      // Only the microphone permission has an icon here; a null icon falls through to the flavor
      // lookup, which covers location, so any other type ends with null.
      if (BdpPermission.RECORD_AUDIO.getPermissionId() == type)
         icon = context.getDrawable(R.drawable.microapp_m_secrecy_tip_mic);
      Drawable tipIcon = icon;
      if (icon == null)
         tipIcon = MenuItemHelperFlavor.getTipIcon(context, type);
      return tipIcon;
   }

   private String getTipStr(Context context, int type) {
      Object[] args = new Object[2];
      args[0] = context;
      args[1] = Integer.valueOf(type);
      ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
      PatchProxyResult patchProxyResult = PatchProxy.proxy(args, this, changeQuickRedirect, false, 76570);
      if (patchProxyResult.isSupported)
         return (String)patchProxyResult.result;
      // The app label and the permission description fill the two placeholders of the
      // microapp_m_secrecy_tip format.
      String appLabel = context.getString(R.string.microapp_m_microapp);
      String description = null;
      if (BdpPermission.RECORD_AUDIO.getPermissionId() == type)
         description = context.getString(R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_RECORD_AUDIO);
      String permissionDesc = description;
      if (description == null)
         permissionDesc = MenuItemHelperFlavor.getTipStr(context, type);
      // A missing description, such as the flavor's null for an unknown type, yields an empty
      // string, which createNewSecrecyTipView treats as no tip.
      if (TextUtils.isEmpty(permissionDesc))
         return CharacterUtils.empty();
      return context.getString(R.string.microapp_m_secrecy_tip, new Object[] { appLabel, permissionDesc });
   }

   /**
    * Same lookup as getTipStr, but it formats microapp_m_secrecy_tip2 with only the permission
    * description and no app label.
    */
   private String getTipStrNew(Context context, int type) {
      Object[] args = new Object[2];
      args[0] = context;
      args[1] = Integer.valueOf(type);
      ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
      String description = null;
      PatchProxyResult patchProxyResult = PatchProxy.proxy(args, this, changeQuickRedirect, false, 76571);
      if (patchProxyResult.isSupported)
         return (String)patchProxyResult.result;
      if (BdpPermission.RECORD_AUDIO.getPermissionId() == type)
         description = context.getString(R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_RECORD_AUDIO);
      String permissionDesc = description;
      if (description == null)
         permissionDesc = MenuItemHelperFlavor.getTipStr(context, type);
      if (TextUtils.isEmpty(permissionDesc))
         return CharacterUtils.empty();
      return context.getString(R.string.microapp_m_secrecy_tip2, new Object[] { permissionDesc });
   }

   /**
    * Returns null when no entity is shown, when the wording is empty or when the type has no icon;
    * for example, a type other than RECORD_AUDIO or LOCATION never gets a view.
    */
   View createNewSecrecyTipView(Context context, boolean useNewStyle) {
      Object[] args = new Object[2];
      args[0] = context;
      // The boolean is boxed as a Byte, 1 for true and 0 for false, for the PatchProxy argument
      // array.
      args[1] = new Byte(useNewStyle ? (byte) 1 : (byte) 0);
      ChangeQuickRedirect changeQuickRedirect = this.changeQuickRedirect;
      String tipStr = null;
      PatchProxyResult patchProxyResult = PatchProxy.proxy(args, this, changeQuickRedirect, false, 76568);
      if (patchProxyResult.isSupported)
         return (View)patchProxyResult.result;
      SecrecyEntity secrecyEntity = this.mUIHelper.getShownEntity();
      if (secrecyEntity == null)
         return null;
      // False picks the label-plus-description wording; true picks the description-only wording.
      if (!useNewStyle) {
         tipStr = getTipStr(context, secrecyEntity.type);
      } else {
         tipStr = getTipStrNew(context, secrecyEntity.type);
      }
      if (!TextUtils.isEmpty(tipStr)) {
         Drawable tipIcon = getTipIcon(context, secrecyEntity.type);
         if (tipIcon != null) {
            LinearLayout linearLayout = new LinearLayout(context);
            // The width wraps the content while the height is fixed to TIP_HEIGHT pixels, with
            // TIP_MARGIN_T pixels above the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.TIP_HEIGHT);
            layoutParams.topMargin = this.TIP_MARGIN_T;
            linearLayout.setLayoutParams(layoutParams);
            // Horizontal orientation and vertical-center gravity, so the icon and text
            // sit in one centered row.
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            int paddingL = this.TIP_PADDING_L;
            int paddingT = this.TIP_PADDING_T;
            // The horizontal padding is the same on both sides, and the vertical padding is the
            // same at top and bottom.
            linearLayout.setPadding(paddingL, paddingT, paddingL, paddingT);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Shape 0 is GradientDrawable.RECTANGLE; with a corner radius of 26 dp against a 25 dp
            // height, the white background becomes a pill with fully rounded ends.
            gradientDrawable.setShape(0);
            gradientDrawable.setColor(ResUtils.getColor(R.color.microapp_m_white));
            gradientDrawable.setCornerRadius(this.TIP_BACK_RADIUS);
            linearLayout.setBackground((Drawable)gradientDrawable);
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(tipIcon);
            // The icon is a square, TIP_IMAGE_SIZE pixels on each side.
            linearLayout.addView((View)imageView, new LinearLayout.LayoutParams(this.TIP_IMAGE_SIZE, this.TIP_IMAGE_SIZE));
            TextView textView = new TextView(context);
            textView.setText((CharSequence)tipStr);
            textView.setTextSize(12.0F);
            // Without font padding, the text adds no extra space above and below itself inside the
            // fixed-height row.
            textView.setIncludeFontPadding(false);
            // -16777216 is opaque black as an ARGB int; the 0.75 alpha below renders it as dark
            // gray.
            textView.setTextColor(-16777216);
            textView.setAlpha(0.75F);
            linearLayout.addView((View)textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return (View)linearLayout;
         }
      }
      return null;
   }
}
