/*
 * Groups the helpers the more-games feature shares: building and reading result messages, packing
 * mini app metadata into a compact entity and back, decrypting key-protected text, and two pieces
 * of per-context state. Metadata flows from MetaInfo or AppInfo through extractMetaInfoData into
 * an MGMetaInfoDataEntity, which entityToString writes to a Parcel and Base64-encodes.
 * str2AppMetaInfoData reverses this, so both ends depend on the same parcel layout. mkMsg and
 * getResFromMsg agree on the success prefix. Each instance, bound to a BdpAppContext, keeps a
 * cached ticket and the time of the last accepted click.
 */
package com.tt.miniapp.game.more.common;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.util.SafetyUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapphost.util.ElapsedTimer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;

public class MGUtil extends ContextService<BdpAppContext> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Result messages start with one of these two prefixes; getResFromMsg tests only the success
     * one, so any other text counts as a failure.
     */
    public static final String PREFIX_FAIL = "fail: ";
    private static final String PREFIX_SUCCESS = "success: ";
    private static final String TAG = "_MG_Util";
    public static final String TAG_PREFIX = "_MG_";
    /**
     * Time of the last click that disableClick let through; it starts at zero.
     */
    private long sClickTime;
    /**
     * Ticket built once by buildTicket and then reused; volatile, so a value written on one thread
     * is seen by others.
     */
    private volatile String sTicket;

    public static class Const {
        public static final String AB_TEST_MAP = "abtest_map";
        public static final String APP_ID = "appId";
        public static final String APP_NAME = "appName";
        public static final String APP_TTID = "ttid";
        public static final String BANNER = "banner";
        public static final String BIZ_EXTRA = "biz_extra";
        public static final int CODE_CANCEL = 2;
        public static final int CODE_FAILED = 1;
        public static final int CODE_SUCCEED = 0;
        public static final String DESC = "desc";
        public static final String EXTRA_DATA = "extraData";
        public static final String FIRST_ENTRY_WITH_BUBBLE = "first_entry_with_bubble";
        public static final String FROM_CREATE_MORE_GAMES_BUTTON = "createMoreGamesButton";
        public static final String FROM_SHOW_MORE_GAMES_MODAL = "showMoreGamesModal";
        public static final String ICON = "icon";
        public static final String INNER_LAUNCH_FROM = "inner_launch_from";
        public static final String IS_PLAYED = "is_played";
        public static final String LOCATION = "location";
        public static final String LOCATION_BANNER = "banner";
        public static final String LOCATION_DEFINE = "define";
        public static final String LOCATION_FIXED = "fixed";
        public static final String LOCATION_GUID = "tips";
        public static final String MORE_GAME = "more_game";
        public static final String NATIVE_TYPE_DEFINE = "more_game_define_btn";
        public static final String NATIVE_TYPE_FIXED = "more_game_fixed_btn";
        public static final String ORIGIN_INFO = "originInfo";
        public static final String PATH = "path";
        public static final String PLAYED_CNT = "played_cnt";
        public static final String QUERY = "query";
        public static final String START_PAGE = "startPage";
        public static final String TARGET_APP = "targetApp";
        public static final String TARGET_HEADER = "targetHeader";
        public static final String TARGET_INFO_MAP = "targetInfoMap";
        public static final String TARGET_LIST = "targetList";
        public static final String TARGET_URL = "targetUrl";
        public static final String TICKET = "ticket";
        public static final String VERSION_TYPE = "versionType";

        /**
         * Marker annotation kept only in source, so it leaves nothing in the compiled classes.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface CodeResult {
        }
    }

    public static class FileConst {
        public static final String FILE_LOCK = ".mg_lock";
        public static final String FILE_PATH = ".mg4i/";
    }

    @Override
    public void onDestroy() {
    }

    public static String appInfo2Str(AppInfo appInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{appInfo}, null, changeQuickRedirect, true, 73472);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // An AppInfo without metadata yields an empty string, because extractMetaInfoData returns
        // null and entityToString maps null to "".
        return entityToString(extractAppInfoData(appInfo));
    }

    private static String entityToString(MGMetaInfoDataEntity entity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entity}, null, changeQuickRedirect, true, 73474);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (entity == null) {
            return "";
        }
        // The entity is written into a pooled Parcel, its raw bytes are taken with marshall, and
        // the parcel is recycled before encoding; Base64 flag 0 is DEFAULT, which wraps long
        // output with line breaks.
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return Base64.encodeToString(bytes, 0);
    }

    public static MGMetaInfoDataEntity extractAppInfoData(AppInfo appInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{appInfo}, null, changeQuickRedirect, true, 73477);
        if (proxy.isSupported) {
            return (MGMetaInfoDataEntity) proxy.result;
        }
        // appInfo must be non-null, since it is read here; its location is copied only when
        // metadata was present.
        MGMetaInfoDataEntity entity = extractMetaInfoData(appInfo.getMetaInfo(), appInfo.getVersionType());
        if (entity != null) {
            entity.location = appInfo.getLocation();
        }
        return entity;
    }

    public static boolean getResFromMsg(String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 73471);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (TextUtils.isEmpty(msg)) {
            return false;
        } else {
            // Only a leading "success: " counts, e.g. "success: ok" gives true while "fail: x",
            // "ok" or an empty string give false.
            return msg.startsWith(PREFIX_SUCCESS);
        }
    }

    public static MGMetaInfoDataEntity str2AppMetaInfoData(String data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 73473);
        if (proxy.isSupported) {
            return (MGMetaInfoDataEntity) proxy.result;
        } else if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            // Reverses entityToString: decode, unmarshall into a fresh Parcel, then rewind to
            // position 0, because unmarshall leaves the read position at the end and
            // createFromParcel would start reading past the data.
            byte[] bytes = Base64.decode(data, 0);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            MGMetaInfoDataEntity entity = MGMetaInfoDataEntity.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return entity;
        }
    }

    public String buildTicket(String content) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 73470);
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (!TextUtils.isEmpty(this.sTicket)) {
            return this.sTicket;
        } else {
            // The content is wrapped between two random strings from SafetyUtil, then UTF-8
            // encoded and Base64-encoded with default flags.
            this.sTicket = Base64.encodeToString((SafetyUtil.genRandomString() + content + SafetyUtil.genRandomString()).getBytes(StandardCharsets.UTF_8), 0);
            return this.sTicket;
        }
    }

    public static String buildDelimiter(Context context, String suffix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, suffix}, null, changeQuickRedirect, true, 73478);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Example: package a.b and suffix k give "#a.b_k#".
        StringBuilder sb = new StringBuilder();
        sb.append('#');
        sb.append(context.getPackageName());
        sb.append('_');
        sb.append(suffix);
        sb.append('#');
        return sb.toString();
    }

    public static String meteInfo2Str(MetaInfo metaInfo, SchemaInfo.VersionType versionType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{metaInfo, versionType}, null, changeQuickRedirect, true, 73480);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Same encoding as appInfo2Str but with no location set; a null metaInfo gives "".
        return entityToString(extractMetaInfoData(metaInfo, versionType));
    }

    public static String mkMsg(boolean success, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Byte.valueOf(success ? (byte) 1 : (byte) 0), msg}, null, changeQuickRedirect, true, 73479);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Example: mkMsg(true, "ok") yields "success: ok" and mkMsg(false, "x") yields "fail: x";
        // a null msg is appended as the text null.
        StringBuilder sb = new StringBuilder();
        if (success) {
            sb.append(PREFIX_SUCCESS);
        } else {
            sb.append("fail: ");
        }
        sb.append(msg);
        return sb.toString();
    }

    public static MGMetaInfoDataEntity extractMetaInfoData(MetaInfo metaInfo, SchemaInfo.VersionType versionType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{metaInfo, versionType}, null, changeQuickRedirect, true, 73475);
        if (proxy.isSupported) {
            return (MGMetaInfoDataEntity) proxy.result;
        } else if (metaInfo == null) {
            return null;
        } else {
            boolean isGame = metaInfo.isGame();
            boolean isLocalTest = false;
            // isLocalTest is true only for a non-null version type other than current; a null type
            // counts as current and also leaves entity.versionType unset.
            if (versionType != null && !versionType.equals(SchemaInfo.VersionType.current)) {
                isLocalTest = true;
            }
            MGMetaInfoDataEntity entity = new MGMetaInfoDataEntity();
            entity.appId = metaInfo.getAppId();
            entity.appName = metaInfo.getAppName();
            entity.isGame = isGame;
            entity.icon = metaInfo.getIcon();
            entity.isLandScape = metaInfo.isLandScape();
            entity.isLocalTest = isLocalTest;
            if (versionType != null) {
                entity.versionType = versionType.name();
            }
            entity.ttId = metaInfo.getTtId();
            return entity;
        }
    }

    public static String decrypt(String cipherText, String encodedKeyPair, String delimiter) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cipherText, encodedKeyPair, delimiter}, null, changeQuickRedirect, true, 73481);
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (TextUtils.isEmpty(encodedKeyPair)) {
            return cipherText;
        } else {
            // The decoded pair holds the AES key and iv joined by the delimiter.
            String keyPair = new String(Base64.decode(encodedKeyPair, 0), StandardCharsets.UTF_8);
            if (!keyPair.contains(delimiter)) {
                return cipherText;
            }
            // split reads the delimiter as a regular expression, and the limit of 2 divides only
            // at the first match, so any later delimiters stay inside the second part; both parts
            // must be non-empty.
            String[] parts = keyPair.split(delimiter, 2);
            if (parts.length != 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
                return cipherText;
            }
            String plainText = SafetyUtil.AESDecrypt(parts[0], parts[1], cipherText);
            // When decryption yields an empty result, the caller gets the original text back.
            if (!TextUtils.isEmpty(plainText)) {
                cipherText = plainText;
            }
            return cipherText;
        }
    }

    public MGUtil(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    public boolean disableClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73476);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A click within 600 of the last accepted one, in the units of ElapsedTimer.uptimeNow, is
        // refused, and a refused click does not move the timestamp; e.g. with a click accepted at
        // 1000, one at 1500 is refused and one at 1700 is accepted, since 700 > 600.
        long now = ElapsedTimer.uptimeNow();
        if (now - this.sClickTime <= 600) {
            return true;
        }
        this.sClickTime = now;
        return false;
    }
}
