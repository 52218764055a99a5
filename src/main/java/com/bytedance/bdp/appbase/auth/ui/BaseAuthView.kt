/*
 * Builds a permission-authorization dialog view. render inflates a shared root layout, binds the
 * header, content, bottom and privacy views, and styles them from property and its style. A
 * subclass supplies the content through renderSub, and a posted pass then sizes the content area
 * and the title from measured heights and widths. In single-permission mode, allow and cancel taps
 * report granted or denied to mResultListener. The other taps reach mEventListener as AuthEvent
 * values. When prePosePrivacyProtocol is set, an unchecked protocol checkbox blocks allow and
 * shakes its container instead.
 */
package com.bytedance.bdp.appbase.auth.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.CycleInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.auth.constant.AuthEvent
import com.bytedance.bdp.appbase.auth.ui.entity.AppAuthResultListener
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewStyle
import com.bytedance.bdp.appbase.auth.ui.view.CheckItemView
import com.bytedance.bdp.appbase.auth.ui.view.MaxWHLinearLayout
import com.bytedance.bdp.appbase.auth.util.AuthDialogUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.ui.image.RoundedImageView
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpBitmapLoadCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService

/**
 * Subclasses supply only the content view and may react to width changes. Header, buttons, privacy
 * rows and sizing are all handled here. render must run before any lateinit view field is read.
 */
abstract class BaseAuthView(
    @JvmField val activity: Activity,
    @JvmField val property: AuthViewProperty
) {
    /**
     * Read once from property when the object is built, so later changes to property.style are not
     * seen.
     */
    val mStyle: AuthViewStyle = property.style

    // views mount on mRootContainer
    private lateinit var mRootContainer: MaxWHLinearLayout
    // views to render header
    private lateinit var mTitleContainer: LinearLayout
    /**
     * Its measured width minus the subtitle's measured width becomes the title's max width in
     * measureAuthView.
     */
    private lateinit var mInnerTitleContainer: LinearLayout
    lateinit var mAppIcon: RoundedImageView
    private lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView
    // views to render content container
    private lateinit var mContentContainer: FrameLayout
    // bottom container
    private lateinit var mBottomContainer: LinearLayout
    /**
     * Public lateinit views are bound only in render, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRememberChoiceContainer: LinearLayout
    lateinit var mRememberChoiceCb: CheckItemView
    lateinit var mAllowButton: TextView
    lateinit var mCancelButton: TextView
    // bottom extra container
    private lateinit var mBottomExtraContainer: LinearLayout
    // user privacy tips
    private lateinit var mIvPrivacyProtected: ImageView
    // privacy protocol container
    private lateinit var mPrivacyProtocolContainer: LinearLayout
    /**
     * Starts unchecked when prePosePrivacyProtocol is set, and its state then decides whether
     * allow grants or shakes.
     */
    lateinit var mPrivacyProtocolCb: CheckItemView
    // privacy policy container
    private lateinit var mLlPrivacyPolicy: LinearLayout
    private lateinit var mTvPrivacyPolicy: TextView
    private lateinit var mTvPrivacyPolicyHint: TextView

    /**
     * Nullable, so events from taps made before a listener is set are dropped by the safe calls.
     */
    var mEventListener: AuthViewEventListener? = null
    var mResultListener: AppAuthResultListener? = null
    /**
     * True when permissionInfo has at most one entry. It is set in render after configView, which
     * is fine because the click handlers read it only when tapped.
     */
    private var mSingleAuth = false

    /**
     * post defers the work until the root has been laid out, so measured sizes are real rather
     * than zero.
     */
    private fun measureAuthView() {
        mRootContainer.post {
            // Type 4 already fills leftover space through a weight set in configView, so it skips
            // the explicit content height.
            if (property.authViewType != 4) {
                val contentLayoutParams = mContentContainer.layoutParams

                // If the bottom bar has not been measured yet, it is measured with the root width
                // as an upper bound and an unbounded height.
                val bottomContainerHeight =
                    if (mBottomContainer.measuredHeight != 0) mBottomContainer.measuredHeight else {
                        mBottomContainer.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                mRootContainer.measuredWidth,
                                View.MeasureSpec.AT_MOST
                            ),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        mBottomContainer.measuredHeight
                    }
                // The extra bar is measured only when it is both unmeasured and not GONE.
                // Otherwise its current measuredHeight is used as it stands.
                val bottomExtraContainerHeight =
                    if (mBottomExtraContainer.measuredHeight == 0 &&
                        mBottomExtraContainer.visibility != View.GONE
                    ) {
                        mBottomExtraContainer.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                mRootContainer.measuredWidth,
                                View.MeasureSpec.AT_MOST
                            ),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        mBottomExtraContainer.measuredHeight
                    } else {
                        mBottomExtraContainer.measuredHeight
                    }
                BdpLogger.i(
                    TAG,
                    "bottomContainerHeight",
                    bottomContainerHeight,
                    "bottomExtraContainerHeight",
                    bottomExtraContainerHeight
                )
                // Content gets whatever the root leaves over. For example, root 800, title 120,
                // bottom 150 and extra 60 give a content height of 470 px.
                val contentHeight = mRootContainer.measuredHeight -
                    mTitleContainer.measuredHeight -
                    bottomContainerHeight - bottomExtraContainerHeight
                contentLayoutParams.height = contentHeight
                // The params are reassigned rather than only mutated so that the view requests a
                // new layout.
                mContentContainer.layoutParams = contentLayoutParams
            }

            // The title may use only the width the subtitle leaves. For example, an inner
            // container of 600 px and a subtitle of 200 px cap the title at 400 px.
            val criticalWidth = mInnerTitleContainer.measuredWidth - mSubTitle.measuredWidth
            mTitle.maxWidth = criticalWidth
            mTitle.layoutParams.apply {
                width = LinearLayout.LayoutParams.WRAP_CONTENT
            }.let {
                mTitle.layoutParams = it
            }

            // Runs for every view type, after layout, with the content's inner width, and
            // supersedes the estimate passed from render.
            updateMultiItemWidth(
                mContentContainer.measuredWidth -
                    mContentContainer.paddingLeft -
                    mContentContainer.paddingRight
            )
        }
    }

    /**
     * The order matters. Views are bound before configView uses them, the width estimate precedes
     * renderSub, and the measure pass is posted last, once the content has been added.
     */
    fun render(): View {
        val inflater = LayoutInflater.from(activity)
        // Inflated with no parent, so the caller must attach the returned view.
        val rootView = inflater.inflate(R.layout.bdp_auth_root_layout, null)
        mRootContainer = rootView.findViewById(R.id.bdp_auth_dialog_container)
        mTitleContainer = rootView.findViewById(R.id.bdp_auth_dialog_title_container)
        mAppIcon = rootView.findViewById(R.id.bdp_auth_dialog_app_icon)
        mTitle = rootView.findViewById(R.id.bdp_auth_dialog_app_name)
        mSubTitle = rootView.findViewById(R.id.bdp_auth_dialog_title_hint)
        mContentContainer = rootView.findViewById(R.id.bdp_auth_dialog_content_container)
        mBottomContainer = rootView.findViewById(R.id.bdp_auth_dialog_bottom_container)
        mRememberChoiceContainer = rootView.findViewById(R.id.bdp_auth_always_choice_container)
        mRememberChoiceCb = rootView.findViewById(R.id.bdp_auth_always_choice_item)
        mAllowButton = rootView.findViewById(R.id.bdp_auth_dialog_allow)
        mCancelButton = rootView.findViewById(R.id.bdp_auth_dialog_cancel)
        mBottomExtraContainer = rootView.findViewById(R.id.bdp_auth_bottom_extra_container)
        mLlPrivacyPolicy = rootView.findViewById(R.id.bdp_auth_permission_privacy_policy)
        mTvPrivacyPolicy = rootView.findViewById(R.id.bdp_auth_privacy_policy_app_name)
        mTvPrivacyPolicyHint = rootView.findViewById(R.id.microapp_m_tv_privacy_policy_hint)
        mInnerTitleContainer = rootView.findViewById(R.id.bdp_auth_ll_title_container)
        mIvPrivacyProtected = rootView.findViewById(R.id.bdp_auth_iv_privacy_protocol)
        mPrivacyProtocolContainer = rootView.findViewById(R.id.bdp_auth_privacy_protocol_container)
        mPrivacyProtocolCb = rootView.findViewById(R.id.bdp_auth_privacy_protocol_cb)

        configView()

        // With several permissions, item width is estimated before layout from the style's max
        // width, or the screen width, minus 32dp. For example, a max width of 1080 px at density 3
        // gives 984 px.
        if (property.permissionInfo.size > 1) {
            val authDialogStyle = AuthDialogUtil.getAdjustMultiPermissionDialogStyle(activity)
            // Without a max width the screen width bounds the items
            val criticalWidth = if (authDialogStyle.maxWidth <= 0) {
                DevicesUtil.getScreenWidth(activity)
            } else {
                authDialogStyle.maxWidth
            }
            updateMultiItemWidth(criticalWidth - UIUtils.dip2Px(activity, 32f).toInt())
        } else {
            mSingleAuth = true
        }

        // Called after the first updateMultiItemWidth, so any width an override stored there is
        // already set while the content inflates.
        val contentView = renderSub(inflater)
        mContentContainer.addView(contentView)
        measureAuthView()

        return rootView
    }

    /**
     * Reads only property and mStyle, and wires every click listener. Clicks later read
     * mSingleAuth and the listeners at the time of the tap.
     */
    private fun configView() {
        // The subscribe-message type uses its own size limits. Its content gets height 0 and
        // weight 1, so it fills whatever space the root has left.
        if (property.authViewType == 4) {
            val authDialogStyle = AuthDialogUtil.getAdjustSubscribeMsgPermissionDialogStyle(activity)
            mRootContainer.setMaxWidthAndHeight(authDialogStyle.maxWidth, authDialogStyle.maxHeight)
            // Null params fall back to new MATCH_PARENT params, and height and weight are forced
            // either way.
            val contentLayoutParams = mContentContainer.layoutParams as LinearLayout.LayoutParams?
                ?: LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            mContentContainer.layoutParams = contentLayoutParams.apply {
                height = 0
                weight = 1f
            }
        } else {
            val authDialogStyle = AuthDialogUtil.getAdjustMultiPermissionDialogStyle(activity)
            mRootContainer.setMaxWidthAndHeight(authDialogStyle.maxWidth, authDialogStyle.maxHeight)
        }

        // Config AppIcon view
        if (!TextUtils.isEmpty(property.appIconURL)) {
            // The non-null assertion holds because TextUtils.isEmpty is true for null.
            val uri = Uri.parse(property.appIconURL!!)
            BdpManager.getInst().getService(BdpImageService::class.java).loadImage(
                activity, BdpLoadImageOptions(uri)
                    .bitmapLoadCallback(object : BdpBitmapLoadCallback {
                        // A failed load hides the icon, while success needs no extra work because
                        // the image service draws into mAppIcon.
                        override fun onFail(e: Exception) {
                            mAppIcon.visibility = View.GONE
                        }

                        override fun onSuccess() {}
                    })
                    .into(mAppIcon)
            )
        } else {
            mAppIcon.visibility = View.GONE
        }
        mAppIcon.setBorderColor(Color.WHITE)
        mAppIcon.setBorderWidth(UIUtils.dip2Px(activity, 2f))
        mStyle.cornerRadius.apply {
            // Either the icon is drawn as an oval, or its radius is the layout height times the
            // ratio. For example, 120 px times 0.25 gives 30 px.
            if (isRatioOval(appLogoCornerRadiusRatio)) {
                mAppIcon.setIsOval(true)
            } else {
                val logoHeight = mAppIcon.layoutParams.height
                mAppIcon.setCornerRadius((logoHeight * appLogoCornerRadiusRatio).toInt())
            }
        }

        // Config title/subTitle
        mTitle.text = property.authTitleText
        // The leading space keeps the subtitle apart from the title text.
        mSubTitle.text = " ${property.authSubTitleText}"

        // Config privacy policy
        val privacyPolicyConfig = property.privacyPolicyConfig
        if (null != privacyPolicyConfig) {
            UIUtils.setViewVisibility(mLlPrivacyPolicy, View.VISIBLE)
            // Custom text replaces only the hint and leaves the app-name view as it is. Otherwise
            // the app name and the suffix are shown, with the string resource used when the suffix
            // is null.
            if (!TextUtils.isEmpty(privacyPolicyConfig.customerText)) {
                mTvPrivacyPolicyHint.text = privacyPolicyConfig.customerText
            } else {
                mTvPrivacyPolicy.text = privacyPolicyConfig.appName ?: ""
                mTvPrivacyPolicyHint.text = privacyPolicyConfig.privacyPolicySuffix
                    ?: UIUtils.getString(activity, R.string.bdp_auth_permission_privacy_policy)
            }

            mLlPrivacyPolicy.setOnClickListener {
                mEventListener?.onAuthEvent(AuthEvent.EVENT_PRIVACY_POLICY_CLICK, null)
            }
        }

        // The lazy delegate loads the shake only on the first blocked allow tap and reuses it
        // afterwards. CycleInterpolator(3f) repeats the motion three times.
        val remindAnimation by lazy {
            AnimationUtils.loadAnimation(
                activity.applicationContext,
                R.anim.microapp_i_horizontal_shake
            ).apply {
                interpolator = CycleInterpolator(3f)
            }
        }

        // Config allow button
        mAllowButton.setOnClickListener {
            // An unchecked protocol box blocks granting. Only the animation runs, and no listener
            // is called.
            if (property.prePosePrivacyProtocol && !mPrivacyProtocolCb.isChecked) {
                mPrivacyProtocolContainer.startAnimation(remindAnimation)
            } else {
                // With several permissions, this handler reports nothing.
                if (mSingleAuth) {
                    // Only the first permission's key is reported, marked granted.
                    val permissionKey = property.permissionInfo[0].permissionKey
                    mResultListener?.onGranted(
                        listOf(
                            AppAuthResultListener.PermissionEntity(
                                permissionKey,
                                true
                            )
                        ), null
                    )
                }
            }
        }
        mAllowButton.text = property.allowText
        mAllowButton.setTextColor(mStyle.color.positiveTextColor)
        mAllowButton.isActivated = true
        // The background from the layout is cast to GradientDrawable, and the cast throws if the
        // drawable is of any other type.
        with(mAllowButton.background as GradientDrawable) {
            cornerRadius = mStyle.cornerRadius.buttonCornerRadius.toFloat()
            setColor(mStyle.color.positiveBackgroundColor)
        }

        // Config cancel button
        mCancelButton.setOnClickListener {
            if (mSingleAuth) {
                // Mirrors allow: the first permission is reported as denied, and only in single
                // mode.
                val permissionKey = property.permissionInfo[0].permissionKey
                mResultListener?.onDenied(
                    listOf(
                        AppAuthResultListener.PermissionEntity(
                            permissionKey,
                            false
                        )
                    ), null
                )
            }
        }
        mCancelButton.text = property.cancelText
        mCancelButton.setTextColor(mStyle.color.negativeTextColor)
        with(mCancelButton.background as GradientDrawable) {
            cornerRadius = mStyle.cornerRadius.buttonCornerRadius.toFloat()
            setColor(mStyle.color.negativeBackgroundColor)
        }

        // Config privacy tip
        mIvPrivacyProtected.visibility = mStyle.layout.userPrivacyTipVisibility
        mIvPrivacyProtected.setOnClickListener {
            mEventListener?.onAuthEvent(AuthEvent.EVENT_PRIVACY_PROTECTED_CLICK, null)
        }

        // The remember-choice box uses positiveColor and white, while the protocol box below uses
        // a transparent second colour.
        mRememberChoiceCb.setCheckBoxBackgroundColor(
            mStyle.color.positiveColor,
            activity.resources.getColor(R.color.bdp_auth_white)
        )

        // Config bottom extra container
        mBottomExtraContainer.visibility = mStyle.layout.bottomLayoutVisibility

        // Config prePosePrivacyProtocol
        if (property.prePosePrivacyProtocol) {
            UIUtils.setViewVisibility(mPrivacyProtocolContainer, View.VISIBLE)
            val allowCollectHint =
                UIUtils.getString(activity.applicationContext, R.string.bdp_allow_collect_user_info)
            // The title text is substituted into the resource's format string.
            val fullHint = String.format(allowCollectHint, property.authTitleText)
            val spannableString = SpannableString.valueOf(fullHint)
            // The clickable, link-coloured, non-underlined span runs from index 7 to the end, so
            // the text before index 7 stays plain.
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mEventListener?.onAuthEvent(AuthEvent.EVENT_PRIVACY_PROTOCOL_CLICK, null)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = activity.resources.getColor(R.color.bdp_auth_link)
                    ds.isUnderlineText = false
                }
            }, 7, fullHint.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // Both drawables are kept so that toggling the checkbox can swap allow between its own
            // look and the cancel look.
            val enableDrawable = mAllowButton.background as GradientDrawable
            val disableDrawable = mCancelButton.background as GradientDrawable
            // Cleared before the listener is attached, so no change callback fires for this
            // initial state.
            mPrivacyProtocolCb.isChecked = false
            mAllowButton.background = disableDrawable
            mAllowButton.setTextColor(mStyle.color.negativeTextColor)
            mPrivacyProtocolCb.setCheckBoxBackgroundColor(
                mStyle.color.positiveColor,
                activity.resources.getColor(R.color.bdp_auth_transparent)
            )
            mPrivacyProtocolCb.setItemNameWithClickableSpan(spannableString)
            mPrivacyProtocolCb.setOnCheckedChangeListener(object : CheckItemView.OnCheckedChangedListener {
                override fun onCheckedChanged(itemView: CheckItemView, checked: Boolean) {
                    if (checked) {
                        mAllowButton.background = enableDrawable
                        mAllowButton.setTextColor(mStyle.color.positiveTextColor)
                    } else {
                        mAllowButton.background = disableDrawable
                        mAllowButton.setTextColor(mStyle.color.negativeTextColor)
                    }
                }
            })
        }

        val paddingDp = mStyle.layout.contentPadding
        val leftPadding = UIUtils.dip2Px(activity, paddingDp.left.toFloat()).toInt()
        val topPadding = UIUtils.dip2Px(activity, paddingDp.top.toFloat()).toInt()
        val rightPadding = UIUtils.dip2Px(activity, paddingDp.right.toFloat()).toInt()
        // Only the bottom padding keeps the layout's existing value and adds the style padding to
        // it. For example, 8dp at density 2 gives 16 px, and adding an existing 10 px gives 26 px.
        // The other three sides are replaced.
        var bottomPadding = UIUtils.dip2Px(activity, paddingDp.bottom.toFloat()).toInt()
        bottomPadding += mContentContainer.paddingBottom
        mContentContainer.setPadding(
            leftPadding,
            topPadding,
            rightPadding,
            bottomPadding
        )
    }

    /**
     * Receives the same inflater as the root. The returned view is added to mContentContainer.
     */
    abstract fun renderSub(inflater: LayoutInflater): View

    /**
     * Does nothing by default. It is called from render only with several permissions, and always
     * from the posted measure pass.
     */
    open fun updateMultiItemWidth(width: Int) { }

    fun setEventListener(listener: AuthViewEventListener) {
        mEventListener = listener
    }

    fun setResultListener(listener: AppAuthResultListener) {
        mResultListener = listener
    }

    /**
     * Every event raised in this class passes null as data.
     */
    interface AuthViewEventListener {
        fun onAuthEvent(event: AuthEvent, data: String?)
    }

    companion object {
        private const val TAG = "BaseAuthView"
    }
}
