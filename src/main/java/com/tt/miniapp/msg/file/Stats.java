package com.tt.miniapp.msg.file;

import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.util.IOUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

import org.json.JSONObject;

/**
 * 文件属性
 *
 * @see android.system.StructStat
 */
public class Stats {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "Stats";

    /**
     * Octal literals, as in POSIX st_mode. S_IFMT keeps only the file-type bits, so a mode of
     * 0100644 masks to 0100000, a regular file.
     */
    private static final int S_IFMT = 0170000;
    private static final int S_IFREG = 0100000; // 普通文件
    private static final int S_IFDIR = 0040000;

    private final StructStat stat;

    private String filePath;

    /**
     * @return attribute of most recent access
     * @see android.system.StructStat#st_atime
     */
    public long getLastAccessedTime() {
        return stat.st_atime;
    }

    /**
     * @return attribute of most recent data modification
     * @see android.system.StructStat#st_mtime
     */
    public long getLastModifiedTime() {
        return stat.st_mtime;
    }

    /**
     * @see android.system.StructStat#st_mode
     */
    public int getMode() {
        return stat.st_mode;
    }

    /**
     * @return True if this path is a directory.
     * @see android.system.StructStat#st_mode
     */
    public boolean isDirectory() {
        // hint: 0170000 8进制
        return ((stat.st_mode & S_IFMT) == S_IFDIR);
    }

    /**
     * @return True if the mode has revealed that this is a file
     * @see android.system.StructStat#st_mode
     */
    public boolean isFile() {
        int format = stat.st_mode & S_IFMT;
        return (format == S_IFREG);
    }

    /**
     * @return 文件字节数，目录则由 IOUtils.getFileSize 计算
     */
    public long getSize() {
        // When the redirect reports support, its result replaces the method body.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75003);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        if (isDirectory()) {
            // A directory's st_size does not count its contents, so the size comes from
            // IOUtils.getFileSize on the stored path instead.
            return IOUtils.getFileSize(new File(filePath));
        }
        return stat.st_size;
    }

    /**
     * @return 文件属性的 JSON 对象，出错时为 null
     */
    public JSONObject toJson() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75004);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("mode", getMode());
            json.put("size", getSize());
            json.put("lastAccessedTime", getLastAccessedTime());
            json.put("lastModifiedTime", getLastModifiedTime());
            return json;
        } catch (Exception e) {
            // Any failure while building the object is logged and gives null, so callers must
            // check for null.
            BdpLogger.printStacktrace(e);
            return null;
        }
    }

    /**
     * @param path 文件路径
     * @return 文件属性，获取失败时为 null
     */
    public static Stats getFileStats(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 75002);
        if (proxy.isSupported) {
            return (Stats) proxy.result;
        }
        try {
            // Os.stat follows symbolic links, so a link reports its target's attributes. A missing
            // or inaccessible path throws ErrnoException, and null is returned.
            StructStat stat = Os.stat(path);
            return new Stats(stat, path);
        } catch (ErrnoException e) {
            return null;
        }
    }

    private Stats(StructStat stat, String filePath) {
        this.stat = stat;
        this.filePath = filePath;
    }
}
