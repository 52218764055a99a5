/*
 * Resolves the app-private directories that Flutter packages move through (downloaded, copied,
 * pending install and installed), plus a debug folder on external storage, and builds package file
 * names. Every directory getter roots its folder in the context from VesselDynamic.getContext(),
 * so that context must be available before any getter is called. Most getters go through
 * ensureDirExists, which creates the folder on demand and returns its path. getDownloadDir instead
 * creates its own folder and returns the File itself. Each method first lets a hotfix patch in
 * changeQuickRedirect supply the result.
 */
package com.bytedance.flutter.vessel.dynamic.util;

import android.content.Context;

import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class PathUtils {
    public static final String FLUTTER_ASSETS_DIR_NAME = "flutter_assets";
    public static final String FLUTTER_DOWNLOAD_DIR_NAME = ".flutter_downloaded";
    public static final String FLUTTER_COPIED_DIR_NAME = ".flutter_copied";
    public static final String FLUTTER_INSTALL_DIR_NAME = ".flutter_installed";
    public static final String FLUTTER_PENDING_INSTALL_DIR_NAME = ".flutter_pending_install";

    public static final String FLUTTER_DEBUG_PACKAGE_DIR_NAME = "flutter_dynamic";
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * 获取 debug 包调试时存放的 flutter 包地址目录
     *
     * @return debug 包调试时存放的 flutter 包地址目录
     */
    public static String getDebugPackageDirPath() {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect,true,22545);if(proxyResult.isSupported){return(String)proxyResult.result;}
        Context context = VesselDynamic.getContext();
        // Unlike the other folders, this one lives under the app-specific external files directory
        // rather than internal storage.
        return ensureDirExists(new File(context.getExternalFilesDir(null), FLUTTER_DEBUG_PACKAGE_DIR_NAME));
    }

    /**
     * 获取下载时下载的包所在的文件夹
     */
    public static File getDownloadDir() {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect,true,22549);if(proxyResult.isSupported){return(File)proxyResult.result;}
        // This folder is named plainly "download" and is a different folder from the
        // ".flutter_downloaded" one that getDownloadDirPath returns.
        File downloadDir = new File(VesselDynamic.getContext().getFilesDir(), "download");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir;
    }

    /**获取 FLUTTER_DOWNLOAD_DIR_NAME 包所在文件夹的路径
     *
     * @return FLUTTER_DOWNLOAD_DIR_NAME 包所在文件夹路径
     */
    public static String getDownloadDirPath() {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect,true,22550);if(proxyResult.isSupported){return(String)proxyResult.result;}
        // getFilesDir is the app's internal files directory, so this folder and its siblings below
        // are private to the app and are removed along with its data.
        Context context = VesselDynamic.getContext();
        return ensureDirExists(new File(context.getFilesDir(), FLUTTER_DOWNLOAD_DIR_NAME));
    }

    /**
     * 获取 FLUTTER_INSTALL_DIR_NAME 包所在文件夹的路径
     *
     * @return FLUTTER_INSTALL_DIR_NAME 包所在文件夹的路径
     */
    public static String getInstallDirPath() {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect,true,22544);if(proxyResult.isSupported){return(String)proxyResult.result;}
        Context context = VesselDynamic.getContext();
        return ensureDirExists(new File(context.getFilesDir(), FLUTTER_INSTALL_DIR_NAME));
    }

    /**
     * 获取 FLUTTER_PENDING_INSTALL_DIR_NAME 包所在文件夹的路径
     *
     * @return FLUTTER_PENDING_INSTALL_DIR_NAME 包所在文件夹的路径
     */
    public static String getPendingInstallDirPath() {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect,true,22546);if(proxyResult.isSupported){return(String)proxyResult.result;}
        Context context = VesselDynamic.getContext();
        return ensureDirExists(new File(context.getFilesDir(), FLUTTER_PENDING_INSTALL_DIR_NAME));
    }

    /**
     * 获取 FLUTTER_COPIED_DIR_NAME 包所在文件夹的路径
     *
     * @return FLUTTER_COPIED_DIR_NAME 包所在文件夹的路径
     */
    public static String getZipCopiedDirPath() {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect,true,22548);if(proxyResult.isSupported){return(String)proxyResult.result;}
        Context context = VesselDynamic.getContext();
        return ensureDirExists(new File(context.getFilesDir(), FLUTTER_COPIED_DIR_NAME));
    }

    /**
     * 确保该文件夹存在
     *
     * @param dir 某个文件夹
     * @return 如果 dir 不为 null，则为 dir 的路径
     */
    private static String ensureDirExists(File dir) {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{dir}, null,changeQuickRedirect,true,22552);if(proxyResult.isSupported){return(String)proxyResult.result;}
        // A null dir yields null without touching the file system. Otherwise mkdirs also creates
        // any missing parents, and the path is returned without checking whether creation
        // succeeded.
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getPath();
        }
        return null;
    }

    /**返回 decompressed 包名字，格式为 name_version
     *
     * @param packageName 包名
     * @param version     包版本
     * @return decompressed 包名
     */
    public static String getDecompressedPackageFileName(String packageName, int version) {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{packageName, version}, null,changeQuickRedirect,true,22551);if(proxyResult.isSupported){return(String)proxyResult.result;}
        // The int version is boxed and formatted with %s. For example, packageName "home" and
        // version 3 give "home_3", and a null name gives "null_3".
        return String.format("%s_%s", packageName, version);
    }

    /**返回压缩包名，格式为 name_version.zip
     *
     * @param packageName 包名
     * @param version     包版本
     * @return 压缩包名
     */
    public static String getPackageFileName(String packageName, int version) {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{packageName, version}, null,changeQuickRedirect,true,22547);if(proxyResult.isSupported){return(String)proxyResult.result;}
        // This uses the same name_version pattern as getDecompressedPackageFileName plus a .zip
        // suffix, so "home" and 3 give "home_3.zip".
        return String.format("%s_%s.zip", packageName, version);
    }
}
