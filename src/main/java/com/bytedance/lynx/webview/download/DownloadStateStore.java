/*
 * Persists the progress and metadata of one download, plus a separate set of "use" values, as
 * key-value pairs in an app-private SharedPreferences file named by the caller. Each public method
 * first offers its call to the PatchProxy hook, and reads or writes the preferences only when that
 * hook reports the call as unsupported, so a patch can replace any getter or setter wholesale.
 * Getters fall back to fixed defaults when a key was never written. Setters commit with apply(),
 * so the new value is visible to readers at once while the disk write happens later. A download
 * can be split into segments, each with its own finished flag, and clear() uses the stored segment
 * count to find and remove them.
 */
package com.bytedance.lynx.webview.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.lynx.webview.internal.SdkEnvironment;

/**
 * WebView download states are stored here.
 */

public class DownloadStateStore {
    // Hotfix redirect: when a patch supports a method, its result replaces the original one.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Opened once in the constructor and used by every read and write of this instance, so two
     * stores built with the same file name share the same values.
     */
    private final SharedPreferences preferences;

    /**
     * Keys for the values written together by setUseInfo; clear() removes none of them, so they
     * survive a reset of the download state.
     */
    private final String useUrlKey = "use_url";
    private final String useMd5Key = "use_md5";
    private final String usePathKey = "use_path";
    private final String useVersionKey = "use_version";
    private final String useAbiKey = "use_abi";
    private final String useSizeKey = "use_size";
    private final String useDecompressPathKey = "use_decompress_path";


    // Store the whole download info and states.
    private final String segNumKey = "segNum";
    /**
     * Keys for the current download's metadata and progress; clear() removes each of these.
     */
    private final String urlKey = "url";
    private final String md5Key = "md5";
    private final String pathKey = "path";
    private final String  versionKey = "version";
    private final String abiKey = "abi";
    private final String sizeKey = "size";
    private final String decompressPathKey = "decompress_path";
    private final String finishKey = "finish";
    private final String decompressFailCountKey = "decompress_fail_count";
    private final String downloadHandlerTypeKey = "download_handler_type";

    /**
     * The context comes from the SdkEnvironment singleton, so that environment must be set up
     * before any store is built. MODE_PRIVATE keeps the file readable only by this app.
     */
    public DownloadStateStore(String spFileName) {
        preferences = SdkEnvironment.getInstance().getContext().getSharedPreferences(spFileName,
                Context.MODE_PRIVATE);
    }

    public void setSegmentFinished(int index, boolean finished) {
        // The boolean is passed to the hook as a Byte holding 1 or 0 rather than as a Boolean.
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Byte(finished ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31785).isSupported) {
            return;
        }
        // apply() updates the in-memory map right away and writes to disk in the background, so a
        // later isSegmentFinished on this instance already sees the new value.
        preferences.edit().putBoolean(getSegmentKey(index), finished).apply();
    }

    public boolean isSegmentFinished(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 31810);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A segment whose flag was never written, or was removed by clear(), reads as not
        // finished.
        return preferences.getBoolean(getSegmentKey(index), false);
    }

    private String getSegmentKey(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 31786);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Segment flags share the "segNum" prefix with the count key but add the index, so index 3
        // gives "segNum_3" while the count itself stays under plain "segNum".
        return segNumKey + "_" + index;
    }

    public void setFinished(boolean status) {
        if (PatchProxy.proxy(new Object[]{new Byte(status ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31796).isSupported) {
            return;
        }
        // This whole-download flag is kept apart from the per-segment flags; nothing here derives
        // it from them, so it changes only when this setter is called.
        preferences.edit().putBoolean(finishKey, status).apply();
    }

    public boolean isFinished() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31787);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Defaults to false, so a fresh or cleared store reports the download as unfinished.
        return preferences.getBoolean(finishKey, false);
    }

    public String getDownloadHandlerType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31806);
        if (result.isSupported) {
            return (String) result.result;
        }
        // An empty string means no handler type has been recorded.
        return preferences.getString(downloadHandlerTypeKey, "");
    }

    public int getSegNum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31799);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns -1 when no count was stored, which clear() treats as having no segment flags to
        // remove.
        return preferences.getInt(segNumKey, -1);
    }

    public void setSegNum(int segNum) {
        if (PatchProxy.proxy(new Object[]{new Integer(segNum)}, this, changeQuickRedirect, false, 31797).isSupported) {
            return;
        }
        // clear() removes segment flags for indices 0 through this count minus one; for example, a
        // count of 4 removes "segNum_0" through "segNum_3".
        preferences.edit().putInt(segNumKey, segNum).apply();
    }

    public int getDecompressFailCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31780);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Zero when never set or after clear(), giving a clean starting value for counting
        // decompression failures.
        return preferences.getInt(decompressFailCountKey, 0);
    }

    public void setDecompressFailCount(int failCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(failCount)}, this, changeQuickRedirect, false, 31801).isSupported) {
            return;
        }
        // Overwrites the count with the given value; this class does no incrementing of its own.
        preferences.edit().putInt(decompressFailCountKey, failCount).apply();
    }

    public String getUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31779);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Like the other string getters, returns an empty string rather than null when the key is
        // absent.
        return preferences.getString(urlKey, "");
    }

    public void setUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 31815).isSupported) {
            return;
        }
        preferences.edit().putString(urlKey, url).apply();
    }

    public String getMd5() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31790);
        if (result.isSupported) {
            return (String) result.result;
        }
        return preferences.getString(md5Key, "");
    }

    public void setMd5(String md5) {
        if (PatchProxy.proxy(new Object[]{md5}, this, changeQuickRedirect, false, 31794).isSupported) {
            return;
        }
        preferences.edit().putString(md5Key, md5).apply();
    }

    public String getPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31813);
        if (result.isSupported) {
            return (String) result.result;
        }
        return preferences.getString(pathKey, "");
    }

    public void setPath(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 31803).isSupported) {
            return;
        }
        preferences.edit().putString(pathKey, path).apply();
    }

    public String getVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31784);
        if (result.isSupported) {
            return (String) result.result;
        }
        return preferences.getString(versionKey, "");
    }

    public void setVersion(String version) {
        if (PatchProxy.proxy(new Object[]{version}, this, changeQuickRedirect, false, 31791).isSupported) {
            return;
        }
        preferences.edit().putString(versionKey, version).apply();
    }

    public String getAbi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31781);
        if (result.isSupported) {
            return (String) result.result;
        }
        return preferences.getString(abiKey, "");
    }

    public void setAbi(String abi) {
        if (PatchProxy.proxy(new Object[]{abi}, this, changeQuickRedirect, false, 31798).isSupported) {
            return;
        }
        preferences.edit().putString(abiKey, abi).apply();
    }

    public long getSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31789);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // -1 marks a size that was never stored, as distinct from a real size of zero.
        return preferences.getLong(sizeKey, -1);
    }

    public void setSize(long size) {
        if (PatchProxy.proxy(new Object[]{new Long(size)}, this, changeQuickRedirect, false, 31802).isSupported) {
            return;
        }
        preferences.edit().putLong(sizeKey, size).apply();
    }

    public String getDecompressPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31788);
        if (result.isSupported) {
            return (String) result.result;
        }
        return preferences.getString(decompressPathKey, "");
    }

    public void setDecompressPath(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 31809).isSupported) {
            return;
        }
        preferences.edit().putString(decompressPathKey, path).apply();
    }

    public void setDownloadHandlerType(String handlerType) {
        if (PatchProxy.proxy(new Object[]{handlerType}, this, changeQuickRedirect, false, 31812).isSupported) {
            return;
        }
        preferences.edit().putString(downloadHandlerTypeKey, handlerType).apply();
    }

    public String getUseMd5() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31792);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The use_* getters read values written by setUseInfo and default to an empty string when
        // those were never set.
        return preferences.getString(useMd5Key, "");
    }

    public String getUseVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31800);
        if (result.isSupported) {
            return (String) result.result;
        }
        return preferences.getString(useVersionKey, "");
    }

    public void setUseVersion(String version) {
        if (PatchProxy.proxy(new Object[]{version}, this, changeQuickRedirect, false, 31808).isSupported) {
            return;
        }
        // Unlike setUseInfo, this writes only the version and leaves the other use values as they
        // were.
        preferences.edit().putString(useVersionKey, version).apply();
    }

    public String getUseAbi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31782);
        if (result.isSupported) {
            return (String) result.result;
        }
        return preferences.getString(useAbiKey, "");
    }

    public void setUseAbi(String abi) {
        if (PatchProxy.proxy(new Object[]{abi}, this, changeQuickRedirect, false, 31793).isSupported) {
            return;
        }
        // Writes only the ABI use value; the rest of the use set is untouched.
        preferences.edit().putString(useAbiKey, abi).apply();
    }

    public String getUseDecompressPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31807);
        if (result.isSupported) {
            return (String) result.result;
        }
        return preferences.getString(useDecompressPathKey, "");
    }

    public void setUseInfo(String useUrl, String useMd5, String usePath, String useDecompressPath,
                            String useVersion, String useAbi, long useSize) {
        if (PatchProxy.proxy(new Object[]{useUrl, useMd5, usePath, useDecompressPath, useVersion, useAbi, new Long(useSize)}, this, changeQuickRedirect, false, 31814).isSupported) {
            return;
        }
        // All seven values go into one editor so that a single apply() commits them together, and
        // readers never see a mix of old and new use values from this call.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(useUrlKey, useUrl);
        editor.putString(useMd5Key, useMd5);
        editor.putString(usePathKey, usePath);
        editor.putString(useDecompressPathKey, useDecompressPath);
        editor.putString(useVersionKey, useVersion);
        editor.putString(useAbiKey, useAbi);
        editor.putLong(useSizeKey, useSize);
        editor.apply();
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31811).isSupported) {
            return;
        }
        // Removals are only queued on this editor; nothing in the stored preferences changes until
        // apply() runs at the end.
        SharedPreferences.Editor editor = preferences.edit();

        // The count is read from the stored preferences, which the queued removal of segNumKey
        // does not touch until apply(). With a count of 3 the loop removes "segNum_0", "segNum_1"
        // and "segNum_2"; a count of -1 or 0 skips the loop.
        int segCount = getSegNum();
        if (segCount > 0) {
            for (int i = 0; i < segCount; i++) {
                editor.remove(getSegmentKey(i));
            }
        }

        // Only download keys are removed here; the use_* values written by setUseInfo stay in
        // place.
        editor.remove(urlKey);
        editor.remove(md5Key);
        editor.remove(pathKey);
        editor.remove(decompressPathKey);
        editor.remove(versionKey);
        editor.remove(abiKey);
        editor.remove(segNumKey);
        editor.remove(sizeKey);
        editor.remove(finishKey);
        editor.remove(decompressFailCountKey);
        editor.remove(downloadHandlerTypeKey);
        // Commits every queued removal in one batch, so readers see either the full old state or
        // the cleared one.
        editor.apply();
    }
}
