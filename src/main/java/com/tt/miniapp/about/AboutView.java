/*
 * Builds the mini app's About menu page. The constructor inflates and wires the layout, drives the
 * page's own lifecycle up to resumed, and then asks AboutService for the app's info, which comes
 * back through showTargetView. showTargetView fills the header fields on the main thread and binds
 * the subject-info clicks, which open a MicroAppSubjectInfoView. Ten quick taps on the app name
 * reveal debug text and query the server for an open-latest switch, whose state is stored per app
 * id in ProcessSpData. Most methods first let PatchProxy handle the call and return early if it
 * reports that it did.
 */
package com.tt.miniapp.about;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.chain.Flow;
import com.bytedance.bdp.appbase.chain.ICnCall;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.appbase.netapi.base.NetResult;
import com.bytedance.bdp.appbase.ui.image.RoundedImageView;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.network.request.AppApiRequester;
import com.bytedance.bdp.network.request.DebugResponse;
import com.bytedance.bdp.network.request.QueryParams;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;
import com.tt.miniapp.database.ProcessSpData;
import com.tt.miniapp.debug.DebugInfoUtil;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.titlemenu.item.MenuPage;
import com.tt.miniapp.util.ChannelUtil;
import com.tt.miniapp.view.AppbrandSwitch;
import com.tt.miniapp.view.SubPageTitleBarKt;
import com.tt.miniapp.view.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

/**
 * Acts as its own LifecycleOwner: getLifecycle returns the registry this class drives, so anything
 * observing it follows this page from construction until onDestroy.
 */
public class AboutView extends MenuPage implements LifecycleOwner, IAboutView {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "AboutView";
    /**
     * Owned by this view. It is moved up to RESUMED in the constructor and to ON_DESTROY in onDestroy.
     */
    private final LifecycleRegistry aboutViewLifecycle = new LifecycleRegistry(this);
    /**
     * Read once in the constructor from the app info; it keys both the open-latest request and the
     * stored version-type entry.
     */
    private final String appId;
    /**
     * Current web view id captured at construction and passed to DebugInfoUtil when debug text is
     * generated.
     */
    private final int renderViewId;
    private Button btnBackMiniapp;
    private RoundedImageView ivMiniappIcon;
    private ImageView ivMiniappInfoGoto;
    private LinearLayout lyDirectOpenTest;
    private LinearLayout lyServiceCategory;
    private LinearLayout lySubjectInformation;
    private TextView mDebugInfoView;
    private AppbrandSwitch switchOpenTest;
    private TextView tvMiniappCategory;
    private TextView tvMiniappName;
    private TextView tvMiniappSummary;
    private TextView tvSubjectInfor;

    /**
     * ****************************** Lifecycle START ******************************
     */
    @Override
    public Lifecycle getLifecycle() {
        return aboutViewLifecycle;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69364).isSupported) {
            return;
        }
        // Moving the registry straight from RESUMED to DESTROYED makes it dispatch ON_PAUSE,
        // ON_STOP and ON_DESTROY to its observers in that order.
        aboutViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * ****************************** Lifecycle END ******************************
     */
    private void initAboutView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69363).isSupported) {
            return;
        }
        // Because attachToRoot is true, inflate returns targetView itself, so the scroll listener
        // and canScrollVertically below act on targetView.
        final ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.microapp_m_activity_about, this.targetView, true);
        this.btnBackMiniapp = rootView.findViewById(R.id.microapp_m_btn_back);
        this.ivMiniappIcon = rootView.findViewById(R.id.microapp_m_iv_icon);
        this.tvMiniappName = rootView.findViewById(R.id.microapp_m_tv_name);
        this.tvMiniappSummary = rootView.findViewById(R.id.microapp_m_tv_summary);
        this.lyServiceCategory = rootView.findViewById(R.id.microapp_m_service_category);
        this.tvMiniappCategory = rootView.findViewById(R.id.tv_miniapp_category);
        this.lySubjectInformation = rootView.findViewById(R.id.ly_subject_information);
        this.tvSubjectInfor = rootView.findViewById(R.id.microapp_m_tv_subject_infor);
        this.ivMiniappInfoGoto = rootView.findViewById(R.id.microapp_m_iv_info_goto);
        this.btnBackMiniapp = rootView.findViewById(R.id.microapp_m_btn_back);
        this.mDebugInfoView = rootView.findViewById(R.id.microapp_m_debug_info);
        this.lyDirectOpenTest = rootView.findViewById(R.id.microapp_m_open_latest_microapp);
        this.switchOpenTest = rootView.findViewById(R.id.microapp_m_open_latest_switch);
        // The title bar's back arrow and the bottom back button both call onBackPressed(100), so
        // they leave the page the same way.
        addHeader(SubPageTitleBarKt.initSubPageTitleBar(getContext(),
                ResUtils.getString(
                        R.string.microapp_m_about),
                new Function1<View, Unit>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Unit invoke(View view) {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 69350);
                        if (proxy.isSupported) {
                            return (Unit) proxy.result;
                        }
                        AboutView.this.onBackPressed(100);
                        return Unit.INSTANCE;
                    }
                }));
        this.btnBackMiniapp.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 69351).isSupported) {
                    return;
                }
                AboutView.this.onBackPressed(100);
            }
        });
        // In debug local-test builds the debug text is filled at once; in other builds it is
        // filled only after the tap gesture on the name.
        if (DebugUtil.debug() && ChannelUtil.isLocalTest()) {
            updateDebugInfo(DebugInfoUtil.INSTANCE.generateDebugInfo(this.bdpAppContext, this.renderViewId));
        }
        // Fires after 10 taps on the app name, each within 300 ms of the previous one.
        this.tvMiniappName.setOnClickListener(new MultipleTimesClickListener(10, 300) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            void onMultipleClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 69353).isSupported) {
                    return;
                }
                // Skips regenerating the text when the debug local-test branch above already
                // filled it during setup.
                if (!DebugUtil.debug() || !ChannelUtil.isLocalTest()) {
                    AboutView.this.updateDebugInfo(
                            DebugInfoUtil.INSTANCE.generateDebugInfo(AboutView.this.bdpAppContext, AboutView.this.renderViewId));
                }
                // The runnable runs only when the server enables the switch; it then detaches this
                // listener so further taps do nothing.
                AboutView.this.initOpenLatestVisionView(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69352).isSupported) {
                            return;
                        }
                        AboutView.this.tvMiniappName.setClickable(false);
                        AboutView.this.tvMiniappName.setOnClickListener(null);
                    }
                });
            }
        });
        // Captured as finals so the one-shot layout listener below can apply the same button style
        // again once sizes are known.
        final String finalPositiveColor = BdpCustomUiConfig.getPositiveColor();
        final String finalMediumColor = BdpCustomUiConfig.getPositiveItemNegativeTextColor();
        final int finalBtnCornerRadius = BdpCustomUiConfig.getBtnCornerRadius();
        final float finalAppLogoCornerRadiusRatio = BdpCustomUiConfig.getMicroAppLogoCornerRadiusRatio();
        ViewUtils.setButtonStyle(this.btnBackMiniapp, finalPositiveColor, finalMediumColor, finalBtnCornerRadius);
        this.ivMiniappIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69354).isSupported) {
                    return;
                }
                // Removed before styling so the styling runs only on the first layout pass.
                AboutView.this.ivMiniappIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The corner radius scales with the measured icon height and is truncated to int,
                // for example a height of 120 with a ratio of 0.25 gives a radius of 30.
                ViewUtils.setImageViewStyle(AboutView.this.ivMiniappIcon, (int) (((float) AboutView.this.ivMiniappIcon.getMeasuredHeight()) * finalAppLogoCornerRadiusRatio));
                ViewUtils.setButtonStyle(AboutView.this.btnBackMiniapp, finalPositiveColor, finalMediumColor, finalBtnCornerRadius);
            }
        });
        // Always made visible; its text stays as the layout defines it until updateDebugInfo sets
        // it.
        this.mDebugInfoView.setVisibility(View.VISIBLE);
        rootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollChanged() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69355).isSupported) {
                    return;
                }
                // Reports scroll-top as true when the root cannot scroll further up, that is, when
                // it sits at its top.
                AboutView.this.mRefreshLayout.setScrollTop(!rootView.canScrollVertically(-1));
            }
        });
    }

    private void bindListener(final AboutInfo aboutInfo) {
        if (PatchProxy.proxy(new Object[]{aboutInfo}, this, changeQuickRedirect, false, 69361).isSupported) {
            return;
        }
        // One listener serves both the arrow and the subject row, and it reads the aboutInfo
        // captured when bindListener ran.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 69356).isSupported) {
                    return;
                }
                String icon = aboutInfo.icon;
                String name = aboutInfo.name;
                // Corporate apps pass corp_name even when it is empty; other apps pass the
                // localized personal label.
                String subjectName = aboutInfo.is_corp ? aboutInfo.corp_name : AboutView.this.getContext().getString(R.string.bdpapp_m_personal);
                String service_category = aboutInfo.service_category;
                String version = aboutInfo.version;
                Long updateTime = aboutInfo.update_time;
                ArrayList<String> domains = aboutInfo.domains;
                // Opens the subject detail page through the view window root of the app's
                // MiniAppViewService.
                AboutView.this.bdpAppContext.getService(MiniAppViewService.class).getViewWindowRoot().navigateToMenuItemView(new MicroAppSubjectInfoView(AboutView.this.bdpAppContext, icon, name, subjectName, service_category, version, updateTime, domains));
            }
        };
        this.ivMiniappInfoGoto.setOnClickListener(clickListener);
        this.lySubjectInformation.setOnClickListener(clickListener);
    }

    private void initOpenLatestVisionView(final Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 69359).isSupported) {
            return;
        }
        // Sends the app id and device id, delivers the result on the main thread, and handles it
        // in the mapped call; start() launches the chain.
        new AppApiRequester().request(new QueryParams(this.appId, BdpAppInfoUtil.getInstance().getDeviceId())).runOnMain().map(new ICnCall<NetResult<DebugResponse>, Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call(NetResult<DebugResponse> result, Flow flow) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result, flow}, this, changeQuickRedirect, false, 69349);
                if (proxy.isSupported) {
                    return proxy.result;
                }
                // A missing payload or a disabled open-latest flag leaves the switch row hidden
                // and only logs the error message.
                if (result.data == null || !result.data.openLatestInfo.enabled) {
                    BdpLogger.e(AboutView.TAG, "open latest switch fail", result.errInfo.msg);
                } else {
                    // When nothing is stored for this app id the value defaults to the "current"
                    // version type, so the switch starts unchecked.
                    String versionType = ProcessSpData.getString("MiniAppOpenAppVersionTypeFile", AboutView.this.appId, SchemaInfo.VersionType.current.name());
                    // The checked state is set before the listener is attached, so restoring the
                    // saved state does not write it back to storage.
                    AboutView.this.switchOpenTest.setChecked(TextUtils.equals(versionType, SchemaInfo.VersionType.latest.name()));
                    AboutView.this.switchOpenTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 69348).isSupported) {
                                return;
                            }
                            // Checking stores "latest" for this app id; unchecking stores "none"
                            // rather than "current", and either value reads back as unchecked
                            // unless it is "latest".
                            if (isChecked) {
                                ProcessSpData.saveSpData("MiniAppOpenAppVersionTypeFile", AboutView.this.appId, SchemaInfo.VersionType.latest.name());
                            } else {
                                ProcessSpData.saveSpData("MiniAppOpenAppVersionTypeFile", AboutView.this.appId, "none");
                            }
                        }
                    });
                    AboutView.this.lyDirectOpenTest.setVisibility(View.VISIBLE);
                    BdpLogger.i(AboutView.TAG, "open latest switch success");
                    // Runs only on the success branch, after the row has been shown.
                    Runnable callback = runnable;
                    if (callback != null) {
                        callback.run();
                    }
                }
                return null;
            }
        }).start();
    }

    public void showAboutView(AboutInfo aboutInfo) {
        if (PatchProxy.proxy(new Object[]{aboutInfo}, this, changeQuickRedirect, false, 69362).isSupported) {
            return;
        }
        // An empty icon URL falls back to the bundled default icon; a non-empty one is loaded
        // through the host image service.
        if (!TextUtils.isEmpty(aboutInfo.icon)) {
            BdpManager.getInst().getService(BdpImageService.class).loadImage(getContext(), new BdpLoadImageOptions(Uri.parse(aboutInfo.icon)).into(this.ivMiniappIcon));
        } else {
            this.ivMiniappIcon.setImageDrawable(ResUtils.getDrawable(R.drawable.microapp_m_game_icon_default));
        }
        // Name, summary and category are set only when non-empty, so an empty value keeps whatever
        // the layout shows.
        if (!TextUtils.isEmpty(aboutInfo.name)) {
            this.tvMiniappName.setText(aboutInfo.name);
        }
        if (!TextUtils.isEmpty(aboutInfo.summary)) {
            this.tvMiniappSummary.setText(aboutInfo.summary);
        }
        if (!TextUtils.isEmpty(aboutInfo.service_category)) {
            // The category row is shown only when a category exists.
            this.lyServiceCategory.setVisibility(View.VISIBLE);
            this.tvMiniappCategory.setText(aboutInfo.service_category);
        }
        // Corporate apps with a name show corp_name; personal apps with a non-empty id_name show
        // the generic personal label rather than id_name; in every other case the text stays
        // unchanged.
        if (aboutInfo.is_corp && !TextUtils.isEmpty(aboutInfo.corp_name)) {
            this.tvSubjectInfor.setText(aboutInfo.corp_name);
        } else if (!aboutInfo.is_corp && !TextUtils.isEmpty(aboutInfo.id_name)) {
            this.tvSubjectInfor.setText(ResUtils.getString(R.string.bdpapp_m_personal));
        }
    }

    @Override
    public void showTargetView(final AboutInfo aboutInfo) {
        if (PatchProxy.proxy(new Object[]{aboutInfo}, this, changeQuickRedirect, false, 69365).isSupported) {
            return;
        }
        // Only the field filling is posted to the main thread; bindListener runs right away on the
        // calling thread.
        BdpPool.runOnMain(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69357).isSupported) {
                    return;
                }
                AboutView.this.showAboutView(aboutInfo);
            }
        });
        bindListener(aboutInfo);
    }

    public void updateDebugInfo(String debugInfo) {
        if (PatchProxy.proxy(new Object[]{debugInfo}, this, changeQuickRedirect, false, 69366).isSupported) {
            return;
        }
        this.mDebugInfoView.setText(debugInfo);
    }

    /**
     * appId and renderViewId are assigned before initAboutView because its debug branch reads
     * renderViewId.
     */
    public AboutView(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
        this.appId = bdpAppContext.getAppInfo().getAppId();
        this.renderViewId = bdpAppContext.getService(MiniAppStatusService.class).getCurrentWebViewId();
        initAboutView();
        // The registry is stepped through CREATE, START and RESUME in order, after the views
        // exist.
        aboutViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        aboutViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        aboutViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Passes this page as the IAboutView that receives the fetched info through
        // showTargetView.
        bdpAppContext.getService(AboutService.class).getAndShowAboutInfo(getContext(), this.appId, this, bdpAppContext, true);
    }

    /**
     * Fires {@link #onMultipleClick(View)} once the view has been clicked the given number of times,
     * each click following the previous one within the given interval.
     */
    private static abstract class MultipleTimesClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Greatest gap in milliseconds allowed between two consecutive clicks for them to count in
         * one run.
         */
        private final long INTERVAL_TIME;
        /**
         * Number of clicks in one run needed to fire onMultipleClick.
         */
        private final int TOTAL_TIMES;
        /**
         * Clicks counted in the current run; reset to 0 after firing.
         */
        private int mClickTimes;
        /**
         * elapsedRealtime of the latest counted click.
         */
        private long mLastClickTime;

        abstract void onMultipleClick(View view);

        private MultipleTimesClickListener(int totalTimes, long intervalTime) {
            this.TOTAL_TIMES = totalTimes;
            this.INTERVAL_TIME = intervalTime;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 69358).isSupported) {
                return;
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long sinceLastClick = elapsedRealtime - this.mLastClickTime;
            // A click within the interval, or the first click of a run, adds to the count; a
            // slower click starts a new run at 1. With 300 ms, clicks at 0, 200 and 600 ms leave
            // the count at 1 after the third.
            if (sinceLastClick <= this.INTERVAL_TIME || this.mClickTimes == 0) {
                this.mLastClickTime = elapsedRealtime;
                this.mClickTimes++;
            } else {
                this.mClickTimes = 1;
                this.mLastClickTime = elapsedRealtime;
            }
            // After firing, the count resets to 0, so the next click always starts a fresh run
            // whatever the gap.
            if (this.mClickTimes >= this.TOTAL_TIMES) {
                onMultipleClick(v);
                this.mClickTimes = 0;
            }
        }
    }
}
