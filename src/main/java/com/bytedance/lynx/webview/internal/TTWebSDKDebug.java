/*
 * Debug activity for the WebView SDK that opens only when its intent carries a token matching a
 * time-based MD5. Once open, it shows core and SDK details and offers a debug switch, a restart
 * button and an update check. onCreate verifies the token, binds the views, fills the info text
 * through showInfo and wires the listeners. The update button registers settingCallback and
 * reloads settings; when they load, the callback compares the stored core version and MD5 with the
 * ones in the settings. If either differs, it starts a core load whose listener reports each stage
 * into statusView. The context field also marks that setup passed the token check, and the posted
 * UI runnables test it before touching anything.
 */
package com.bytedance.lynx.webview.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.lynx.res.Ids;
import com.bytedance.lynx.res.Layouts;
import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.util.HashUtil;
import com.bytedance.lynx.webview.util.LoadTracker;
import com.bytedance.lynx.webview.version.VersionInfo;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class TTWebSDKDebug extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Switch debugSwitch;
    /**
     * Stays null until the token check in onCreate passes; showUpdateStatus and showToast skip
     * their work while it is null.
     */
    Context context;
    /**
     * Registered on each update-button click and removed by itself at the end of a parsed
     * onSettingsLoaded, so each click yields one comparison.
     */
    private SdkSettings.Callback settingCallback;
    private TextView infoView;
    private TextView statusView;

    /**
     * Reuses the builder already held by SdkSettings; otherwise it builds one from the app info's
     * id, channel, update version code and device id. It returns null when there is no
     * AppInfoProvider or that provider has no AppInfo, and LoadTracker records how far it got
     * before that.
     */
    private SdkSettings.Builder createInitSettings() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32507);
        if (proxy.isSupported) {
            return (SdkSettings.Builder) proxy.result;
        }
        SdkSettings sdkSettings = SdkSettings.getInstance();
        if (sdkSettings.getBuilder() != null) {
            return sdkSettings.getBuilder();
        }
        AppInfoProvider appInfoProvider = SdkEnvironment.getAppInfoProvider();
        if (appInfoProvider == null) {
            return null;
        }
        LoadTracker.mark(ConfigConverter.InitSetting_has_appInfo);
        AppInfo appInfo = appInfoProvider.getAppInfo();
        if (appInfo == null) {
            return null;
        }
        LoadTracker.mark(ConfigConverter.InitSetting_has_miniappInfo);
        return new SdkSettings.Builder().setAppId(appInfo.getAppId()).setChannel(appInfo.getChannel()).setUpdateVersionCode(appInfo.getUpdateVersionCode()).setDeviceId(appInfo.getDeviceId());
    }

    private void showInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32505).isSupported) {
            return;
        }
        AppInfo appInfo = SdkEnvironment.getAppInfoProvider().getAppInfo();
        String appId = appInfo.getAppId();
        String deviceId = appInfo.getDeviceId();
        String str = VersionInfo.version;
        // Labels the first info line by which WebView is in use: the loaded TTWebView core or the
        // system one.
        String str2 = SdkEnvironment.isTtWebViewLoaded() ? "TTWebView_loadso" : "System_WebView";
        String coreVersion = SdkEnvironment.getInstance().getCoreVersion();
        String currentSoMd5 = SdkEnvironment.getInstance().getSettingsStore().getCurrentSoMd5();
        String string = CleanShareParams.getInstance().getString("sdk_upto_so_md5");
        String string2 = CleanShareParams.getInstance().getString("sdk_upto_so_versioncode");
        SdkSettings sdkSettings = SdkSettings.getInstance();
        // Fills the shared builder lazily so its url can serve as a fallback; createInitSettings
        // may still return null, which is why the builder is tested again below.
        if (sdkSettings.getBuilder() == null) {
            sdkSettings.setBuilder(createInitSettings());
        }
        String currentUrl = SdkSettings.getCurrentUrl();
        // The live current url wins; only when it is null is the builder's url used, and if both
        // are null the line shows the text null.
        if (currentUrl == null && sdkSettings.getBuilder() != null) {
            currentUrl = sdkSettings.getBuilder().getUrl();
        }
        // Ten lines of label : value: the WebView kind and core version, then the stored core MD5,
        // target version code and target MD5, SDK version, device id, app id, url and user agent.
        this.infoView.setText(String.format("%s : %s\ncurSoMd5 : %s\nuptSoVersion : %s\nuptoSoMd5 : %s\nSDK version : %s\ndid : %s\naid : %s\nurl : %s\nua : %s", str2, coreVersion, currentSoMd5, string2, string, str, deviceId, appId, currentUrl, TTWebSdk.getUserAgentString()));
    }

    private void showUpdateStatus(final String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 32508).isSupported) {
            return;
        }
        // Posting to the view's queue lets loader and settings callbacks call this from any
        // thread; the new text replaces the previous status rather than appending to it.
        this.statusView.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32503).isSupported) {
                    return;
                }
                if (TTWebSDKDebug.this.context != null) {
                    TTWebSDKDebug.this.statusView.setText("内核更新:" + str);
                }
            }
        });
    }

    private void showToast(final String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 32509).isSupported) {
            return;
        }
        SdkEnvironment.runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32504).isSupported) {
                    return;
                }
                if (TTWebSDKDebug.this.context != null) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(TTWebSDKDebug.this.context, str, 0).show();
                }
            }
        });
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 32506).isSupported) {
            return;
        }
        super.onCreate(bundle);
        String stringExtra = getIntent().getStringExtra("token");
        if (TextUtils.isEmpty(stringExtra)) {
            finish();
            return;
        }
        // The token must be the MD5 hex of the current time bucket
        String valueOf = String.valueOf(System.currentTimeMillis() / 10000000);
        String str = "";
        try {
            byte[] bytes = valueOf.getBytes("utf-8");
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bytes);
            str = HashUtil.toHex(instance.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If hashing threw, str is still empty, and since an empty token already finished the
        // activity above, the comparison fails and the page closes.
        if (!str.equals(stringExtra)) {
            finish();
            return;
        }
        this.context = this;
        setContentView(Layouts.tt_webview_debug);
        this.infoView = (TextView) findViewById(Ids.info_text);
        this.statusView = (TextView) findViewById(Ids.status_text);
        // Before any update check, the status line shows the core load progress from LoadTracker.
        this.statusView.setText("内核加载进度:" + LoadTracker.getLoadProgress());
        this.debugSwitch = (Switch) findViewById(Ids.switch_view);
        Button button = (Button) findViewById(Ids.restart_button);
        Button button2 = (Button) findViewById(Ids.check_update_button);
        final SdkSettings sdkSettings = SdkSettings.getInstance();
        showInfo();
        boolean isDebugSwitchOn = SdkEnvironment.getInstance().getSettingsStore().isDebugSwitchOn();
        // The switch starts from the stored value, and each click writes its new checked state
        // straight back to the settings store.
        this.debugSwitch.setChecked(isDebugSwitchOn);
        this.debugSwitch.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32488).isSupported) {
                    return;
                }
                SdkEnvironment.getInstance().getSettingsStore().setDebugSwitchOn(((Switch) view).isChecked());
            }
        });
        // The restart listener relaunches the app and exits the process; see TTWebSDKDebug$2.
        button.setOnClickListener(new TTWebSDKDebug$2(this));
        this.settingCallback = new SdkSettings.Callback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.bytedance.lynx.webview.internal.SdkSettings.Callback
            public void onSettingsFailed(JSONObject jSONObject, Integer num, boolean z) {
                if (PatchProxy.proxy(new Object[]{jSONObject, num, Byte.valueOf(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 32500).isSupported) {
                    return;
                }
                // If settings fail while this callback is registered, it throws IllegalAccessError
                // instead of reporting anything.
                throw new IllegalAccessError("should never arrives here");
            }

            @Override // com.bytedance.lynx.webview.internal.SdkSettings.Callback
            public void onSettingsLoaded(JSONObject jSONObject, boolean z) {
                String string;
                String str2;
                if (PatchProxy.proxy(new Object[]{jSONObject, Byte.valueOf(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 32501).isSupported) {
                    return;
                }
                String currentVersionCode = SdkEnvironment.getInstance().getSettingsStore().getCurrentVersionCode();
                String currentSoMd5 = SdkEnvironment.getInstance().getSettingsStore().getCurrentSoMd5();
                try {
                    // Both keys must be present; if either is missing, the JSONException text is
                    // shown as a toast and nothing else happens.
                    string = jSONObject.getString("sdk_upto_so_versioncode");
                    str2 = jSONObject.getString("sdk_upto_so_md5");
                } catch (JSONException e2) {
                    TTWebSDKDebug.this.showToast("读取配置出错:" + e2.toString());
                    return;
                }
                // An update is assumed when either the version code or the MD5 differs; for
                // example, the same version code with a new MD5 still triggers a load.
                if (!currentVersionCode.equals(string) || !currentSoMd5.equals(str2)) {
                    TTWebSDKDebug.this.showToast("检查到有更新");
                    TTWebSDKDebug.this.showInfo();
                    TTWebSDKDebug.this.showUpdateStatus("检查到有更新");
                    // The stored update state and any core update callback are cleared before the
                    // loader starts, and progress from this load is reported through the listener
                    // passed here.
                    SdkEnvironment.getInstance().getSettingsStore().clearUpdateState();
                    SdkEnvironment.setCoreUpdateCallback((TTWebSdk.UpdateCallback) null);
                    SdkEnvironment.getCoreLoader().load(new TTWebSdk.LoadListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // com.bytedance.lynx.webview.TTWebSdk.LoadListener
                        public void onDecompress() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32497).isSupported) {
                                return;
                            }
                            TTWebSDKDebug.this.showUpdateStatus("内核开始解压");
                        }

                        @Override // com.bytedance.lynx.webview.TTWebSdk.LoadListener
                        public void onSuccess() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32494).isSupported) {
                                return;
                            }
                            // The updating flag raised further below is cleared on both success
                            // and failure.
                            CleanShareParams.setUpdating(false);
                            TTWebSDKDebug.this.showUpdateStatus("内核升级成功请重启.");
                        }

                        @Override // com.bytedance.lynx.webview.TTWebSdk.LoadListener
                        public void onFail(int i, String str3) {
                            if (PatchProxy.proxy(new Object[]{Integer.valueOf(i), str3}, this, changeQuickRedirect, false, 32495).isSupported) {
                                return;
                            }
                            CleanShareParams.setUpdating(false);
                            TTWebSDKDebug.this.showUpdateStatus("内核加载失败" + i + " msg " + str3);
                        }

                        @Override // com.bytedance.lynx.webview.TTWebSdk.LoadListener
                        public void onDownloadProgress(long j, long j2) {
                            if (PatchProxy.proxy(new Object[]{new Long(j), new Long(j2)}, this, changeQuickRedirect, false, 32496).isSupported) {
                                return;
                            }
                            // Whole-number percent, e.g. (100 * 512) / 2048 = 25; multiplying
                            // before dividing keeps the integer result from dropping to 0.
                            TTWebSDKDebug.this.showUpdateStatus("内核下载进度 " + ((100 * j) / j2) + "%");
                        }

                        @Override // com.bytedance.lynx.webview.TTWebSdk.LoadListener
                        public void onDex2Oat() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32493).isSupported) {
                                return;
                            }
                            TTWebSDKDebug.this.showUpdateStatus("内核开始编译");
                        }
                    });
                    // Reports when the next settings load arrives; its failure method does
                    // nothing.
                    sdkSettings.registerCallback(new SdkSettings.Callback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // com.bytedance.lynx.webview.internal.SdkSettings.Callback
                        public void onSettingsFailed(JSONObject jSONObject2, Integer num, boolean z2) {
                        }

                        @Override // com.bytedance.lynx.webview.internal.SdkSettings.Callback
                        public void onSettingsLoaded(JSONObject jSONObject2, boolean z2) {
                            if (PatchProxy.proxy(new Object[]{jSONObject2, Byte.valueOf(z2 ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 32498).isSupported) {
                                return;
                            }
                            TTWebSDKDebug.this.showUpdateStatus("setting拉取成功, 开始下载");
                        }
                    });
                    // The updating flag is raised before the zero-delay task clears the pending
                    // settings refresh flag.
                    CleanShareParams.setUpdating(true);
                    SdkEnvironment.runDelayed(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // java.lang.Runnable
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32499).isSupported) {
                                return;
                            }
                            TTWebSDKDebug.this.showUpdateStatus("重新拉正常setting, 准备下载");
                            CleanShareParams.getInstance().setPendingSettingsRefresh(false);
                        }
                    }, 0);
                } else {
                    TTWebSDKDebug.this.showToast("已经是最新版本。");
                }
                // Runs after both branches, so this callback handles one settings load per
                // update-button click.
                sdkSettings.removeCallback(this);
            }
        };
        button2.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32502).isSupported) {
                    return;
                }
                TTWebSDKDebug.this.showUpdateStatus("");
                // Registering before reloadSettings puts the callback in place before the reloaded
                // settings can arrive; the override settings are set to null first.
                sdkSettings.registerCallback(TTWebSDKDebug.this.settingCallback);
                sdkSettings.setOverrideSettings(null);
                sdkSettings.reloadSettings();
            }
        });
    }
}
