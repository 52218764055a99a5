/*
 * Keeps one downloadable package per name and drives it from download through md5 check and unzip
 * to becoming the package in use. DownloadStateStore holds two sets of data: pending download
 * state (url, path, md5, version, abi, finished flag, decompress path, fail count) and the in-use
 * info. download() skips any stage already completed in the pending state, then promotes that
 * state to in-use and clears it. getDownloadInfo reads the in-use info under a lock and caches it
 * once it is complete. Most methods first offer the call to PatchProxy and return the proxy's
 * result when it is supported.
 */
package com.bytedance.lynx.webview.download;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.internal.SdkEnvironment;
import com.bytedance.lynx.webview.internal.SettingsStore;
import com.bytedance.lynx.webview.internal.StatusReporter;
import com.bytedance.lynx.webview.util.FileUtils;
import com.bytedance.lynx.webview.util.Logger;
import com.bytedance.lynx.webview.util.PathUtils;

import java.io.File;
import java.util.HashMap;

public class DownloadManager {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Created lazily inside the synchronized getInstance, so all callers of one name share a
     * single stateStore and lock.
     */
    private static HashMap<String, DownloadManager> instancesByName;

    private final String downloadName;
    private final DownloadStateStore stateStore;
    /**
     * Guards the in-use info so getDownloadInfo's reads and saveDownloadState's write don't
     * interleave.
     */
    private final Object lock = new Object();
    /**
     * Set once getDownloadInfo finds complete in-use info and returned as is afterwards; nothing
     * in this class resets it.
     */
    private volatile DownloadInfo2 cachedInfo;

    private DownloadManager(String downloadName) {
        this.downloadName = downloadName;
        this.stateStore = new DownloadStateStore(downloadName);
    }

    public static synchronized DownloadManager getInstance(String downloadName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{downloadName}, null, patchRedirect, true, 31756);
        if (proxy.isSupported) {
            return (DownloadManager) proxy.result;
        }
        if (instancesByName == null) {
            instancesByName = new HashMap<String, DownloadManager>();
        }
        DownloadManager instance = instancesByName.get(downloadName);
        if (instance == null) {
            instance = new DownloadManager(downloadName);
            instancesByName.put(downloadName, instance);
        }
        return instance;
    }

    public void trimFailedDownloads() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 31757).isSupported) {
            // Acts only after more than 5 recorded failures, i.e. from the sixth; it then deletes
            // the stored archive path and clears the pending state.
            if (stateStore.getDecompressFailCount() > 5) {
                deletePath(stateStore.getPath());
                stateStore.clear();
            }
        }
    }

    public DownloadInfo2 getDownloadInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 31759);
        if (proxy.isSupported) {
            return (DownloadInfo2) proxy.result;
        }
        // Lock-free fast path; volatile makes a value set by another thread visible here.
        if (cachedInfo != null) {
            return cachedInfo;
        }
        synchronized (lock) {
            String filePath = stateStore.getUseDecompressPath();
            String md5 = stateStore.getUseMd5();
            String version = stateStore.getUseVersion();
            String abi = stateStore.getUseAbi();
            // Version may be empty, but path and md5 must be set and the abi must equal the
            // host's; otherwise a fresh all-empty info is returned uncached, so the next call
            // reads the store again.
            if (!filePath.isEmpty() && !md5.isEmpty() && abi.equals(SdkEnvironment.getHostAbi())) {
                cachedInfo = new DownloadInfo2(version, abi, filePath, md5);
                return cachedInfo;
            }
        }
        return new DownloadInfo2("", "", "", "");
    }

    /**
     * Immutable holder; getDownloadInfo passes the version as the first constructor argument.
     */
    public static class DownloadInfo2 {
        private final String path;
        private final String abi;
        private final String filePath;
        private final String md5;

        /**
         * Returns the first constructor argument, which getDownloadInfo fills with the version.
         */
        public String getVersion() {
            return path;
        }

        public String getAbi() {
            return abi;
        }

        public String getFilePath() {
            return filePath;
        }

        public DownloadInfo2(String path, String abi, String filePath, String md5) {
            this.path = path;
            this.abi = abi;
            this.filePath = filePath;
            this.md5 = md5;
        }
    }

    private void deletePath(String pathToDelete) {
        if (PatchProxy.proxy(new Object[]{pathToDelete}, this, patchRedirect, false, 31764).isSupported) {
            return;
        }
        // Empty means unset, so callers can pass store values without checking them first.
        if (pathToDelete.isEmpty()) {
            return;
        }

        File path = new File(pathToDelete);
        if (path.exists()) {
            FileUtils.delete(path, true);
        }
    }

    private boolean decompressDownload(String outputPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{outputPath}, this, patchRedirect, false, 31763);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        String filePath = stateStore.getPath();
        boolean finished = stateStore.isFinished();
        String errorMsg = "";
        // A missing or unfinished download fails without raising the fail count, unlike the md5
        // and unzip failures below.
        if (filePath.isEmpty() || !finished) {
            errorMsg = "decompress fail: not download finish. file: " + filePath + " decompressPath: " + outputPath;
            Logger.i("DownloadManager", errorMsg);
            return false;
        }

        String targetMd5 = stateStore.getMd5();
        // The md5 is checked before unzip so a mismatched file is never extracted. A mismatch
        // raises the fail count.
        String gotMd5 = FileUtils.md5(filePath);
        if (!targetMd5.equals(gotMd5)) {
            errorMsg = "decompress fail. md5 error. md5: " + targetMd5 + " realMd5: " + gotMd5;
            stateStore.setDecompressFailCount(stateStore.getDecompressFailCount() + 1);
            Logger.i("DownloadManager", errorMsg);
            return false;
        }

        boolean unzipSuccess = FileUtils.unzip(filePath, outputPath);

        if (unzipSuccess) {
            // 解压成功
            stateStore.setDecompressPath(outputPath);
            deletePath(filePath);
            errorMsg = "decompress success. file: " + filePath + " decompressPath: " + outputPath;

        } else {
            // 解压失败 增加解压失败次数 删除解压路径
            int count = stateStore.getDecompressFailCount();
            stateStore.setDecompressFailCount(count + 1);

            deletePath(outputPath);
            errorMsg = "decompress fail: unzip error. file: " + filePath + " decompressPath: " + outputPath;
        }
        Logger.i("DownloadManager", errorMsg);
        return unzipSuccess;
    }

    private boolean isValidDirName(String dirName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dirName}, this, patchRedirect, false, 31765);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Hash 7 chars.
        return dirName.length() >= 7 && dirName.matches("^[A-Za-z0-9]{7,}$");
    }

    /**
     * Deletes hash-like entries in this name's download directory that don't belong to the pending
     * or in-use package.
     */
    public void cleanUnusedDirs() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 31758).isSupported) {
            // All other dirs under downloadDir should be deleted.
            String dir = PathUtils.getDownloadDir(downloadName);
            File f = new File(dir);
            if (!f.exists() || !f.isDirectory()) {
                return;
            }

            String useMd5 = stateStore.getUseMd5();
            String md5 = stateStore.getMd5();

            String abi = getDownloadInfo().getAbi();

            String[] files = f.list();
            for (int i = 0; i < files.length; i++) {
                // An entry is kept when a stored value starts with its name, e.g. "0a1b2c3" is
                // kept while the in-use md5 begins with those characters.
                if (useMd5 != null && useMd5.startsWith(files[i])) {
                    continue;
                }
                if (md5 != null && md5.startsWith(files[i])) {
                    continue;
                }
                if (abi != null && abi.startsWith(files[i])) {
                    continue;
                }
                // Verify hash md5. Only delete dir looks like hash md5.
                if (isValidDirName(files[i])) {
                    // Built by plain concatenation, so the directory string must end with a
                    // separator.
                    String fullPath = dir + files[i];
                    deletePath(fullPath);
                    Logger.i("DownloadManager", "clean dir: " + fullPath);
                }
            }
        }
    }

    private boolean doDownload(String url, String md5, String fileDir, String version, String abi, int wifiConditions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, md5, fileDir, version, abi, new Integer(wifiConditions)}, this, patchRedirect, false, 31760);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        Logger.i("DownloadManager", "doDownload. DownloadName: " + downloadName + " url: " + url + " path: " + fileDir);
        boolean useAppHandler = SettingsStore.getInstance().getBoolean("sdk_use_app_download_handler", false);
        TTWebSdk.AppDownloadHandler appHandler = SdkEnvironment.getAppDownloadHandler();
        boolean ret = false;
        // The app handler is used only when the setting is on and a handler is registered;
        // otherwise the SDK's own DownloadTask runs.
        if (appHandler != null && useAppHandler) {
            // Reset downloadState for different download handler.
            if (!"app_handler".equals(stateStore.getDownloadHandlerType())) {
                stateStore.clear();
                stateStore.setDownloadHandlerType("app_handler");
            }

            int handlerType = SettingsStore.getInstance().getInt("sdk_download_handler_type", 0);
            Bundle args = new Bundle();
            args.putInt("sdk_download_handler_type", handlerType);
            // Type 0 deletes the target before the handler runs; other types leave existing
            // content at fileDir.
            if (handlerType == 0) {
                deletePath(fileDir);
            }
            ret = appHandler.download(url, fileDir, args);
            String topic = ret ? "download success" : "download fail";
            Logger.i("DownloadManager", "downloadByAppHandler " + topic + ". DownloadName: " + downloadName + " url: " + url + " path: " + fileDir);
        } else {
            // Reset downloadState for different download handler.
            if (!"sdk_handler".equals(stateStore.getDownloadHandlerType())) {
                stateStore.clear();
                stateStore.setDownloadHandlerType("sdk_handler");
            }
            DownloadTask ret2 = new DownloadTask(url, fileDir, wifiConditions, stateStore);
            ret = ret2.execute();
            String topic = ret ? "download success" : "download fail";
            Logger.i("DownloadManager", "downloadBySDK " + topic + ". DownloadName: " + downloadName + " url: " + url + " path: " + fileDir);
        }
        // Only a successful download records the package and sets finished; download() checks md5
        // plus this flag to skip downloading again.
        if (ret) {
            stateStore.setUrl(url);
            stateStore.setPath(fileDir);
            // Mark update version and abi when download finish.
            stateStore.setVersion(version);
            stateStore.setAbi(abi);

            stateStore.setMd5(md5);
            stateStore.setFinished(true);
        }
        return ret;
    }

    private void saveDownloadState(String url, String md5, String path, String decompressPath, String version, String abi, long contentLength) {
        if (PatchProxy.proxy(new Object[]{url, md5, path, decompressPath, version, abi, new Long(contentLength)}, this, patchRedirect, false, 31766).isSupported) {
            return;
        }
        // Holding the lock keeps getDownloadInfo from reading the in-use info while it is being
        // written.
        synchronized (lock) {
            stateStore.setUseInfo(url, md5, path, decompressPath, version, abi, contentLength);
        }
    }

    private boolean applyDownloadedUpdate() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 31755);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        String url = stateStore.getUrl();
        String md5 = stateStore.getMd5();
        String path = stateStore.getPath();
        String version = stateStore.getVersion();
        String abi = stateStore.getAbi();
        String decompressPath = stateStore.getDecompressPath();
        long contentLength = stateStore.getSize();
        // Avoid apply empty updates.
        if (decompressPath.isEmpty()) {
            Logger.i("DownloadManager", "update fail. Reason: decompress. DownloadName: "+ downloadName + " url: " + url);
            return false;
        }
        // Promote the pending package to in-use, then clear the pending state so the next update
        // starts clean.
        saveDownloadState(url, md5, path, decompressPath, version, abi, contentLength);
        stateStore.clear();
        Logger.i("DownloadManager", "update success. DownloadName: "+ downloadName + " url: " + url);
        return true;
    }

    public boolean download(String url, String md5, String fileDir, String version, String abi, int wifiCondition, String aid, DownloadCallback2 callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, md5, fileDir, version, abi, new Integer(wifiCondition), aid, callback}, this, patchRedirect, false, 31762);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Reported before any check, even when no download turns out to be needed.
        StatusReporter.report(aid, (Object) "downloading");

        // If the core in use is unchanged, update only version and abi.
        if (stateStore.getUseMd5().equals(md5)) {
            Logger.i("No need download. Only update version and abi. DownloadName: " + downloadName);
            stateStore.setUseVersion(version);
            stateStore.setUseAbi(abi);
            StatusReporter.report(aid, (Object) "updateSuccess");
            return true;
        }

        // A finished pending download with this md5 is reused, e.g. after an earlier decompress
        // failure; onStart and onDownloaded fire only when doDownload actually runs.
        boolean downloadFinished = stateStore.getMd5().equals(md5) && stateStore.isFinished();
        if (!downloadFinished) {
            if (callback != null) {
                callback.onStart();
            }
            downloadFinished = doDownload(url, md5, fileDir, version, abi, wifiCondition);
            if (callback != null) {
                callback.onDownloaded(downloadFinished);
            }
        }
        if (!downloadFinished) {
            // trimFailedDownloads only discards state once the decompress fail count exceeds 5, so
            // a failed download alone leaves the state in place.
            trimFailedDownloads();
            return false;
        }
        StatusReporter.report(aid, (Object) "downloadSuccess");

        // A recorded decompress path means an earlier call already unzipped this package, so that
        // stage and its callback are skipped.
        boolean hasDecompressPath = !stateStore.getDecompressPath().isEmpty();
        if (!hasDecompressPath) {
            String outputPath = PathUtils.getDownloadFilePath(downloadName, md5);
            hasDecompressPath = decompressDownload(outputPath);
            if (callback != null) {
                callback.onDecompressed(hasDecompressPath);
            }
        }
        if (!hasDecompressPath) {
            trimFailedDownloads();
            return false;
        }
        StatusReporter.report(aid, (Object) "decompressSuccess");

        // Returns false when apply fails, with no callback for this stage.
        boolean updateSuccess = applyDownloadedUpdate();
        if (updateSuccess) {
            StatusReporter.report(aid, (Object) "updateSuccess");
        }
        return updateSuccess;
    }

    /**
     * Within download() its methods fire in order, each only when its stage actually runs there;
     * onDecompressed needs a download that finished now or earlier.
     */
    public interface DownloadCallback2 {
        void onStart();

        void onDownloaded(boolean success);

        void onDecompressed(boolean success);
    }
}
