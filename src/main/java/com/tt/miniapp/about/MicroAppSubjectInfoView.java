/*
 * Builds the "subject information" menu page for a mini app, showing its icon, name, company name,
 * service category, version, update time, business domains and a privacy-collection link. The
 * constructor stores the given values in fields and then calls initView. initView inflates the
 * layout into targetView and adds a title bar whose back action calls onBackPressed(100). It then
 * fills each view and hides the category and domain rows when their data is empty. The version
 * comes from the app context's app info when that is non-empty, otherwise from the constructor
 * argument. Layout and scroll listeners later fix the icon's corner radius and tell mRefreshLayout
 * whether the page is scrolled to the top.
 */
package com.tt.miniapp.about;

import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdp.appbase.base.language.LanguageChangeListener;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.ui.image.RoundedImageView;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.DateUtils;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService;
import com.tt.miniapp.R;
import com.tt.miniapp.permission.PermissionUtil;
import com.tt.miniapp.titlemenu.item.MenuPage;
import com.tt.miniapp.view.SubPageTitleBarKt;
import com.tt.miniapp.view.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * @desc: 小游戏主体信息
 */
public class MicroAppSubjectInfoView extends MenuPage implements LanguageChangeListener {
    public static final String TAG = "MicroAppSubjectInfoActivity";
    public String icon;
    public String name;
    public String corpName;
    public String serviceCategory;
    public long updateTime;
    public String version;
    /**
     * May be null or empty; initView then hides the domain row instead of failing.
     */
    private final List<String> domains;

    /**
     * updateTime is a boxed Long that is unboxed into the long field, so callers must pass a
     * non-null value; it is read as seconds.
     */
    public MicroAppSubjectInfoView(BdpAppContext context, String icon, String name,
                                   String corpName, String serviceCategory,
                                   String version, Long updateTime, List<String> domains) {
        super(context);
        this.icon = icon;
        this.name = name;
        this.corpName = corpName;
        this.serviceCategory = serviceCategory;
        this.version = version;
        this.updateTime = updateTime;
        this.domains = domains;
        // initView reads every field, so it must run after all assignments above.
        initView();
    }

    private void initView() {
        // With a non-null root, inflate attaches the layout to targetView and returns targetView
        // itself, so the layout params and listeners below apply to that container.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.microapp_m_activity_about_info, targetView);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        RoundedImageView iconImageView = rootView.findViewById(R.id.iv_microapp_icon);
        final float finalLogoCornerRadiusRatio = BdpCustomUiConfig.getMicroAppLogoCornerRadiusRatio();
        // Before the first layout pass the measured height is 0, so this first radius is 0 (ratio
        // 0.25 × 0 = 0); the global-layout listener below reapplies it with the real height, e.g.
        // 0.25 × 120 = 30 px.
        ViewUtils.setImageViewStyle(iconImageView, (int) (iconImageView.getMeasuredHeight() * finalLogoCornerRadiusRatio));
        TextView nameTextView = rootView.findViewById(R.id.tv_microapp_name);
        TextView corpNameTextView = rootView.findViewById(R.id.tv_microapp_corp_name);
        TextView serviceCategoryTextView = rootView.findViewById(R.id.tv_microapp_service_category);
        TextView versionTextView = rootView.findViewById(R.id.tv_version);
        TextView updateTimeTextView = rootView.findViewById(R.id.tv_update_time);
        TextView businessDomainTextView = rootView.findViewById(R.id.tv_microapp_domains);
        LinearLayout categoryLayout = rootView.findViewById(R.id.ly_microapp_service_category);
        LinearLayout domainLayout = rootView.findViewById(R.id.ly_microapp_domains);
        TextView thirdMicroAppsTextView = rootView.findViewById(R.id.microapp_m_tv_third_party_auth);

        addHeader(SubPageTitleBarKt.initSubPageTitleBar(getContext(), ResUtils.getString(R.string.microapp_m_about_subject_information), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                onBackPressed(100);
                return Unit.INSTANCE;
            }
        }).getTitleBarRootView());
        //服务分类隐藏
        if (TextUtils.isEmpty(serviceCategory)) {
            // Hiding the row here also makes the later category check skip setting its text.
            categoryLayout.setVisibility(View.GONE);
        }

        //图片空处理
        if (!TextUtils.isEmpty(icon)) {
            // The host image service loads the icon URI into iconImageView.
            BdpLoadImageOptions options = new BdpLoadImageOptions(Uri.parse(icon)).into(iconImageView);
            BdpManager.getInst().getService(BdpImageService.class)
                    .loadImage(getContext(), options);
        } else {
            // An empty icon URL falls back to the bundled default game icon.
            iconImageView.setImageDrawable(ResUtils.getDrawable(R.drawable.microapp_m_game_icon_default));
        }

        //游戏名称
        if (!TextUtils.isEmpty(this.name)) {
            // Empty values leave the layout's own text in place.
            nameTextView.setText(this.name);
        }
        //游戏主体
        if (!TextUtils.isEmpty(this.corpName)) {
            corpNameTextView.setText(this.corpName);
        }

        //服务分类
        if (!TextUtils.isEmpty(serviceCategory) && categoryLayout.getVisibility() == View.VISIBLE) {
            serviceCategoryTextView.setText(serviceCategory);
        }

        //更新时间
        if (updateTime != 0) {
            // updateTime is in seconds; multiplying by 1000 gives the milliseconds parseDate
            // takes, e.g. 1500000000 becomes 1500000000000.
            updateTimeTextView.setText(DateUtils.parseDate(updateTime * 1000));
        } else {
            // Zero means no update time was given, so "unknown" is shown.
            updateTimeTextView.setText(ResUtils.getString(R.string.microapp_m_unknown));
        }

        //业务域名
        if (domains != null && domains.size() != 0) {
            // Joins the domains one per line, e.g. ["x", "y"] becomes "x\ny".
            StringBuffer sb = new StringBuffer();
            for (int i = 0, size = domains.size(); i < size; i++) {
                if (i > 0) {
                    sb.append("\n");
                }
                // isShown also checks ancestors, so this may run on more than one iteration;
                // setting VISIBLE again has no further effect.
                if (!domainLayout.isShown()) {
                    domainLayout.setVisibility(View.VISIBLE);
                }
                sb.append(domains.get(i));
            }
            businessDomainTextView.setText(sb);
        } else {
            // A null or empty list hides the whole domain row.
            domainLayout.setVisibility(View.GONE);
        }

        iconImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the radius is recomputed only once, on the
                // first layout pass.
                iconImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewUtils.setImageViewStyle(iconImageView,
                        (int) (finalLogoCornerRadiusRatio * iconImageView.getMeasuredHeight()));
            }
        });

        // LinkMovementMethod lets the clickable spans in the privacy text receive taps, and the
        // transparent highlight hides the tap highlight.
        thirdMicroAppsTextView.setText(PermissionUtil.createUserPrivacyCollectSpan(bdpAppContext));
        thirdMicroAppsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        thirdMicroAppsTextView.setHighlightColor(ResUtils.getColor(R.color.microapp_m_transparent));

        // A non-empty version from the app info overrides the constructor's version.
        String v = bdpAppContext.getAppInfo().getVersion();
        if(!TextUtils.isEmpty(v)) {
            this.version = v;
        }

        if (!TextUtils.isEmpty(this.version)) {
            // The literal string "null" is shown as "unknown"; an empty version leaves the
            // layout's default text.
            if(TextUtils.equals("null", this.version)) {
                versionTextView.setText(ResUtils.getString(R.string.microapp_m_unknown));
            } else {
                versionTextView.setText(this.version);
            }
        }
        rootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // canScrollVertically(-1) is false only at the top, so setScrollTop gets true
                // exactly when the page is not scrolled.
                mRefreshLayout.setScrollTop(!rootView.canScrollVertically(-1));
            }
        });
    }
    
    /**
     * Does nothing, so the page's texts are not refreshed when the language changes.
     */
    @Override
    public void onLanguageChange() {
    }
}
