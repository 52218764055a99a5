/*
 * Default implementation of BdpMiniAppService. Most hooks return fixed answers (null objects,
 * fixed booleans, the menu list unchanged) or do nothing. Only the permission-dialog text, region
 * picker, map viewer and location chooser do real work. Each of those first passes its arguments
 * to PatchProxy.proxy and returns early when the proxy reports the call as handled, so a patch can
 * replace the body. The location chooser launches an activity through BdpActivityResultRequest and
 * later turns its result into exactly one ChooseLocationCallback call.
 */
package com.bytedance.bdp.app.miniapp.bdpservice.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bytedance.bdp.app.miniapp.bdpservice.AppContextConfig;
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.app.miniapp.bdpservice.StartModeConfig;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.module.AppBaseModule;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpPoiInfo;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpRegionPickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.AddressInfo;
import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnCancelListener;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnWheelListener;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.onConfirmListener;
import com.bytedance.bdp.serviceapi.hostimpl.helo.BdpHeloFeedBackAppInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.auth.AuthPermissionInfo;
import com.tt.miniapp.business.media.cut.AbsClipManager;
import com.tt.miniapp.component.nativeview.picker.wheel.RegionPicker;
import com.tt.miniapp.map.AppbrandChooseLocationActivity;
import com.bytedance.bdp.appbase.locate.map.BdpMapActivity;
import com.tt.miniapp.titlemenu.BdpMenuItem;
import com.tt.miniapphost.entity.AppLaunchInfo;
import com.tt.miniapphost.entity.ChooseLocationResultEntity;
import com.tt.miniapphost.entity.DisableStateEntity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class BdpMiniAppServiceImpl implements BdpMiniAppService {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns without calling initCompleteListener, so onComplete never fires from this default.
     */
    @Override
    public void initMiniApp(InitCompleteListener initCompleteListener) {
    }

    /**
     * Returns null. Every object getter here without other logic does the same: app context
     * config, expanded modules, game directory, both launch lists, extra disable state and start
     * mode config. Callers must handle null.
     */
    @Override
    public AbsClipManager getClipManager() {
        return null;
    }

    @Override
    public AppContextConfig getAppContextConfig() {
        return null;
    }

    @Override
    public List<AppBaseModule> getExpandAppBaseModuleList() {
        return null;
    }

    /**
     * The feature switches for preloading an empty process, the privacy report link, the more
     * menu, payment and offline zip update all answer true.
     */
    @Override
    public boolean preloadEmptyProcessOnInit() {
        return true;
    }

    @Override
    public boolean showPrivacyCollectReportLink() {
        return true;
    }

    @Override
    public boolean isTitleBarMoreMenuVisible() {
        return true;
    }

    @Override
    public File getMiniGameUserDir(Context context, String appId) {
        return null;
    }

    /**
     * False means opening a mini-app never waits for a login check from this default.
     */
    @Override
    public boolean forceLoginBeforeOpenMiniApp() {
        return false;
    }

    @Override
    public List<AppLaunchInfo> getAppLaunchInfo() {
        return null;
    }

    @Override
    public List<AppLaunchInfo> getRecommendList() {
        return null;
    }

    @Override
    public AuthPermissionInfo getPermissionCustomDialogMsgEntity() {
        // Without a patch, returns a new AuthPermissionInfo from a builder given no settings, so
        // each call yields a separate object.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8965);
        if (result.isSupported) {
            return (AuthPermissionInfo) result.result;
        }
        return new AuthPermissionInfo.Builder().build();
    }

    @Override
    public boolean getPayEnable() {
        return true;
    }

    @Override
    public boolean checkUpdateOfflineZip() {
        return true;
    }

    @Override
    public DisableStateEntity checkExtraAppbrandDisableState(int bizErrCode) {
        return null;
    }

    @Override
    public boolean isSlideActivity(String className) {
        return false;
    }

    /**
     * False means the URL is never intercepted by this default.
     */
    @Override
    public boolean interceptOpenWebUrl(Context context, String url) {
        return false;
    }

    /**
     * False lets feedback proceed without interception.
     */
    @Override
    public boolean feedbackIntercept(Activity activity, BdpHeloFeedBackAppInfo appInfo) {
        return false;
    }

    /**
     * Returns the caller's own list object, unchanged.
     */
    @Override
    public List<BdpMenuItem> createMenuItems(BdpAppContext context, List<BdpMenuItem> items) {
        return items;
    }

    @Override
    public boolean isHideTitleMenuAboutItem() {
        return false;
    }

    @Override
    public void adaptHostWindowResume() {
    }

    @Override
    public void showRegionPickerView(Activity activity, String wheelHead, String[] initItemText, PickerStyleConfig pickerStyleConfig, final BdpRegionPickerCallback pickerCallback) {
        // A handled patch call skips the whole picker, and pickerCallback then receives nothing
        // from this method.
        if (PatchProxy.proxy(new Object[]{activity, wheelHead, initItemText, pickerStyleConfig, pickerCallback}, this, changeQuickRedirect, false, 8963).isSupported) {
            return;
        }
        // The picker gets its style, initial selection and header, then is loaded and shown. The
        // listeners attached below forward each user action to pickerCallback.
        final RegionPicker regionPicker = new RegionPicker(activity);
        regionPicker.setPickerStyle(pickerStyleConfig);
        regionPicker.setSelectedRegionItem(initItemText);
        regionPicker.setWheelHead(wheelHead);
        regionPicker.loadItems();
        regionPicker.show();

        regionPicker.setOnCancelListener(new OnCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8957).isSupported) {
                    return;
                }
                pickerCallback.onCancel();
            }
        });

        // Dismissing the dialog is reported as onCancel, the same as an explicit cancel.
        regionPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 8958).isSupported) {
                    return;
                }
                pickerCallback.onCancel();
            }
        });

        regionPicker.setOnConfirmListener(new onConfirmListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onConfirm(int[] position) {
                if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 8959).isSupported) {
                    return;
                }
                // Reads only the first three entries of the selection, so it expects at least
                // three non-null AddressInfo items. Names and codes go out as two parallel arrays,
                // where index i of each comes from entry i.
                AddressInfo[] selectedRegionArray = regionPicker.getSelectedRegionArray();
                BdpLogger.d("showRegionPickerView", selectedRegionArray[0] + "," + selectedRegionArray[1] + "," + selectedRegionArray[2]);
                pickerCallback.onConfirm(new String[]{selectedRegionArray[0].name, selectedRegionArray[1].name, selectedRegionArray[2].name},
                        new String[]{selectedRegionArray[0].code, selectedRegionArray[1].code, selectedRegionArray[2].code});
            }
        });

        regionPicker.setOnWheelListener(new OnWheelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onWheeled(int dimensionIndex, int wheelIndex, Object wheelValue) {
                if (PatchProxy.proxy(new Object[]{Integer.valueOf(dimensionIndex), Integer.valueOf(wheelIndex), wheelValue}, this, changeQuickRedirect, false, 8960).isSupported) {
                    return;
                }
                // Wheel movements pass through unchanged. dimensionIndex and wheelIndex are boxed
                // only for the patch call.
                pickerCallback.onWheeled(dimensionIndex, wheelIndex, wheelValue);
            }
        });
    }

    @Override
    public boolean openLocation(Activity activity, String micodeBuildVer, String name, String address, double latitude, double longitude, int scale, String infoUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, micodeBuildVer, name, address, Double.valueOf(latitude), Double.valueOf(longitude), Integer.valueOf(scale), infoUrl}, this, changeQuickRedirect, false, 8962);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Sends name, address, the coordinates as primitive doubles, scale and micodeBuildVer
        // (under key_unique_id) to BdpMapActivity. activity must be non-null, since it builds the
        // intent and starts it.
        Intent intent = new Intent(activity, BdpMapActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("scale", scale);
        intent.putExtra("key_unique_id", micodeBuildVer);
        activity.startActivity(intent);
        // True means only that the start was requested; nothing reports back from the map screen.
        return true;
    }

    @Override
    public boolean chooseLocationActivity(final Activity activity, final String micodeBuildVer, Double latitude, Double longitude, BdpMiniAppService.ChooseLocationCallback chooseLocationCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, micodeBuildVer, latitude, longitude, chooseLocationCallback}, this, changeQuickRedirect, false, 8964);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // latitude and longitude are boxed Doubles, so putExtra stores them as Serializable extras
        // rather than primitive doubles, and a null coordinate is stored as null.
        Intent intent = new Intent(activity, AppbrandChooseLocationActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("key_unique_id", micodeBuildVer);
        // The method returns true right after this call. The chosen place is delivered later
        // through this callback's onActivityResult, never as the return value.
        new BdpActivityResultRequest(activity).startForResult(intent, new BdpActivityResultRequest.Callback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (PatchProxy.proxy(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 8961).isSupported) {
                    return;
                }
                // A cancelled result, or any result without a data Intent, counts as the user
                // cancelling. For example, RESULT_OK with data null calls onCancel, not onFailed.
                if (resultCode == Activity.RESULT_CANCELED) {
                    chooseLocationCallback.onCancel();
                } else if (data == null) {
                    chooseLocationCallback.onCancel();
                } else {
                    // Only RESULT_OK with a BdpPoiInfo under "poi" gives
                    // a result. Any other code, or a missing or wrong-typed extra, reports failure
                    // with the reason "unknown".
                    if (resultCode == Activity.RESULT_OK) {
                        Serializable serializableExtra = data.getSerializableExtra("poi");
                        if (serializableExtra instanceof BdpPoiInfo) {
                            BdpPoiInfo poiInfo = (BdpPoiInfo) serializableExtra;
                            // The first constructor argument is always false here. Latitude and
                            // longitude come from poiInfo.latLng, and the name and address come
                            // from poiName and poiAddress.
                            chooseLocationCallback.onResult(new ChooseLocationResultEntity(false, poiInfo.latLng.latitude, poiInfo.latLng.longitude, poiInfo.poiName, poiInfo.poiAddress));
                            // Returning here keeps onFailed below from also firing, so exactly one
                            // callback method runs for each result.
                            return;
                        }
                    }
                    chooseLocationCallback.onFailed("unknown");
                }
            }
        });
        return true;
    }

    /**
     * The remaining hooks take no action: console watching, whitelist bypass, disable page, start
     * mode, child-process params, live window and the reenter dialog. Their booleans are false,
     * the getter is null and the void methods return at once.
     */
    @Override
    public void watchAppContext(BdpAppContext appContext, String className) {
    }

    @Override
    public boolean ignoreWhiteListApiPermissionCheck() {
        return false;
    }

    @Override
    public boolean handleAppDisablePage(BdpAppContext bdpAppContext, Context activity, String path) {
        return false;
    }

    @Override
    public StartModeConfig getStartModeConfig(SchemaInfo schemaInfo) {
        return null;
    }

    @Override
    public boolean supportRequestCommonParamsInChildProcess() {
        return false;
    }

    @Override
    public void dismissLiveWindowView(Activity activity, String uniqueKey, boolean clear) {
    }

    @Override
    public void showLiveWindowView(Activity activity, String uniqueKey) {
    }

    @Override
    public boolean showReenterDialog(BdpAppContext appContext, Activity activity, String path, Runnable callback) {
        return false;
    }
}
