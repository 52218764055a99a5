/*
 * Builds a debug settings screen for one mini-app instance out of buttons, an edit box and two
 * switches stacked in a LinearLayout. genIntent puts a unique id under "key_unique_id". onCreate
 * sets the layout, adds a title bar, then initIntent turns that id into mAppContext before
 * initView builds the controls in a fixed order. Several controls are added only when mAppContext
 * was resolved, so the screen's contents depend on that lookup. The switches read and write
 * SharedPreferences files. Each method first asks PatchProxy.proxy about the call and returns at
 * once when the result reports isSupported.
 */
package com.tt.miniapp.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager;
import com.bytedance.bdp.app.miniapp.pkg.PluginUpdateTest;
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager;
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil;
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar;
import com.bytedance.bdp.appbase.util.ResUtils;
import com.bytedance.bdp.bdpbase.util.IOUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;
import com.tt.miniapp.activity.NetworkToolboxActivity;
import com.tt.miniapp.activity.ProjectSettingFileManagerActivity;
import com.tt.miniapp.activity.ShowSchemaActivity;
import com.tt.miniapp.activity.ShowSettingsActivity;
import com.tt.miniapp.activity.TriggerMiniAppOnStopBaseActivity;
import com.tt.miniapp.container.ImmersedStatusBarHelper;
import com.tt.miniapp.mmkv.KVUtil;
import com.tt.miniapp.permission.contextservice.storage.MiniAppAuthStorage;
import com.tt.miniapp.util.ClipboardManagerUtil;
import com.tt.miniapp.view.AppbrandSwitch;
import com.tt.miniapp.view.SubPageTitleBarKt;
import com.tt.miniapphost.util.LayoutDirectionUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;

/**
 * 项目级别的设置，控制项目内的开关设置
 */
public class ProjectSettingsActivity extends TriggerMiniAppOnStopBaseActivity {

    private static final String TAG = "ProjectSettingsActivity";
    private static final int TAG_JSSDK = 1;
    /**
     * Static field passed into every PatchProxy.proxy call in this class; the anonymous listeners
     * each declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Vertical container found in initView; every init method appends to it, so it must be
     * assigned before any of them runs.
     */
    private LinearLayout mLayout;
    /**
     * Row that holds both checkboxes; it is inflated first, wired by the two switch initializers,
     * and only then added to mLayout.
     */
    private View mSwitch;

    @Override
    public void finish() {
        // When the proxy result is supported the override returns without calling super.finish, so
        // the activity stays open.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76682).isSupported) {
            return;
        }
        super.finish();
        // Runs after super.finish so the exit uses these animations; the second resource comes
        // from LayoutDirectionUtils, which chooses it for the layout direction.
        overridePendingTransition(R.anim.microapp_i_slide_in_no, LayoutDirectionUtils.getDirectionalRes());
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76679).isSupported) {
            return;
        }
        // Back goes through finish so the same exit animation plays as for the title bar's back
        // action.
        finish();
    }

    private void initClearCacheButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76677).isSupported) {
            return;
        }
        Button button = new Button(this);
        // MATCH_PARENT for both width and height; every control added here uses the same
        // params.
        mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Always added, unlike the buttons that need mAppContext, because it works on base
        // directories taken from this activity alone.
        button.setText(getString(R.string.microapp_m_tip_localtest_clear_cache));
        // ARGB colors: opaque white background with an opaque blue-grey text color, repeated on
        // the other literal-colored buttons.
        button.setBackgroundColor(0xFFFFFFFF);
        button.setTextColor(0xFF406599);
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76659).isSupported) {
                    return;
                }
                // Deletes the whole mini-app and plugin base directories for every app, not only
                // the current one; the toast then asks the user to restart by hand.
                IOUtils.delete(MiniAppFileManager.getAppBaseDir(ProjectSettingsActivity.this));
                IOUtils.delete(PluginFileManager.getPluginBaseDir(ProjectSettingsActivity.this));
                Toast.makeText(ProjectSettingsActivity.this, "已清理，请手动清理后台进程并重启", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initIntent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76675).isSupported) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Fills mAppContext, which the later init methods test for null; it must run before
        // initView or every context-dependent button is skipped.
        this.mAppContext = MiniAppContextManager.INSTANCE.getAppContextByUniqueId(intent.getStringExtra("key_unique_id"));
    }

    private void initClearAuthRequestRecordButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76680).isSupported) {
            return;
        }
        // The button appears only when there is a context with an app id, because the preferences
        // file name is built from that id.
        if (this.mAppContext != null && this.mAppContext.getAppInfo().getAppId() != null) {
            Button button = new Button(this);
            this.mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            button.setText(getString(R.string.microapp_m_tip_localtest_clear_auth_request_record));
            button.setBackgroundColor(getResources().getColor(R.color.microapp_m_white));
            button.setTextColor(getResources().getColor(R.color.microapp_m_feedback_footer_text_color_blue));
            button.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76658).isSupported) {
                        return;
                    }
                    // The same check is repeated at click time and shows a failure toast instead
                    // of clearing when it fails.
                    if (ProjectSettingsActivity.this.mAppContext != null && ProjectSettingsActivity.this.mAppContext.getAppInfo().getAppId() != null) {
                        // Picks the preferences file named by MiniAppAuthStorage.getSpName for
                        // this app id; clear then apply removes every key in it and writes the
                        // change asynchronously.
                        SharedPreferences.Editor editor = KVUtil.getSharedPreferences(ProjectSettingsActivity.this, MiniAppAuthStorage.getSpName(ProjectSettingsActivity.this.mAppContext.getAppInfo().getAppId())).edit();
                        editor.clear();
                        editor.apply();
                        Toast.makeText(ProjectSettingsActivity.this, "已清除当前小程序的授权记录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProjectSettingsActivity.this, "获取 AppId 失败，无法清除", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void initCopyMetaButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76681).isSupported) {
            return;
        }
        // Hidden unless the app info carries meta info, so toString below has something to print.
        if (this.mAppContext != null && this.mAppContext.getAppInfo().getMetaInfo() != null) {
            Button button = new Button(this);
            this.mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            button.setText(getString(R.string.microapp_m_tip_localtest_copy_meta));
            button.setBackgroundColor(0xFFFFFFFF);
            button.setTextColor(0xFF406599);
            button.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76663).isSupported) {
                        return;
                    }
                    // Any Throwable from reading the meta info or from the clipboard is logged,
                    // and in that case no toast is shown.
                    try {
                        ClipboardManagerUtil.set(ProjectSettingsActivity.this.mAppContext.getAppInfo().getMetaInfo().toString(), ProjectSettingsActivity.this);
                        Toast.makeText(ProjectSettingsActivity.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        BdpLogger.e("ProjectSettingsActivity", e);
                    }
                }
            });
        }
    }

    private void initCopySchemaButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76678).isSupported) {
            return;
        }
        // Only the context is checked here; a null scheme info would throw inside the click
        // handler and end up in the catch below.
        if (this.mAppContext == null) {
            return;
        }
        Button button = new Button(this);
        this.mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setText(getString(R.string.microapp_m_tip_localtest_copy_schema));
        button.setBackgroundColor(0xFFFFFFFF);
        button.setTextColor(0xFF406599);
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76662).isSupported) {
                    return;
                }
                try {
                    // Copies the toSchema() form, while the show-schema button passes the scheme
                    // info's toString() instead.
                    ClipboardManagerUtil.set(ProjectSettingsActivity.this.mAppContext.getAppInfo().getSchemeInfo().toSchema(), ProjectSettingsActivity.this);
                    Toast.makeText(ProjectSettingsActivity.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    BdpLogger.e("ProjectSettingsActivity", e);
                }
            }
        });
    }

    private void initNetworkToolbox() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76674).isSupported) {
            return;
        }
        // Without a context there is no unique id to hand to the toolbox screen, so the button is
        // not added.
        if (this.mAppContext == null) {
            return;
        }
        Button button = new Button(this);
        this.mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setText(getString(R.string.microapp_m_tip_localtest_network_toolbox));
        button.setBackgroundColor(getResources().getColor(R.color.microapp_m_white));
        button.setTextColor(getResources().getColor(R.color.microapp_m_feedback_footer_text_color_blue));
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76657).isSupported) {
                    return;
                }
                Intent intent = new Intent(ProjectSettingsActivity.this, NetworkToolboxActivity.class);
                // Passes the unique id under the same key that genIntent uses for this screen.
                intent.putExtra("key_unique_id", ProjectSettingsActivity.this.mAppContext.getUniqueId());
                ProjectSettingsActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Always shown: an edit box followed by a button, both added before the click handler reads
     * the box.
     */
    private void initPluginCacheButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76683).isSupported) {
            return;
        }
        final EditText editText = new EditText(this);
        this.mLayout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // -16777216 is 0xFF000000, opaque black text.
        editText.setTextColor(-16777216);
        Button button = new Button(this);
        this.mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setText(getString(R.string.microapp_m_tip_localtest_update_plugin));
        button.setBackgroundColor(0xFFFFFFFF);
        button.setTextColor(0xFF406599);
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76660).isSupported) {
                    return;
                }
                String uriText = editText.getText().toString();
                // Empty input does nothing, and the box keeps its content.
                if (TextUtils.isEmpty(uriText)) {
                    return;
                }
                // Uri.parse does not validate, so any non-empty text is passed to
                // updatePluginWithUri as a Uri.
                Uri uri = Uri.parse(uriText);
                PluginUpdateTest.INSTANCE.updatePluginWithUri(uri);
                // Clears the box only after the update call returns; if that call throws, the text
                // stays.
                editText.setText("");
            }
        });
    }

    private void initShowSchemaButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76676).isSupported) {
            return;
        }
        // Requires a context because the click handler reads its scheme info without a try block.
        if (this.mAppContext == null) {
            return;
        }
        Button button = new Button(this);
        this.mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setText(getString(R.string.microapp_m_tip_localtest_show_schema));
        button.setBackgroundColor(getResources().getColor(R.color.microapp_m_white));
        button.setTextColor(getResources().getColor(R.color.microapp_m_feedback_footer_text_color_blue));
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76656).isSupported) {
                    return;
                }
                Intent intent = new Intent(ProjectSettingsActivity.this, ShowSchemaActivity.class);
                // Sends the scheme info's toString() under the "schema" extra.
                intent.putExtra("schema", ProjectSettingsActivity.this.mAppContext.getAppInfo().getSchemeInfo().toString());
                ProjectSettingsActivity.this.startActivity(intent);
            }
        });
    }

    private void initShowSettingsButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76668).isSupported) {
            return;
        }
        // The click handler does not use mAppContext, yet the button is still added only when a
        // context exists.
        if (this.mAppContext == null) {
            return;
        }
        Button button = new Button(this);
        this.mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setText(getString(R.string.microapp_m_tip_localtest_show_settings));
        button.setBackgroundColor(getResources().getColor(R.color.microapp_m_white));
        button.setTextColor(getResources().getColor(R.color.microapp_m_feedback_footer_text_color_blue));
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76666).isSupported) {
                    return;
                }
                Intent intent = new Intent(ProjectSettingsActivity.this, ShowSettingsActivity.class);
                ProjectSettingsActivity.this.startActivity(intent);
            }
        });
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76667).isSupported) {
            return;
        }
        Window window = getWindow();
        // The status bar color set next only shows when the bar
        // is not translucent and the window draws the bar background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21 (LOLLIPOP), so older devices keep the default
        // bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ResUtils.getColor(R.color.microapp_m_status_bar_color));
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // This layout is part of the content view set in onCreate, so initView must run after
        // setContentView or the lookup finds nothing.
        this.mLayout = findViewById(R.id.microapp_m_layout_project_settings);
        // attachToRoot is false, so the row takes layout params from mLayout but is not added yet;
        // both switch initializers look up their checkboxes in it first.
        this.mSwitch = inflater.inflate(R.layout.microapp_m_layout_project_settings_switch, this.mLayout, false);
        // The call order below is the on-screen order: cache path row, file manager, cache clear,
        // copy and show buttons, network toolbox, auth clear, switch row, then the plugin box.
        initCacheDirButton(inflater);
        initBdpFileManager("bdp");
        initClearCacheButton();
        initCopySchemaButton();
        initCopyMetaButton();
        initShowSettingsButton();
        initShowSchemaButton();
        initNetworkToolbox();
        initClearAuthRequestRecordButton();
        initMetaBoeSwitch(inflater);
        initForceVConsoleOpenSwitch(inflater);
        // The switch row is added here, after the auth button and before the plugin input, so it
        // appears between them.
        this.mLayout.addView(this.mSwitch);
        initPluginCacheButton();
        // Set up after all controls exist; fitsSystemWindows keeps the content clear of the status
        // bar, and the light status bar option is turned on.
        ImmersedStatusBarHelper immersedStatusBarHelper = new ImmersedStatusBarHelper(this, new ImmersedStatusBarHelper.ImmersedStatusBarConfig().setFitsSystemWindows(true));
        immersedStatusBarHelper.setup(true);
        immersedStatusBarHelper.setUseLightStatusBarInternal(true);
    }

    /**
     * bdpPath is captured by the click listener; initView passes "bdp", which is sent on as the
     * "BdpPath" extra.
     */
    private void initBdpFileManager(final String bdpPath) {
        if (PatchProxy.proxy(new Object[]{bdpPath}, this, changeQuickRedirect, false, 76669).isSupported) {
            return;
        }
        Button button = new Button(this);
        this.mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setText(getString(R.string.microapp_m_tip_localtest_bdp_file_manager));
        button.setBackgroundColor(0xFFFFFFFF);
        button.setTextColor(0xFF406599);
        button.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76661).isSupported) {
                    return;
                }
                Intent intent = new Intent(ProjectSettingsActivity.this, ProjectSettingFileManagerActivity.class);
                intent.putExtra("BdpPath", bdpPath);
                ProjectSettingsActivity.this.startActivity(intent);
            }
        });
    }

    private void initForceVConsoleOpenSwitch(LayoutInflater layoutInflater) {
        if (PatchProxy.proxy(new Object[]{layoutInflater}, this, changeQuickRedirect, false, 76672).isSupported) {
            return;
        }
        final CheckBox checkBox = this.mSwitch.findViewById(R.id.microapp_m_force_vconsole_switch);
        final SharedPreferences sharedPreferences = KVUtil.getSharedPreferences(this, "vconsole_force_open");
        // A missing key reads as false. The saved state is set before the listener is attached, so
        // loading it causes no write or toast.
        checkBox.setChecked(sharedPreferences.getBoolean("force_open", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{compoundButton, Byte.valueOf(isChecked ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 76665).isSupported) {
                    return;
                }
                // Writes compoundButton.isChecked(), which matches isChecked, with an asynchronous
                // apply on every toggle.
                sharedPreferences.edit().putBoolean("force_open", compoundButton.isChecked()).apply();
                Toast.makeText(ProjectSettingsActivity.this, ProjectSettingsActivity.this.getString(R.string.microapp_m_switch_on_use), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initCacheDirButton(LayoutInflater layoutInflater) {
        if (PatchProxy.proxy(new Object[]{layoutInflater}, this, changeQuickRedirect, false, 76671).isSupported) {
            return;
        }
        File appBaseDir = MiniAppFileManager.getAppBaseDir(this);
        // No base directory means no path row; the rest of the screen is still built.
        if (appBaseDir == null) {
            return;
        }
        // Reuses a permission-item row layout, showing its text and hiding its switch.
        View itemView = layoutInflater.inflate(R.layout.microapp_m_layout_permmsion_item, this.mLayout, false);
        TextView textView = itemView.findViewById(R.id.microapp_m_name);
        textView.setTextColor(0xFF406599);
        textView.setText(appBaseDir.getPath());
        // Selectable text lets the user copy the directory path by hand.
        textView.setTextIsSelectable(true);
        ((AppbrandSwitch) itemView.findViewById(R.id.microapp_m_permission_switch)).setVisibility(View.GONE);
        this.mLayout.addView(itemView);
    }

    private void initMetaBoeSwitch(LayoutInflater layoutInflater) {
        if (PatchProxy.proxy(new Object[]{layoutInflater}, this, changeQuickRedirect, false, 76684).isSupported) {
            return;
        }
        final CheckBox checkBox = this.mSwitch.findViewById(R.id.microapp_m_meta_boe_switch);
        // Reads the "meta_request_host_sp" file through BdpAppKVUtil, not through KVUtil as the
        // force-open switch does.
        SharedPreferences sharedPreferences = BdpAppKVUtil.getInstance().getSharedPreferences(this, "meta_request_host_sp");
        BdpLogger.d("metaRequest", "projectSettingsActivity get sp: ", sharedPreferences);
        // One editor is created here and reused for every toggle; each putInt is followed by
        // apply.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Checked only when the stored value is exactly 2. A missing key reads as 3, and any other
        // value such as 1 also shows unchecked.
        boolean isBoe = sharedPreferences.getInt("meta_request_host_type", 3) == 2;
        BdpLogger.d("metaRequest", "checkMetaBOE is", Boolean.valueOf(isBoe));
        // Set before the listener is attached, so the initial state does not write back or show a
        // toast.
        checkBox.setChecked(isBoe);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{compoundButton, Byte.valueOf(isChecked ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 76664).isSupported) {
                    return;
                }
                // Checked writes 2 and unchecked writes 3. Unchecking a row that showed unchecked
                // because of some other value therefore replaces that value with 3.
                if (compoundButton.isChecked()) {
                    editor.putInt("meta_request_host_type", 2).apply();
                    BdpLogger.d("metaRequest", "checkBox is checked true, set sp TYPE_BOE");
                } else {
                    editor.putInt("meta_request_host_type", 3).apply();
                    BdpLogger.d("metaRequest", "checkBox is check false, set sp TYPE_DEFAULT");
                }
                // The same toast text is shown after either write.
                Toast.makeText(ProjectSettingsActivity.this, ProjectSettingsActivity.this.getString(R.string.microapp_m_switch_on_use), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 76670).isSupported) {
            return;
        }
        // super.onCreate runs only when the proxy did not handle the call; after it,
        // setContentView comes before any findViewById.
        super.onCreate(bundle);
        setContentView(R.layout.microapp_m_activity_project_settings);
        BdpTitleBar initSubPageTitleBar = SubPageTitleBarKt.initSubPageTitleBar(this, getString(R.string.microapp_m_debug_mode), new Function1<View, Unit>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public Unit invoke(View view) {
                // When the proxy handles the back action, its result is returned as the Unit and
                // finish is not called.
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 76655);
                if (proxy.isSupported) {
                    return (Unit) proxy.result;
                }
                ProjectSettingsActivity.this.finish();
                return Unit.INSTANCE;
            }
        });
        ((ViewGroup) findViewById(R.id.project_setting_root)).addView(initSubPageTitleBar, 0);
        // initIntent comes first because initView's buttons test mAppContext.
        initIntent();
        initView();
    }

    /**
     * Static builder for this screen's Intent. The unique id it stores is what initIntent reads
     * back; a null or unknown id leaves the context-dependent buttons off the screen.
     */
    public static Intent genIntent(Context context, String uniqueId) {
        // Passes a null target and true because the method is static; a supported result is
        // returned in place of a new Intent.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uniqueId}, (Object) null, changeQuickRedirect, true, 76673);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        Intent intent = new Intent(context, ProjectSettingsActivity.class);
        intent.putExtra("key_unique_id", uniqueId);
        return intent;
    }
}
