/*
 * Fetches one part of a bundle into a per-bundle directory under the app files dir, checks it
 * against an expected MD5, then updates the part's state and reports events. downloadBundle can
 * first ask the bundle manager whether a download is needed. It clears the old directory, then
 * downloadSinglePkg chooses an incremental or full package URL, depending on whether the base
 * version file exists. The download callback reports start, progress and the result. On success it
 * marks the part and notifies the bundle manager; on failure it deletes the directory and records
 * an error. isBundleDownloadAndValid lets a file already on disk with a matching MD5 count as
 * downloaded.
 */
package com.bytedance.flutter.vessel.dynamic.bdc;

import android.text.TextUtils;

import com.bytedance.common.utility.file.RtcEngineHolder;
import com.bytedance.common.utility.EngineInstance;
import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.Bundle;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;
import com.bytedance.flutter.vessel.dynamic.download.DynamicDownloadInfo;
import com.bytedance.flutter.vessel.dynamic.download.DynamicDownloadManager;
import com.bytedance.flutter.vessel.dynamic.download.DynamicDownloadModel;
import com.bytedance.flutter.vessel.dynamic.download.IDynamicDownloadNotifier;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.flutter.vessel.dynamic.pkg.IBundleDownloader;
import com.bytedance.flutter.vessel.dynamic.reporter.PluginReportManager;

import java.io.File;

public class DefaultBdcBundleDownloader implements IBundleDownloader<BundleInfo> {
    private static final String TAG = "vessel-" + DefaultBdcBundleManager.class.getSimpleName();

    public static final String BUNDLE_DOWNLOAD_DIR = ".bundle_download";

    /**
     * Depends on VesselDynamic.getContext(), which is only set after init has run.
     */
    private File getDownloadDir() {
        return new File(VesselDynamic.getContext().getFilesDir(), BUNDLE_DOWNLOAD_DIR);
    }

    private void reportDownloadStart(Bundle bundle) {
        PluginReportManager.getInstance().notifyPluginEvent(10000, bundle);
    }

    /**
     * The layout is filesDir/.bundle_download/<bundle info name>/<bundle id>/<bundle name>; the
     * methods below build each level from this one.
     */
    private File getBundleInfoDownloadDir(BundleInfo bundleInfo) {
        return new File(getDownloadDir(), bundleInfo.generateBundleInfoName());
    }

    private void downloadSinglePkg(Bundle bundle) {
        BundleInfo hostInfo = bundle.getBundleInfo();

        // 子包无法独立下载，当发现无基础包，无法直接下载
        if (!bundle.isBaseBundle() && hostInfo.getState() != 3 && hostInfo.getState() != 100) {
            DynamicLogger.e(TAG, "Sub bundle without base bundle is useless, abort:" + hostInfo);
            PluginReportManager.getInstance().notifyPluginEvent(12003, bundle);
            return;
        }

        // If the base version file exists, the part's own URL and MD5 are used. If not, the total
        // product URL and MD5 are used.
        boolean baseProductExist = VesselDynamic.getBundleManager().checkIfBundleBaseVersionFileExist(hostInfo, bundle.getBundleId());

        String url = baseProductExist ? bundle.getBundleUrl() : bundle.getTotalProductUrl();
        String md5 = baseProductExist ? bundle.getMd5() : bundle.getTotalProductMd5();
        DynamicLogger.d(TAG, String.format("downloadSinglePkg(baseProductExist:%s, url:%s, md5:%s)",
                baseProductExist, url, md5));

        // An empty URL is sent as event 12004, and no download model is created.
        if (TextUtils.isEmpty(url)) {
            DynamicLogger.e(TAG, "Sub bundle without url:" + bundle.generateBundleName());
            PluginReportManager.getInstance().notifyPluginEvent(12004, bundle);
            return;
        }

        // A separate name is needed because onSuccess declares its own md5 local, which would
        // shadow the outer one.
        final String expectMd5 = md5;
        IDynamicDownloadNotifier callback = new IDynamicDownloadNotifier() {
            // Each download gets its own callback, so the start time stamped in onStart measures
            // that download only and feeds the success duration.
            private long startTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                reportDownloadStart(bundle);
            }

            @Override
            public void onProgress(DynamicDownloadInfo info) {
                // The part moves to the downloading state once the total length is known, and only
                // if its state is not already 1.
                if (info.totalBytes != 0) {//是否能获取到长度
                    if (bundle.getState() != 1) {
                        bundle.updateBundleStateDownloading();
                    }
                }
            }

            @Override
            public void onSuccess(DynamicDownloadInfo info) {
                DynamicLogger.d(TAG, "download onSuccess: " + bundle.generateBundleName());

                // Hashes the file at the same dir and name that were passed to the download model,
                // so the check reads exactly what was written.
                String md5 = EngineInstance.calculateMd5(
                        new File(getBundleDownloadFilePath(bundle.getBundleInfo(), bundle.getBundleId()))
                );

                // md5 校验
                boolean checkMd5Success = false;
                // An empty or null hash counts as a mismatch.
                if (!TextUtils.isEmpty(md5)) {
                    if (md5.equals(expectMd5)) {
                        checkMd5Success = true;
                    }
                }
                if (checkMd5Success) {
                    // 校验成功
                    PluginReportManager.getInstance().notifyPluginDownloadSuccessEvent(
                            11000,
                            bundle,
                            System.currentTimeMillis() - startTime
                    );

                    bundle.updateDownloadSucceedState();

                    // The part is marked succeeded before the manager is notified, so the manager
                    // sees the updated state.
                    VesselDynamic.getBundleManager().onNewBundleDownload(hostInfo, bundle.getBundleId());
                } else {
                    DynamicLogger.d(TAG, String.format("Md5 not match(download: %s, bundle: %s), %s", md5, expectMd5, bundle));

                    // On a mismatch, both error events are sent and the files are removed. The
                    // part is then marked download-failed, and the verify-failed state is set
                    // last.
                    PluginReportManager.getInstance().notifyPluginDownloadErrorEvent(12001, -1, bundle, null);
                    PluginReportManager.getInstance().notifyPluginDownloadErrorEvent(12000, -1, bundle, null);

                    deleteBundle(hostInfo, bundle.getBundleId());

                    bundle.updateDownloadFailedState();

                    // md5 校验失败
                    VesselDynamic.getAdapter().getErrorInfoNotifier().onErrorInfo("Check md5 fail：" + bundle.generateBundleName() + "|" + hostInfo.getVersion());
                    bundle.updateVerifyFailedState();
                }
            }

            @Override
            public void onFail(DynamicDownloadInfo info) {
                DynamicLogger.d(TAG, "download onFail : " + bundle.generateBundleName() + " " + info.errorCode, info.errorException);

                PluginReportManager.getInstance().notifyPluginDownloadErrorEvent(12000, info.errorCode, bundle, info.errorException);

                // Cleanup matches the MD5 failure, except that the verify-failed state is not set.
                deleteBundle(hostInfo, bundle.getBundleId());
                bundle.updateDownloadFailedState();
                VesselDynamic.getAdapter().getErrorInfoNotifier().onErrorInfo("download fail：" + bundle.generateBundleName() + "|" + bundle.getBundleInfo().getVersion());
            }
        };

        try {
            // The arguments are the URL, the file name, the per-part directory, the wifi-only flag
            // from the bundle info, a null slot and the callback.
            DynamicDownloadModel model = new DynamicDownloadModel(
                    url,
                    bundle.generateBundleName(),
                    getBundleDownloadDirPath(hostInfo, bundle.getBundleId()),
                    bundle.getBundleInfo().getIsWifiOnly(),
                    null,
                    callback
            );

            DynamicDownloadManager.getInstance().download(model);
        } catch (Exception e) {
            // Failures while building or queueing the model are only reported as 12005; the part's
            // state is not changed here.
            PluginReportManager.getInstance().notifyPluginDownloadErrorEvent(12005, -1, bundle, e);
        }
    }

    @Override
    public void deleteBundle(BundleInfo bundleInfo, int bundleId) {
        // Deleting the base bundle removes the whole bundle-info directory, including every part.
        // Any other id removes only its own subdirectory.
        if (bundleId == bundleInfo.getBaseBundleId()) {
            RtcEngineHolder.deleteDir(getBundleInfoDownloadDir(bundleInfo).getAbsolutePath());
        } else {
            RtcEngineHolder.deleteDir(getBundleDownloadDirPath(bundleInfo, bundleId));
        }
    }

    @Override
    public String getBundleDownloadDirPath(BundleInfo bundleInfo, int bundleId) {
        return new File(getBundleInfoDownloadDir(bundleInfo), String.valueOf(bundleId)).getAbsolutePath();
    }

    @Override
    public String getBundleDownloadFilePath(BundleInfo bundleInfo, int bundleId) {
        return new File(getBundleDownloadDirPath(bundleInfo, bundleId), bundleInfo.getBundleByPartId(bundleId).generateBundleName()).getAbsolutePath();
    }

    @Override
    public boolean isBundleDownloadAndValid(BundleInfo bundleInfo, int bundleId) {
        // 检查下载目录
        if (!RtcEngineHolder.exists(new File(getBundleDownloadDirPath(bundleInfo, bundleId)).getAbsolutePath())) {
            return false;
        }

        // 检查下载文件是否存在
        Bundle targetBundle = bundleInfo.getBundleByPartId(bundleId);
        File tempDownloadFile = new File(getBundleDownloadFilePath(bundleInfo, bundleId));
        if (!RtcEngineHolder.exists(tempDownloadFile.getAbsolutePath())) {
            return false;
        }

        // 有需要等待的md5，那么继续校验是否一致
        if (!TextUtils.isEmpty(targetBundle.getMd5())) {
            String tempDownloadFileMd5 = EngineInstance.calculateMd5(tempDownloadFile);
            if (TextUtils.isEmpty(tempDownloadFileMd5)
                    || !tempDownloadFileMd5.equals(targetBundle.getMd5())) {
                return false;
            }
        }

        // 走到这儿代表下载文件已存在且md5一致
        targetBundle.updateDownloadSucceedState();
        return true;
    }

    @Override
    public void downloadBundle(BundleInfo bundleInfo, int bundleId, boolean withCheck) {
        // With withCheck false, the manager is not asked and the download always proceeds. When
        // the manager says no download is needed, event 12002 is sent and nothing is removed.
        if (withCheck) {
            // 检查下载可用性
            if (!VesselDynamic.getBundleManager().isBundleNeedDownload(bundleInfo, bundleId)) {
                PluginReportManager
                        .getInstance()
                        .notifyPluginEvent(
                                12002,
                                bundleInfo.getBundleByPartId(bundleId)
                        );
                return;
            }
        }

        // Old files are removed before each download. For the base id, this clears the whole
        // bundle-info directory.
        deleteBundle(bundleInfo, bundleId);

        downloadSinglePkg(bundleInfo.getBundleByPartId(bundleId));
    }
}
