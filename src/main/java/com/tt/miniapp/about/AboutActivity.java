/*
 * Shows an About screen for a mini app and acts as the view for an AboutPresenter. It renders the
 * subtitle and AboutInfo passed to setSubtitle and updateAboutInfo. onCreate creates and inits the
 * presenter before initViews, because initViews may call presenter.showDebugInfo. It runs
 * initViews before presenter.start so the view fields exist before any data is shown. Ten quick
 * taps on the app name show debug info and ask the server for a version switch. When the server
 * enables it, the switch stores its state per app id in KvStorage. Language changes re-apply the
 * localized labels.
 */
package com.tt.miniapp.about;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.appbase.base.language.LanguageChangeListener;
import com.bytedance.bdp.appbase.base.language.LocaleManager;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.chain.ChainCallback;
import com.bytedance.bdp.appbase.chain.ChainFlow;
import com.bytedance.bdp.appbase.chain.ChainTask;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.appbase.netapi.base.NetResult;
import com.bytedance.bdp.appbase.res.AppResources;
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar;
import com.bytedance.bdp.appbase.ui.image.RoundedImageView;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService;
import com.bytedance.gen.net.api.request.model.LatestSwitchApi;
import com.bytedance.gen.net.api.request.model.LatestSwitchParams;
import com.bytedance.gen.net.api.request.model.LatestSwitchResult;
import com.tt.miniapp.AppAnims;
import com.tt.miniapp.AppColors;
import com.tt.miniapp.AppDrawables;
import com.tt.miniapp.AppIds;
import com.tt.miniapp.AppLayouts;
import com.tt.miniapp.AppStrings;
import com.tt.miniapp.activity.BaseActivity;
import com.tt.miniapp.container.ContainerHelper;
import com.tt.miniapp.storage.KvStorage;
import com.tt.miniapp.util.DebugSettings;
import com.tt.miniapp.view.AppbrandSwitch;
import com.tt.miniapp.view.TitleBarFactory;
import com.tt.miniapp.view.ViewStyleUtil;
import com.tt.miniapphost.util.ResourceUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AboutActivity extends BaseActivity implements LanguageChangeListener, AboutView {

    private TextView appNameText;
    private RoundedImageView logoImage;
    private ImageView backIcon;

    private LinearLayout updateLayout;
    private TextView feedbackText;
    private Button actionButton;

    private TextView copyrightText;
    private TextView privacyText;
    private TextView versionText;

    private LinearLayout extraInfoLayout;
    private TextView extraInfoText;
    private TextView subtitleText;

    /**
     * Assigned in onCreate. onDestroy still checks it for null before destroying it.
     */
    private AboutPresenter presenter;

    /// version type switch
    private LinearLayout versionSwitchLayout;
    /**
     * The checked state mirrors the KvStorage value for this app id. Checked means the stored
     * value is latest.
     */
    private AppbrandSwitch versionSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, whose findViewById calls need this layout inflated.
        setContentView(AppLayouts.activity_about);

        presenter = new AboutPresenter();
        String uniqueId = getIntent().getStringExtra("key_unique_id");
        // Defaults to -1 when the intent has no renderViewId extra. The unique id may be null when
        // its extra is missing.
        int idx = getIntent().getIntExtra("renderViewId", -1);
        presenter.init(this, this, this, uniqueId, idx);

        initViews();
        presenter.start();
        bindClickListeners();
        // Paired with the unregister call in onDestroy, so onLanguageChange only reaches views
        // while the activity is alive.
        LocaleManager.getInst().registerLangChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistered before the presenter is destroyed, so no language callback can touch the
        // views during teardown.
        LocaleManager.getInst().unregisterLangChangeListener(this);
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * The back icon and the update row share one listener that forwards to the presenter. The
     * action button only behaves like the back key.
     */
    private void bindClickListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemClick();
                // overridePendingTransition applies to the activity start or finish issued just
                // before it, so it must follow onItemClick.
                overridePendingTransition(ResourceUtils.getEnterAnim(), AppAnims.stay_still);
            }
        };
        backIcon.setOnClickListener(clickListener);
        updateLayout.setOnClickListener(clickListener);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Asks the server whether the latest-version switch is enabled for this app and device. It
     * sends an empty string for a null app id or device id. If the switch is enabled, it shows and
     * wires the switch and then runs onSuccess, which may be null.
     */
    private void loadVersionSwitch(Runnable onSuccess) {
        String appId = getIntent().getStringExtra("appid");
        String deviceId = BdpAppInfoUtil.getInstance().getDeviceId();
        ChainTask task = new LatestSwitchApi()
                .request(new LatestSwitchParams(appId == null ? "" : appId, deviceId == null ? "" : deviceId));
        // Delivers the result on the main thread, because the callback below changes views.
        task.observeOnMain();
        task.bindLifecycle(this);
        task.map(new ChainCallback<NetResult<LatestSwitchResult>, Object>() {
                    @Override
                    public Object onResult(NetResult<LatestSwitchResult> result, ChainFlow chain) {
                        // A null data or a disabled switch counts as failure. The switch layout
                        // then stays hidden and onSuccess is not run. The return value of map is
                        // not used.
                        if (result.data == null || !result.data.switchInfo.enabled) {
                            BdpLogger.e("AboutActivity", "open latest switch fail", result.errInfo.msg);
                            return null;
                        }

                        // Uses current as the default when nothing is stored. The switch starts
                        // checked only when the stored value is latest, so both none and current
                        // leave it unchecked.
                        String stringValue = KvStorage.getString("MiniAppOpenAppVersionTypeFile", appId,
                                SchemaInfo.VersionType.current.name());
                        // Set before the listener is attached, so restoring the stored state does
                        // not write it back to storage.
                        versionSwitch.setChecked(TextUtils.equals(stringValue, SchemaInfo.VersionType.latest.name()));

                        versionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                if (isChecked) {
                                    KvStorage.putString("MiniAppOpenAppVersionTypeFile", appId,
                                            SchemaInfo.VersionType.latest.name());
                                } else {
                                    // Unchecking stores none rather than the default current.
                                    // After the user turns the switch off, the stored value
                                    // therefore differs from the unset state.
                                    KvStorage.putString("MiniAppOpenAppVersionTypeFile", appId,
                                            "none");
                                }
                            }
                        });
                        versionSwitchLayout.setVisibility(View.VISIBLE);

                        BdpLogger.i("AboutActivity", "open latest switch success");

                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                        return null;
                    }
                })
                .start();
    }

    private void initViews() {
        // init container
        ContainerHelper containerBuilder = new ContainerHelper(this, createContainerOptions());
        // Immersive, light-mode container. Its status bar color comes from createContainerOptions.
        containerBuilder.setImmersive(true);
        containerBuilder.setLightMode(true);

        logoImage = findViewById(AppIds.about_logo);
        appNameText = findViewById(AppIds.about_app_name);
        copyrightText = findViewById(AppIds.about_copyright);
        privacyText = findViewById(AppIds.about_privacy);
        versionText = findViewById(AppIds.about_version);
        extraInfoLayout = findViewById(AppIds.about_extra_info_layout);
        extraInfoText = findViewById(AppIds.about_extra_info);
        updateLayout = findViewById(AppIds.about_update_layout);
        feedbackText = findViewById(AppIds.about_feedback);
        backIcon = findViewById(AppIds.about_back_icon);
        actionButton = findViewById(AppIds.about_action_button);
        // Captured as finals so the layout listener below can reuse the same style values.
        final String primaryColor = BdpCustomUiConfig.getPositiveColor();
        final String textColor = BdpCustomUiConfig.getPositiveItemNegativeTextColor();
        final int cornerRadius = BdpCustomUiConfig.getBtnCornerRadius();
        final float logoCornerRatio = BdpCustomUiConfig.getMicroAppLogoCornerRadiusRatio();
        ViewStyleUtil.setButtonStyle(actionButton, primaryColor, textColor, cornerRadius);
        // Stays hidden until updateAboutInfo receives non-empty extra info.
        extraInfoLayout.setVisibility(View.GONE);

        versionSwitchLayout = findViewById(AppIds.about_version_switch_layout);
        versionSwitch = findViewById(AppIds.about_version_switch);

        // The logo's measured height is known only after layout. The listener removes itself on
        // its first call, so it runs once. The radius is height × ratio: an 80 px logo with a
        // ratio of 0.25 gets 20 px corners. The button style is applied a second time at that
        // point.
        logoImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                logoImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewStyleUtil.setCornerRadius(logoImage, (int) (logoImage.getMeasuredHeight() * logoCornerRatio));
                ViewStyleUtil.setButtonStyle(actionButton, primaryColor, textColor, cornerRadius);
            }
        });

        subtitleText = findViewById(AppIds.about_subtitle);
        subtitleText.setVisibility(View.VISIBLE);

        // In debug builds with debug settings enabled, debug info shows at once and the tap
        // gesture is never installed.
        if (DebugUtil.debug() && DebugSettings.isEnabled()) {
            presenter.showDebugInfo();
        } else {
            // tapping the app name repeatedly reveals the debug info and the version switch
            appNameText.setOnClickListener(new RapidClickListener(10, 300) {
                @Override
                void onRapidClick(View v) {
                    presenter.showDebugInfo();
                    loadVersionSwitch(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is removed only after the switch loads. If the request
                            // fails, later tap series call showDebugInfo again and retry the
                            // request.
                            appNameText.setClickable(false);
                            appNameText.setOnClickListener(null);
                        }
                    });
                }
            });
        }

        // The title bar's back action finishes the activity with the exit animation. 0 means no
        // animation for the screen that is revealed.
        final BdpTitleBar aboutTitleBar = TitleBarFactory.create(this,
                getString(AppStrings.about_title), new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View v) {
                        finish();
                        overridePendingTransition(0, ResourceUtils.getExitAnim());
                        return Unit.INSTANCE;
                    }

                });
        ViewGroup container = findViewById(AppIds.about_root);
        // Index 0 puts the title bar above every other child of the root.
        container.addView(aboutTitleBar.getTitleBarView(), 0);
    }

    /**
     * Protected so subclasses can change the container setup. It enables the colored status bar
     * using the app's status_bar_color.
     */
    protected ContainerHelper.Options createContainerOptions() {
        ContainerHelper.Options options = new ContainerHelper.Options();
        options.setEnabled(true);

        options.setColor(AppResources.getColor(AppColors.status_bar_color));

        return options;
    }

    @Override
    public void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }

    @Override
    public void onLanguageChange() {
        TextView title = findViewById(AppIds.title_bar_title);
        title.setText(getString(AppStrings.about_title));
        appNameText.setText(getString(AppStrings.about_app_name));
        copyrightText.setText(getString(AppStrings.about_copyright));
        privacyText.setText(getString(AppStrings.about_privacy));
        actionButton.setText(getString(AppStrings.about_action));
    }

    @Override
    public void updateAboutInfo(AboutInfo aboutInfo) {
        if (!TextUtils.isEmpty(aboutInfo.iconUrl)) {
            BdpLoadImageOptions options = new BdpLoadImageOptions(Uri.parse(aboutInfo.iconUrl)).into(logoImage);
            BdpManager.getInst().getService(BdpImageService.class).loadImage(this, options);
        } else {
            logoImage.setImageDrawable(AppResources.getDrawable(AppDrawables.default_app_icon));
        }

        if (!TextUtils.isEmpty(aboutInfo.appName)) {
            appNameText.setText(aboutInfo.appName);
        }
        if (!TextUtils.isEmpty(aboutInfo.versionName)) {
            versionText.setText(aboutInfo.versionName);
        }
        if (!TextUtils.isEmpty(aboutInfo.extraInfo)) {
            // isShown is true only if the view and all its ancestors are visible. The visibility
            // calls run only when that state differs from the one wanted.
            if (!extraInfoLayout.isShown()) {
                extraInfoLayout.setVisibility(View.VISIBLE);
            }
            extraInfoText.setText(aboutInfo.extraInfo);
        } else {
            if (extraInfoLayout.isShown()) {
                extraInfoLayout.setVisibility(View.GONE);
            }
        }
        // If showFeedbackInfo is true and feedbackInfo is non-empty, that text is shown. If
        // showFeedbackInfo is false and fallbackFeedbackInfo is non-empty, the default resource
        // string is shown, not the fallback text itself. In every other case the feedback text
        // keeps its current value.
        if (aboutInfo.showFeedbackInfo && !TextUtils.isEmpty(aboutInfo.feedbackInfo)) {
            feedbackText.setText(aboutInfo.feedbackInfo);
        } else if (!aboutInfo.showFeedbackInfo && !TextUtils.isEmpty(aboutInfo.fallbackFeedbackInfo)) {
            feedbackText.setText(getString(AppStrings.about_feedback_default));
        }
    }

    /**
     * Calls onRapidClick once maxClickCount taps arrive, each within intervalMillis of the one
     * before. With (10, 300), a gap of 301 ms restarts the count at 1.
     */
    private abstract static class RapidClickListener implements View.OnClickListener {
        private final int maxClickCount;
        private final long intervalMillis;
        private int clickCount;
        private long lastClickTime;

        private RapidClickListener(int maxClickCount, long intervalMillis) {
            this.maxClickCount = maxClickCount;
            this.intervalMillis = intervalMillis;
        }

        @Override
        public final void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            // A count of 0 means a series has just fired or none has started. Either way the tap
            // begins a new series, even if it came within the interval.
            if (now - lastClickTime > intervalMillis || clickCount == 0) {
                lastClickTime = now;
                clickCount = 1;
            } else {
                lastClickTime = now;
                clickCount++;
            }
            if (clickCount >= maxClickCount) {
                onRapidClick(v);
                // Resetting after firing means a further ten quick taps are needed to fire again.
                clickCount = 0;
            }
        }

        abstract void onRapidClick(View view);
    }
}
