/*
 * Shows the outcome of a payment in the integrated counter (success, processing, timeout, failure
 * or an unknown state) in place of a loading view. Lifecycle hooks inherited from BaseCounterPage
 * pass a numeric status code to showStatus, which hides the loading layout, reveals the status
 * layout and fills the icon, colour, text and button, mostly through applyStatus. Data is read
 * from getCounterData() and from CounterStore's checkout response, trade-confirm response and host
 * info. Delayed work posted on completeRootLayout later either leaves the page with onBackPressed
 * or calls the payment method's onPayResult. The back button and the status button both report
 * through getTextListener()'s onTextChanged, so the listener decides what a tap does.
 */
package com.android.ttcjpaysdk.integrated.counter.result

import android.app.Activity
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayTrackUtils
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.base.util2.TypefaceUtils
import com.android.ttcjpaysdk.integrated.counter.CounterResources
import com.android.ttcjpaysdk.integrated.counter.common.CounterStore
import com.android.ttcjpaysdk.integrated.counter.data.CJPayActivityInfo
import com.android.ttcjpaysdk.integrated.counter.data.CJPayPaymentMethodInfo

/**
 * Each view is looked up once from contentView and cast to a concrete type, so the layout must
 * contain every id with exactly that view class or construction throws.
 */
open class PayStatusPage2(contentView: View, private val type: Int) : BaseCounterPage(contentView, type) {
   private val completeRootLayout: LinearLayout = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_payment_complete_root_view) as LinearLayout
   private val backButton: ImageView = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_back_view) as ImageView
   private val middleTitle: TextView = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_middle_title) as TextView
   private val statusLayout: LinearLayout = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_status_layout) as LinearLayout
   private val statusIconLayout: FrameLayout = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_status_icon_layout) as FrameLayout
   private val statusIcon: ImageView = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_status_icon) as ImageView
   private val statusTextLayout: LinearLayout = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_status_text_layout) as LinearLayout
   private val statusText: TextView = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_status_view) as TextView
   private val statusButton: CJPayCustomButton = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_status_button) as CJPayCustomButton
   private val statusButtonShadow: TextView = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_status_button_shadow) as TextView
   private val loadingOuterLayout: FrameLayout = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_loading_outer_layout) as FrameLayout
   private val loadingLayout: LinearLayout = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_loading_layout) as LinearLayout
   private val totalUnit: TextView = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_total_unit) as TextView
   private val totalValue: TextView = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_total_value) as TextView
   private val detailInfo: TextView = contentView.findViewById<View>(CounterResources.IdRes.cj_pay_detail_info) as TextView
   /**
    * Only the title is set here; the status content is filled in later by showStatus.
    */
   public override fun initData() {
      updateTitleText()
   }

   /**
    * Status 5 is the one code showStatus accepts without counter data, so a refresh can show the
    * unknown-status view before any trade data exists.
    */
   public override fun refreshPage() {
      showStatus(5, false, false)
   }

   public override fun onShow() {
      showStatus(4, false, false)
   }

   /**
    * Hiding the page switches it to the timeout view with the status button and its shadow
    * visible.
    */
   public override fun onHide() {
      showStatus(3, true, true)
   }

   /**
    * Waits 1500 ms, then calls onPayResult on the payment method only if the activity is still
    * present and not finishing; the MWEB branch of showStatus is its only caller.
    */
   private fun callbackAfterDelay() {
      completeRootLayout.postDelayed(Runnable {
         if (mActivity != null) {
            val activity: Activity = mActivity as Activity
            if (!activity.isFinishing()) {
               if (getPaymentMethod() != null) {
                  getPaymentMethod()!!.onPayResult()
               }
            }
         }
      }, 1500L)
   }

   /**
    * The back tap does not finish the activity itself; it sends a fixed label to the text
    * listener, which handles leaving.
    */
   public override fun bindEvents() {
      backButton.setOnClickListener(object : View.OnClickListener {
         public override fun onClick(v: View?) {
            if (getTextListener() != null) {
               getTextListener()!!.onTextChanged("返回")
            }
         }
      })
   }

   /**
    * The top padding is 100 dp converted for the screen, e.g. 300 px at a density of 3.0.
    */
   private fun showLoadingLayout() {
      loadingOuterLayout.setVisibility(View.VISIBLE)
      loadingLayout.setVisibility(View.VISIBLE)
      loadingOuterLayout.setPadding(0, DensityUtils.dipToPx(mActivity, 100f), 0, 0)
   }

   /**
    * The page starts on the loading layout; showStatus hides loadingOuterLayout once a status can
    * be shown.
    */
   public override fun initView() {
      backButton.setImageResource(CounterResources.DrawableResources.cj_pay_icon_back)
      statusButton.setEnabled(true)
      updateButtonState(true)
      showLoadingLayout()
   }

   /**
    * A submitter that is still processing gets the processing view with a button; otherwise the
    * submitter is closed and the view is left as it is.
    */
   public override fun showLoading() {
      if (getSubmitter() != null && getSubmitter()!!.isProcessing()) {
         showStatus(2, false, true)
      } else {
         if (getSubmitter() != null) {
            getSubmitter()!!.close()
         }
      }
   }

   /**
    * Has no effect here; button visibility is decided by updateButtonState and showStatus.
    */
   public override fun setSubmitButtonEnabled(enable: Boolean) {
   }

   public override fun onClear() {
   }

   /**
    * Shows success, then uses remain_time_s from the checkout response to decide when to leave: 3
    * gives finishAfterDelay(3000), 0 presses back at once, and a negative value or no response
    * keeps the page open. The multiplication by 1000 happens in Int before the conversion to Long.
    */
   public override fun hideLoading() {
      showStatus(1, false, false)
      var remainTime: Int = -1
      if (CounterStore.checkoutResponse != null) {
         remainTime = CounterStore.checkoutResponse!!.data.cashdesk_show_conf.remain_time_s.toInt()
      }

      if (remainTime > 0) {
         finishAfterDelay((remainTime * 1000).toLong())
      } else if (remainTime == 0 && mActivity != null) {
         (mActivity as Activity).onBackPressed()
      }
   }

   /**
    * Prefers a non-empty host title and otherwise falls back to the default string resource; the
    * fallback reads resources through mActivity, so it needs an attached activity.
    */
   open fun updateTitleText() {
      var titleStr: CharSequence? = null
      if (!TextUtils.isEmpty(CounterStore.hostInfo?.title)) {
         titleStr = CounterStore.hostInfo?.title
      } else {
         titleStr = mActivity!!.getResources().getString(CounterResources.StringRes.cj_pay_integrated_default_title)
      }

      middleTitle.setText(titleStr)
   }

   /**
    * The amount views are always hidden here because only the success branch shows an amount. With
    * no counter data, detailInfo keeps whatever text and visibility it had; an empty
    * trade_status_desc_msg hides it.
    */
   private fun updateDetailInfo() {
      totalValue.setVisibility(View.GONE)
      totalUnit.setVisibility(View.GONE)
      if (detailInfo != null && getCounterData() != null) {
         if (!TextUtils.isEmpty(getCounterData()!!.data.trade_info.trade_status_desc_msg)) {
            detailInfo.setText(getCounterData()!!.data.trade_info.trade_status_desc_msg)
            detailInfo.setTextColor(detailInfo.getContext().getResources().getColor(CounterResources.ColorRes.cj_pay_detail_info_text_color))
            detailInfo.setVisibility(View.VISIBLE)
         } else {
            detailInfo.setVisibility(View.GONE)
         }
      }
   }

   /**
    * Replaces the status text and button with a two-line tip, made from two string resources
    * joined by a newline, in the MWEB tip colour.
    */
   private fun showMwebStatus() {
      statusIcon.setImageResource(CounterResources.DrawableResources.cj_pay_icon_mweb_status)
      statusTextLayout.setVisibility(View.GONE)
      statusButton.setVisibility(View.GONE)
      statusButtonShadow.setVisibility(View.GONE)
      if (detailInfo.getContext() != null) {
         val resources: Resources = detailInfo.getContext().getResources()
         val detailText: String = resources.getString(CounterResources.StringRes.cj_pay_integrated_mweb_tip) + "\n" + resources.getString(CounterResources.StringRes.cj_pay_integrated_mweb_sub_tip)
         detailInfo.setText(detailText)
         this.detailInfo.setTextColor(resources.getColor(CounterResources.ColorRes.cj_pay_mweb_tip_text_color))
         detailInfo.setVisibility(View.VISIBLE)
      }
   }

   /**
    * The runnable runs on the UI thread after waitTime ms and presses back only if the activity
    * still exists and is not finishing, so a page already closing is left alone.
    */
   private fun finishAfterDelay(waitTime: Long) {
      completeRootLayout.postDelayed(Runnable {
         if (mActivity != null) {
            val activity: Activity = mActivity as Activity
            if (!activity.isFinishing()) {
               if (mActivity != null) {
                  val currentActivity: Activity = mActivity as Activity
                  currentActivity.onBackPressed()
               }
            }
         }
      }, waitTime)
   }

   /**
    * The DIN bold typeface is applied only to the amount unit, and only when TypefaceUtils returns
    * one; the button is then made visible with the given enabled state.
    */
   private fun updateButtonState(enable: Boolean) {
      if (this.statusButton != null) {
         val font: Typeface? = TypefaceUtils.getDinBoldTypeface(mActivity)
         if (font != null) {
            this.totalUnit.setTypeface(font)
         }

         this.statusButton.setEnabled(enable)
         this.statusButton.setVisibility(View.VISIBLE)
      }
   }

   /**
    * Error code GW400008 cancels the page, sets result code 108 on the callback center and
    * notifies tracking; any other code follows the same processing-or-close path as showLoading.
    */
   public override fun setTitle(errorCode: String) {
      if (errorCode == "GW400008") {
         cancel()
         CJPayCallBackCenter.getInstance().setResultCode(108)
         CJPayTrackUtils.notifyResult()
      } else if (getSubmitter() != null && getSubmitter()!!.isProcessing()) {
         showStatus(2, false, true)
      } else {
         if (getSubmitter() != null) {
            getSubmitter()!!.close()
         }
      }
   }

   // statusType: 1 succeed, 2 processing, 3 timeout, 4 failed, 5 shown even without counter data
   private fun showStatus(statusType: Int, needFinish: Boolean, needBtn: Boolean) {
      // Without counter data, only status 5 gets past this check, and an absent activity blocks
      // every status; in those cases the loading layout stays on screen.
      if (getCounterData() != null || statusType == 5) {
         if (mActivity != null) {
            loadingOuterLayout.setVisibility(View.GONE)
            statusLayout.setVisibility(View.VISIBLE)
            when (statusType) {
               1 -> {
                  // applyStatus sets the success defaults first; when the loading settings enable
                  // the new loading, the icon is then swapped for an animation and started. The
                  // cast requires that drawable resource to be an animation list.
                  applyStatus(CounterResources.DrawableResources.cj_pay_icon_succeed, CounterResources.ColorRes.cj_pay_succeed_bg_color, mActivity!!.getResources().getString(CounterResources.StringRes.cj_pay_integrated_succeed), needFinish, needBtn)
                  val settingsManager: CJPaySettingsManager = CJPaySettingsManager.getInstance()
                  if (settingsManager.getLoadingConfig().show_new_loading) {
                     this.statusIcon.setImageResource(CounterResources.DrawableResources.cj_pay_new_loading_animation)
                     (this.statusIcon.getDrawable() as AnimationDrawable).start()
                  } else {
                     this.statusIcon.setImageResource(CounterResources.DrawableResources.cj_pay_icon_succeed)
                     this.statusIconLayout.setBackgroundColor(mActivity!!.getResources().getColor(CounterResources.ColorRes.cj_pay_succeed_bg_color))
                  }

                  // The amount is shown only when it is above zero, formatted by
                  // DensityUtils.formatAmount; zero or a negative amount hides both the value and
                  // its unit.
                  val activityInfo: CJPayActivityInfo? = getCounterData()
                  if (activityInfo!!.data.trade_info.amount > 0L) {
                     totalValue.setText(DensityUtils.formatAmount(activityInfo!!.data.trade_info.amount))
                     totalValue.setVisibility(View.VISIBLE)
                     totalUnit.setVisibility(View.VISIBLE)
                  } else {
                     totalValue.setVisibility(View.GONE)
                     totalUnit.setVisibility(View.GONE)
                  }
               }
               2 -> {
                  if (mActivity != null) {
                     val data: CJPayActivityInfo? = getCounterData()
                     // wx payment through MWEB shows a tip instead of the processing status
                     if (data?.data?.trade_info?.ptcode == "wx") {
                        // A wx trade whose confirm response has trade_type MWEB shows the tip
                        // instead, schedules onPayResult after 1500 ms, and returns early, so
                        // applyStatus and updateDetailInfo are skipped; cancel and the back button
                        // are handled here because the shared tail is not reached.
                        val reponse: CJPayPaymentMethodInfo? = CounterStore.tradeConfirmResponse
                        if (reponse?.data?.pay_params?.trade_type == "MWEB") {
                           showMwebStatus()
                           callbackAfterDelay()
                           cancel()
                           backButton.setVisibility(View.VISIBLE)
                           return
                        }
                     }
                  }

                  // Every other processing case, including a missing confirm response, uses the
                  // standard processing view.
                  applyStatus(CounterResources.DrawableResources.cj_pay_icon_processing, CounterResources.ColorRes.cj_pay_processing_bg_color, mActivity!!.getResources().getString(CounterResources.StringRes.cj_pay_integrated_processing), needFinish, needBtn)
                  updateDetailInfo()
               }
               3 -> {
                  applyStatus(CounterResources.DrawableResources.cj_pay_icon_timeout, CounterResources.ColorRes.cj_pay_timeout_bg_color, mActivity!!.getResources().getString(CounterResources.StringRes.cj_pay_integrated_timeout), needFinish, needBtn)
                  updateDetailInfo()
               }
               4 -> {
                  applyStatus(CounterResources.DrawableResources.cj_pay_icon_failed, CounterResources.ColorRes.cj_pay_failed_bg_color, mActivity!!.getResources().getString(CounterResources.StringRes.cj_pay_integrated_failed), needFinish, needBtn)
                  updateDetailInfo()
               }
               5 -> {
                  // Status 5 sets the views directly instead of calling applyStatus, so the button
                  // and its shadow are shown whatever needBtn says.
                  statusIcon.setImageResource(CounterResources.DrawableResources.cj_pay_icon_timeout)
                  statusIconLayout.setBackgroundColor(mActivity!!.getResources().getColor(CounterResources.ColorRes.cj_pay_timeout_bg_color))
                  statusText.setText(mActivity!!.getResources().getString(CounterResources.StringRes.cj_pay_integrated_status_unknown))
                  statusButtonShadow.setVisibility(View.VISIBLE)
                  statusButton.setText(statusButton.getContext().getResources().getString(CounterResources.StringRes.cj_pay_integrated_status_button_text))
                  statusButton.setVisibility(View.VISIBLE)
                  statusButton.setOnClickListener(object : View.OnClickListener {
                     public override fun onClick(v: View?) {
                        if (getTextListener() != null) {
                           getTextListener()!!.onTextChanged(statusButton.getText().toString())
                        }
                     }
                  })
                  // Counter data may be null on this path; updateDetailInfo then leaves the detail
                  // text untouched.
                  updateDetailInfo()
               }
               else -> {}
            }

            // Every status that reaches this point, including codes with no branch, cancels and
            // shows the back button.
            cancel()
            backButton.setVisibility(View.VISIBLE)
         }
      }
   }

   /**
    * Sets the icon, background colour, status text, button label and click listener in one place;
    * needBtn shows or hides the button and its shadow together. Being open, subclasses can change
    * how a status is drawn.
    */
   open fun applyStatus(resId: Int, bgColor: Int, defaultStatusStr: String, needFinish: Boolean, needBtn: Boolean) {
      statusIcon.setImageResource(resId)
      statusIconLayout.setBackgroundColor(mActivity!!.getResources().getColor(bgColor))
      if (mActivity == null) {
         return
      }

      val statusStr: String = defaultStatusStr
      statusText.setText(statusStr)
      statusButton.setText(mActivity!!.getResources().getString(CounterResources.StringRes.cj_pay_integrated_status_button_text))
      statusButton.setOnClickListener(object : View.OnClickListener {
         public override fun onClick(v: View?) {
            if (getTextListener() != null) {
               getTextListener()!!.onTextChanged(statusButton.getText().toString())
            }
         }
      })
      if (needBtn) {
         statusButton.setVisibility(View.VISIBLE)
         statusButtonShadow.setVisibility(View.VISIBLE)
      } else {
         statusButton.setVisibility(View.GONE)
         statusButtonShadow.setVisibility(View.GONE)
      }
   }

   public override fun onError() {
   }
}
