/*
 * Sends messages from the host to separately installed game apks through intents: launch and exit
 * notices, update prompts, location updates, plugin checks and video-ad playback. Public entry
 * points turn the game id into a package name with ApkRequest.generateApplicationId and read that
 * package's installed versionName. The version picks either the older URI-scheme protocol or the
 * newer BridgeActivity protocol, which carries a funcName, an event_id from a shared counter and a
 * JSON params string. Every send first resolves the intent, and when nothing matches it either
 * drops the message or reports failure to a listener. Methods that need an answer start the apk
 * through BdpActivityResultRequest and turn the result extras into listener callbacks.
 */
package com.bytedance.bdp.appbase.service.shortcut;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ApkRequest;
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class MicroApkInformUtil {
    /**
     * Redirect handle passed to every static PatchProxy.proxy call below, along with a per-method
     * integer; when the proxy reports isSupported, the method returns the proxy's result, or
     * nothing, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Scheme prefix for the older URI protocol: game id "abc" gives scheme "starkminiapk_abc", so
     * each game apk is addressed through its own scheme.
     */
    public static final String prefix = "starkminiapk_";
    /**
     * Shared by every BridgeActivity message; incrementAndGet makes the first id 1 and gives
     * concurrent callers distinct ids, wrapping to negative only after Integer.MAX_VALUE sends.
     */
    private static final AtomicInteger EVENT_ID = new AtomicInteger(0);

    // Returns 1 for an apk older than 5.1.0, 0 for 5.1.0 or newer, -1 if it cannot be determined.
    private static int isApkV1Version(Context context, String appId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, appId}, null, changeQuickRedirect, true, 13521);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        } else if (context == null) {
            return -1;
        } else {
            try {
                // compareTo is plain lexicographic String order, so exactly "5.1.0" yields 0,
                // while "5.0.9" first differs at '0' < '1' and yields 1. An uninstalled package
                // throws NameNotFoundException and a null versionName throws NullPointerException,
                // and both land in the catch as -1.
                if (context.getPackageManager().getPackageInfo(appId, 0).versionName.compareTo("5.1.0") >= 0) {
                    return 0;
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Decides from the version alone: true when versionName sorts at or below "5.1.0", false above
     * it, and false when the context is null or the package or its version can't be read. Exactly
     * "5.1.0" counts as true here even though isApkV1Version treats it as the newer protocol.
     */
    private static boolean isPluginInApk(Context context, String appId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, appId}, null, changeQuickRedirect, true, 13519);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            try {
                if (context.getPackageManager().getPackageInfo(appId, 0).versionName.compareTo("5.1.0") <= 0) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Asks the game's apk to show its update window by sending "Common.ShowUpdateWindow" to its
     * BridgeActivity, with the raw game id under "app_id". No version check is made, so this
     * always uses the BridgeActivity protocol.
     */
    public static void callUpdate(Context context, String gameId) {
        if (!PatchProxy.proxy(new Object[]{context, gameId}, null, changeQuickRedirect, true, 13517).isSupported) {
            String hostAppId = ApkRequest.generateApplicationId(gameId);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(hostAppId, "com.bytedance.stark.bridge.BridgeActivity"));
            intent.putExtra("funcName", "Common.ShowUpdateWindow");
            intent.putExtra("event_id", EVENT_ID.incrementAndGet());
            JSONObject json = new JSONObject();
            try {
                json.put("app_id", gameId);
            } catch (Exception e2) {
                // When building params fails, nothing is sent and the caller is not told.
                e2.printStackTrace();
                return;
            }
            intent.putExtra("params", json.toString());
            // The resolve check makes the call a
            // silent no-op when the target apk or activity is absent, so startActivity is not
            // reached.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    // startActivity can still throw, for example from a non-Activity context,
                    // since FLAG_ACTIVITY_NEW_TASK is not set; the exception is printed and
                    // swallowed.
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The version flag selects the protocol. A flag of 1 sends the URI message keyed by the raw
     * game id, and 0 sends the BridgeActivity message to the derived package. A flag of -1 (null
     * context, apk not installed or version unreadable) sends nothing and gives the caller no
     * signal.
     */
    public static void informExit(Context context, String gameId, String hostId) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, hostId}, null, changeQuickRedirect, true, 13516).isSupported) {
            String hostAppId = ApkRequest.generateApplicationId(gameId);
            int versionFlag = isApkV1Version(context, hostAppId);
            if (versionFlag == 1) {
                informExitV1(context, gameId, hostId);
            } else if (versionFlag == 0) {
                informExitV2(context, gameId, hostId, hostAppId);
            }
        }
    }

    /**
     * Uses the same version dispatch as informExit but sends the launch notice; a -1 flag again
     * drops it silently.
     */
    public static void informLaunch(final Context context, final String gameId, final String hostId) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, hostId}, null, changeQuickRedirect, true, 13526).isSupported) {
            String hostAppId = ApkRequest.generateApplicationId(gameId);
            int versionFlag = isApkV1Version(context, hostAppId);
            if (versionFlag == 1) {
                informLaunchV1(context, gameId, hostId);
            } else if (versionFlag == 0) {
                informLaunchV2(context, gameId, hostId, hostAppId);
            }
        }
    }

    private static void informExitV1(Context context, String gameId, String hostId) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, hostId}, null, changeQuickRedirect, true, 13520).isSupported) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(new Uri.Builder().scheme(prefix + gameId).authority("bridge").appendQueryParameter("msgType", "game_quit").appendQueryParameter("host_id", hostId).appendQueryParameter("app_id", gameId).toString()));
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Launch counterpart of informExitV1; only msgType "game_launch" tells the receiver the two
     * apart.
     */
    private static void informLaunchV1(Context context, String gameId, String hostId) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, hostId}, null, changeQuickRedirect, true, 13515).isSupported) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(new Uri.Builder().scheme(prefix + gameId).authority("bridge").appendQueryParameter("msgType", "game_launch").appendQueryParameter("host_id", hostId).appendQueryParameter("app_id", gameId).toString()));
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the result of checkPlugin; hasPlugin is false on every failure path as well as when
     * the apk reports no plugin.
     */
    public interface MicroApkPluginCheckListener {
        void callback(boolean hasPlugin);
    }

    /**
     * A version at or below "5.1.0" answers true at once without contacting the apk. Otherwise
     * this sends "Common.PluginCheck" to the apk's BridgeActivity and waits for an activity
     * result. The hostAppId argument is the unconverted id: it goes through generateApplicationId
     * for the package and is also placed raw under "app_id".
     */
    public static void checkPlugin(Activity activity, String hostAppId, final MicroApkPluginCheckListener listener) {
        if (!PatchProxy.proxy(new Object[]{activity, hostAppId, listener}, null, changeQuickRedirect, true, 13524).isSupported) {
            Intent intent = new Intent();
            String appId = ApkRequest.generateApplicationId(hostAppId);
            if (isPluginInApk(activity, appId)) {
                listener.callback(true);
                return;
            }
            intent.setComponent(new ComponentName(appId, "com.bytedance.stark.bridge.BridgeActivity"));
            intent.putExtra("funcName", "Common.PluginCheck");
            intent.putExtra("event_id", EVENT_ID.incrementAndGet());
            JSONObject json = new JSONObject();
            try {
                json.put("app_id", hostAppId);
            } catch (Exception e3) {
                listener.callback(false);
                e3.printStackTrace();
                return;
            }
            intent.putExtra("params", json.toString());
            // When no activity resolves, for example because the apk is not installed, the
            // listener gets false before any result request starts.
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                listener.callback(false);
                return;
            }
            try {
                new BdpActivityResultRequest(activity).startForResult(intent, new BdpActivityResultRequest.Callback() {
                    // Each callback object keeps its own redirect handle and passes itself to
                    // PatchProxy, where the static methods pass null.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
                        if (!PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), resultData}, this, changeQuickRedirect, false, 13511).isSupported) {
                            // The reply is a JSON string in the "miniapk_result" extra. resultCode
                            // is not inspected, so only the presence of that extra decides between
                            // parsing and an immediate false.
                            if (resultData != null && resultData.hasExtra("miniapk_result")) {
                                String stringExtra = resultData.getStringExtra("miniapk_result");
                                try {
                                    // optInt falls back to -1 when pluginVersion is absent or not
                                    // numeric. So {"pluginVersion":2} gives true, while {} or
                                    // {"pluginVersion":0} gives false; malformed JSON throws and
                                    // also gives false.
                                    if (new JSONObject(stringExtra).optInt("pluginVersion", -1) > 0) {
                                        listener.callback(true);
                                    } else {
                                        listener.callback(false);
                                    }
                                } catch (Exception e) {
                                    listener.callback(false);
                                    e.printStackTrace();
                                }
                            } else {
                                listener.callback(false);
                            }
                        }
                    }
                });
            } catch (Exception e2) {
                // If starting the result request throws, the listener gets false.
                listener.callback(false);
                e2.printStackTrace();
            }
        }
    }

    /**
     * The newer exit protocol targets BridgeActivity in hostAppId explicitly and sends
     * "Common.GameQuit" with camel-case keys, unlike the "app_id" used by callUpdate and
     * checkPlugin. Example: game "abc" and host "h1" give params {"appId":"abc","hostId":"h1"}
     * plus the next event_id.
     */
    private static void informExitV2(Context context, String gameId, String hostId, String hostAppId) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, hostId, hostAppId}, null, changeQuickRedirect, true, 13523).isSupported) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(hostAppId, "com.bytedance.stark.bridge.BridgeActivity"));
            intent.putExtra("funcName", "Common.GameQuit");
            intent.putExtra("event_id", EVENT_ID.incrementAndGet());
            JSONObject json = new JSONObject();
            try {
                json.put("appId", gameId);
                json.put("hostId", hostId);
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
            intent.putExtra("params", json.toString());
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Launch counterpart of informExitV2; only funcName "Common.GameLaunch" differs.
     */
    private static void informLaunchV2(Context context, String gameId, String hostId, String hostAppId) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, hostId, hostAppId}, null, changeQuickRedirect, true, 13522).isSupported) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(hostAppId, "com.bytedance.stark.bridge.BridgeActivity"));
            intent.putExtra("funcName", "Common.GameLaunch");
            intent.putExtra("event_id", EVENT_ID.incrementAndGet());
            JSONObject json = new JSONObject();
            try {
                json.put("appId", gameId);
                json.put("hostId", hostId);
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
            intent.putExtra("params", json.toString());
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Always uses the older URI protocol with authority "location", whatever the apk version.
     * appendQueryParameter percent-encodes locationJson, so its braces and quotes travel as one
     * query value that the receiver must decode. No app_id is sent, so the scheme alone identifies
     * the game.
     */
    public static void setLocation(Context context, String gameId, String hostId, String locationJson) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, hostId, locationJson}, null, changeQuickRedirect, true, 13525).isSupported) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(new Uri.Builder().scheme(prefix + gameId).authority("location").appendQueryParameter("location", locationJson).appendQueryParameter("host_id", hostId).toString()));
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives playback outcomes. Every locally detected failure reports code -1 with complete and
     * success false and a fixed error message, except a V2 reply that can't be parsed, which
     * reports "internal error".
     */
    public interface PangolinAdResultListener {
        void callback(int code, String message, boolean complete, boolean success);
    }

    /**
     * Here gameId is already the package name produced by playPangolinAd. The apk's AdActivity is
     * started for a result with adAppId and adCodeId as plain extras, and an unresolved intent
     * reports failure at once.
     */
    private static void playPangolinAdV1(Activity context, String gameId, String adAppId, String adCodeId, final PangolinAdResultListener listener) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, adAppId, adCodeId, listener}, null, changeQuickRedirect, true, 13527).isSupported) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(gameId, "com.bytedance.stark.AdActivity"));
            intent.putExtra("adAppId", adAppId);
            intent.putExtra("adCodeId", adCodeId);
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                listener.callback(-1, "play pangolin ad error", false, false);
                return;
            }
            new BdpActivityResultRequest(context).startForResult(intent, new BdpActivityResultRequest.Callback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
                    if (!PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), resultData}, this, changeQuickRedirect, false, 13512).isSupported) {
                        boolean finishAd = false;
                        String msg = "";
                        int finishCode = -1;
                        boolean pangolinAdError = false;
                        // A null result leaves the defaults, so the listener sees code -1, an
                        // empty message and false flags. With a result, missing extras fall back
                        // to -1 and false, but message becomes null when absent, because
                        // getStringExtra returns null.
                        if (resultData != null) {
                            finishAd = resultData.getBooleanExtra("complete", false);
                            finishCode = resultData.getIntExtra("code", -1);
                            msg = resultData.getStringExtra("message");
                            // pangolinAdError holds the "success" extra and is passed on as the
                            // listener's success argument.
                            pangolinAdError = resultData.getBooleanExtra("success", false);
                        }
                        listener.callback(finishCode, msg, finishAd, pangolinAdError);
                    }
                }
            });
        }
    }

    /**
     * Sends "Ad.PlayVideoAd" to the apk's BridgeActivity with adAppId and adCodeId in the JSON
     * params, then waits for the result. A params failure, an unresolved intent, a throwing start
     * or a reply without "miniapk_result" each report code -1 with the fixed error message.
     */
    private static void playPangolinAdV2(Activity context, String gameId, String adAppId, String adCodeId, final PangolinAdResultListener listener) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, adAppId, adCodeId, listener}, null, changeQuickRedirect, true, 13518).isSupported) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(gameId, "com.bytedance.stark.bridge.BridgeActivity"));
            intent.putExtra("funcName", "Ad.PlayVideoAd");
            intent.putExtra("event_id", EVENT_ID.incrementAndGet());
            JSONObject json = new JSONObject();
            try {
                json.put("adAppId", adAppId);
                json.put("adCodeId", adCodeId);
            } catch (Exception e2) {
                listener.callback(-1, "play pangolin ad error", false, false);
                e2.printStackTrace();
                return;
            }
            intent.putExtra("params", json.toString());
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    new BdpActivityResultRequest(context).startForResult(intent, new BdpActivityResultRequest.Callback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
                            if (!PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), resultData}, this, changeQuickRedirect, false, 13513).isSupported) {
                                if (resultData != null && resultData.hasExtra("miniapk_result")) {
                                    String stringExtra = resultData.getStringExtra("miniapk_result");
                                    try {
                                        JSONObject playResult = new JSONObject(stringExtra);
                                        // Unlike the optInt in checkPlugin, getInt, getString and
                                        // getBoolean throw when any of the four keys is missing or
                                        // unconvertible. So a reply like
                                        // {"code":0,"message":"ok","complete":true} with no
                                        // success key ends in the "internal error" callback.
                                        listener.callback(playResult.getInt("code"), playResult.getString("message"), playResult.getBoolean("complete"), playResult.getBoolean("success"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        listener.callback(-1, "internal error", false, false);
                                    }
                                } else {
                                    listener.callback(-1, "play pangolin ad error", false, false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.callback(-1, "play pangolin ad error", false, false);
                }
            } else {
                listener.callback(-1, "play pangolin ad error", false, false);
            }
        }
    }

    /**
     * Converts gameId to the package name once, checks its version through the application context
     * and passes that package name on as gameId. A flag of 1 uses the AdActivity protocol and 0
     * the BridgeActivity protocol. A flag of -1 reports failure right away, unlike informLaunch
     * and informExit, which stay silent; the Activity itself is still passed on to
     * BdpActivityResultRequest.
     */
    public static void playPangolinAd(Activity context, String gameId, String adAppId, String adCodeId, String adType, PangolinAdResultListener listener) {
        if (!PatchProxy.proxy(new Object[]{context, gameId, adAppId, adCodeId, adType, listener}, null, changeQuickRedirect, true, 13514).isSupported) {
            String gameIdF = ApkRequest.generateApplicationId(gameId);
            int versionFlag = isApkV1Version(context.getApplicationContext(), gameIdF);
            if (versionFlag == 1) {
                playPangolinAdV1(context, gameIdF, adAppId, adCodeId, listener);
            } else if (versionFlag == 0) {
                playPangolinAdV2(context, gameIdF, adAppId, adCodeId, listener);
            } else {
                listener.callback(-1, "play pangolin ad error", false, false);
            }
        }
    }
}
