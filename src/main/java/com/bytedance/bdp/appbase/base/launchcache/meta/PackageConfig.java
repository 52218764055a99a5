/*
 * Describes one package of an app, with its root, id, version, paths and an md5 that may be stored
 * encrypted. One factory parses a JSON object keyed by package root, checks each entry and marks
 * its md5 for later decryption. The other wraps a single path array as the one main package and
 * keeps the md5 as given. getMd5 decrypts with the key and iv saved by lazyInitMd5, then caches
 * the result. getSortPaths returns the order set through setSortPaths and falls back to path.
 */
package com.bytedance.bdp.appbase.base.launchcache.meta;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.errorcode.ErrorCode;
import com.bytedance.bdp.bdpbase.util.SafetyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 各包所需的信息
 */
public final class PackageConfig {

    /**
     * 包名字，主包的root值为`__APP__`
     */
    public final String root;
    /**
     * 包 id
     **/
    public final String id;
    /**
     * 版本标识
     */
    public final String version;
    /**
     * 版本号
     */
    public final long versionCode;
    /**
     * 包包含的路径
     */
    public final List<String> path;
    /**
     * 是否独立包
     */
    public final boolean isIndependent;
    /**
     * True only when root equals "__APP__"; TextUtils.equals gives false for a null root.
     */
    public final boolean isMain;
    /**
     * Ciphertext after lazyInitMd5 until getMd5 replaces it with the decrypted text or an empty
     * string.
     */
    private String md5 = "";
    private List<String> sortPaths = null;
    /**
     * Set by lazyInitMd5 and cleared by the first getMd5, so each lazyInitMd5 leads to at most one
     * decryption.
     */
    private boolean needDecrypt = false;
    private String encryptKey = null;
    private String encryptIv = null;

    public PackageConfig(String root, String id, String version, long versionCode,
            String md5, List<String> path, boolean isIndependent) {
        this.root = root;
        this.id = id;
        this.version = version;
        this.versionCode = versionCode;
        this.md5 = md5;
        this.path = path;
        this.isIndependent = isIndependent;
        this.isMain = TextUtils.equals(root, "__APP__");
    }

    /**
     * Any bad entry aborts the whole conversion with MetaParseException, so no partial list is
     * returned. Each key serves as both root and id, every package shares the given version and
     * versionCode, and list order follows the object's key iteration.
     */
    public static List<PackageConfig> convertPackages2PackageConfigs(String encryptKey,
            String encryptIv, String version, long versionCode,
            JSONObject packages) throws MetaParseException {
        // Rejecting an empty object here means a returned list always has at least one entry.
        if (packages.length() == 0) {
            throw new MetaParseException(ErrorCode.META.PARSE_ERROR, "packages is empty");
        }

        Iterator<String> keys = packages.keys();

        ArrayList<PackageConfig> configs = new ArrayList<>(packages.length());

        String key;
        while (keys.hasNext()) {
            key = keys.next();

            // optJSONObject yields null when the value is missing or is not an object.
            JSONObject packageConfig = packages.optJSONObject(key);
            if (packageConfig == null) {
                throw new MetaParseException(ErrorCode.META.PARSE_ERROR,
                        "packageConfig is null, key: " + key);
            }

            // optString yields "" for a missing key, so an absent md5 is caught by isEmpty.
            String md5 = packageConfig.optString("md5");
            if (TextUtils.isEmpty(md5)) {
                throw new MetaParseException(ErrorCode.META.PARSE_ERROR, "md5 is null");
            }

            List<String> path = new ArrayList<>();
            JSONArray pathArray = packageConfig.optJSONArray("path");
            if (pathArray == null || pathArray.length() <= 0) {
                throw new MetaParseException(ErrorCode.META.PARSE_ERROR, "pathArray is empty");
            }
            int length = pathArray.length();
            for (int i = 0; i < length; i++) {
                path.add(pathArray.optString(i));
            }

            // optBoolean defaults to false when "independent" is absent.
            boolean isIndependent = packageConfig.optBoolean("independent");
            PackageConfig config = new PackageConfig(key, key, version, versionCode, md5, path,
                    isIndependent);

            // The md5 read from JSON is encrypted, so only the key and iv are stored now and
            // getMd5 decrypts later.
            config.lazyInitMd5(encryptKey, encryptIv);

            configs.add(config);
        }

        return configs;
    }

    /**
     * No checks here: an empty array gives an empty path list, and md5 is kept without decryption.
     * The returned singleton list cannot be modified.
     */
    public static List<PackageConfig> convertPath2PackageConfigs(String version, long versionCode,
            JSONArray path, String md5) {
        List<String> pathList = new ArrayList<>();
        if (path.length() > 0) {
            int length = path.length();
            for (int i = 0; i < length; i++) {
                pathList.add(path.optString(i));
            }
        }
        PackageConfig config = new PackageConfig("__APP__",
                "__APP__", version, versionCode, md5, pathList, false);

        return Collections.singletonList(config);
    }

    public String getMd5() {
        if (needDecrypt) {
            String decrypted = SafetyUtil.AESDecrypt(encryptKey, encryptIv, md5);
            // An empty result turns md5 into "" and is logged, so callers get "" rather than the
            // ciphertext.
            if (TextUtils.isEmpty(decrypted)) {
                md5 = "";
                BdpLogger.e("PackageConfig",
                        "package md5 is null path:" + path + " md5:" + decrypted);
            } else {
                md5 = decrypted;
            }
            // Cleared in both branches, so a failed decryption is not retried unless lazyInitMd5
            // is called again.
            needDecrypt = false;
        }
        return md5;
    }

    public List<String> getSortPaths() {
        return sortPaths == null ? path : sortPaths;
    }

    public void lazyInitMd5(String encryptKey, String encryptIv) {
        this.needDecrypt = true;
        this.encryptKey = encryptKey;
        this.encryptIv = encryptIv;
    }

    public void setSortPaths(List<String> sortPaths) {
        // Null or empty input is ignored, so once set the order cannot be reset to path.
        if (sortPaths != null && !sortPaths.isEmpty()) {
            this.sortPaths = sortPaths;
        }
    }

    @Override
    public String toString() {
        // Prints the md5 field directly, which is still ciphertext if getMd5 has not yet run.
        return "PackageConfig{"
                + "root='" + root + '\''
                + ", versionCode=" + versionCode
                + ", md5='" + md5 + '\''
                + ", path=" + path
                + ", isIndependent=" + isIndependent
                + ", isMain=" + isMain
                + '}';
    }

}
