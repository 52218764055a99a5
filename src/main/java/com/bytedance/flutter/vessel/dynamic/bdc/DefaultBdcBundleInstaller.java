/*
 * Installs downloaded dynamic bundles on a worker thread. Each InstallTask unzips a bundle's
 * package into its own directory under the app's files dir. It then either moves full libraries
 * into place or applies binary patches to an older copy, and applies resource.patch to build the
 * bundle's assets. A base bundle patches the app's own libapp.so and packaged assets and writes
 * under .dc_installed; a sub bundle writes to a versioned tree under .dc_sub_module, patching
 * against files of its base version code. The path helpers at the bottom define that layout and
 * are used to find outputs and judge whether a bundle is installed.
 */
package com.bytedance.flutter.vessel.dynamic.bdc;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.common.utility.EngineInstance;
import com.bytedance.common.utility.io.RtcEngineHolder;
import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.Bundle;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.flutter.vessel.dynamic.merge.BsPatch;
import com.bytedance.flutter.vessel.dynamic.pkg.IBundleInstaller;
import com.bytedance.flutter.vessel.dynamic.reporter.PluginReportManager;
import com.bytedance.flutter.vessel.dynamic.util.StreamUtils;
import com.bytedance.flutter.vessel.dynamic.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The only state outside a task is the static mCheckedFile; everything else for one install lives
 * in its own InstallTask object.
 */
public class DefaultBdcBundleInstaller implements IBundleInstaller<BundleInfo> {

    private static final String TAG = "vessel-" + DefaultBdcBundleManager.class.getSimpleName();

    /**
     * Name of the directory under the app files dir that holds sub-bundle outputs, laid out as
     * <version code>/<component>/deferred_libs or deferred_assets.
     */
    private static final String SUB_BUNDLE_STAND_ALONE = ".dc_sub_module";

    /**
     * Base bundle assets are written to <bundle info dir>/dc_assets, one level above the
     * per-bundle extract dirs, so they sit beside those dirs rather than inside them.
     */
    private static final String BUNDLE_RESOURCE_DIR = "dc_assets";

    /**
     * Patched base bundle libraries go to <bundle extract dir>/libs.
     */
    private static final String BUNDLE_LIBS_DIR = "libs";

    /**
     * Root under the app files dir for extracted packages: .dc_installed/<bundle info
     * name>/<bundle name>.
     */
    private static final String INSTALLED_BUNDLE_DIR = ".dc_installed";

    /**
     * Name of both the libapp.so installed with the app, which is the patch input, and the patched
     * base output.
     */
    public static final String BASE_ELF_FILE_NAME = "libapp.so";

    /**
     * Code patch for the base bundle, looked for in its extract dir.
     */
    public static final String BASE_ELF_PATCH_NAME = "libapp.patch";

    /**
     * Format for a loading unit's library; unit 3 gives "libapp.so-3.part.so". The same name is
     * used in the extract dir and in the standalone output lib dir.
     */
    public static final String SUB_ELF_FILE_NAME = "libapp.so-%d.part.so";

    /**
     * Patch counterpart of the unit library; unit 3 gives "libapp.so-3.part.patch", which also
     * ends in ".patch" and so is matched during total installs.
     */
    public static final String SUB_ELF_PATCH_NAME = "libapp.so-%d.part.patch";

    /**
     * Must equal the first 32-bit value read from resource.patch, or the patch is rejected.
     */
    public static final int MAGIC_NUMBER = 539099424;

    /**
     * Fixed name of the resource patch looked for in each extract dir.
     */
    public static final String RESOURCE_PATCH_NAME = "resource.patch";

    /**
     * Asset file names, compared by file name only, that a resource patch never writes in debug
     * mode.
     */
    private static final String[] SKIP_ASSETS = {"host_package_dependencies.json", "host_manifest.json"};

    /**
     * The ordinals are the record type byte in resource.patch (add 0, rm 1, same 2, patch 3), so
     * the constants must not be reordered.
     */
    private enum ResourceDiffType {
        /**
         * 添加文件
         */
        add,

        /**
         * 删除文件
         */
        rm,

        /**
         * 未变更文件
         */
        same,

        /**
         * 变更文件
         */
        patch,
    }

    /**
     * One install of one bundle, run off the main thread; results reach callers through the
     * callback, report events and the dynamic listener, not onPostExecute.
     */
    public class InstallTask extends AsyncTask<Void, String, Boolean> {
        private IBundleInstaller.OnInstallCallback mCallback;

        /**
         * The bundle being installed; its bundle info and generated name drive every path this
         * task touches.
         */
        private Bundle mBundle;

        /**
         * Chosen once in the constructor: true when the bundle manager finds the base version file
         * for this bundle, which makes updateBundle take the diff path instead of the total path.
         */
        private boolean mUseDiffPatch = false;

        InstallTask(Bundle bundle, IBundleInstaller.OnInstallCallback callback) {
            mCallback = callback;
            mBundle = bundle;
            mUseDiffPatch =
                VesselDynamic.getBundleManager().checkIfBundleBaseVersionFileExist(bundle.getBundleInfo(),
                    bundle.getBundleId());
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Start time for the duration sent with the success event.
            long start = System.currentTimeMillis();
            // The start event is sent before any file work, so each run reports a start and then
            // either 21000 or 22000.
            PluginReportManager.getInstance().notifyPluginEvent(20000, mBundle);
            boolean ok = installSingleBundle();
            // The callback runs on this worker thread, before the success or failure events and
            // listener calls below.
            if (mCallback != null) {
                mCallback.onInstallFinished(ok);
            }

            if (ok) {
                PluginReportManager.getInstance().notifyPluginSuccessEvent(21000,
                    mBundle, System.currentTimeMillis() - start);
                VesselDynamic.getAdapter().getDynamicListener().onBundleInstallSuccess(mBundle);

                // A Toast must be shown from a looper thread, so the debug toast is posted to the
                // main looper instead of being shown from this worker thread.
                if (VesselDynamic.isDebug()) {
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(VesselDynamic.getContext(),
                        String.format("Bundle(%s) installed", mBundle.generateBundleName()), Toast.LENGTH_SHORT)
                            .show());
                }
            } else {
                PluginReportManager.getInstance().notifyPluginErrorEvent(22000, mBundle, null);
                VesselDynamic.getAdapter().getDynamicListener().onBundleInstallFail(mBundle);
                if (VesselDynamic.isDebug()) {
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(VesselDynamic.getContext(),
                        String.format("Bundle(%s) install fail", mBundle.generateBundleName()), Toast.LENGTH_SHORT)
                            .show());
                }
            }
            return ok;
        }

        /**
         * Empty; completion is handled inside doInBackground.
         */
        @Override
        public void onPostExecute(Boolean ok) {
        }

        /**
         * Succeeds only when extraction and the update both succeed; the update is not attempted
         * if extraction fails.
         */
        boolean installSingleBundle() {
            boolean ok = extractToInstallDir();
            if (ok) {
                ok = updateBundle();
                if (!ok) {
                    return false;
                }
                ok = true;
            }
            return ok;
        }

        /**
         * A missing or empty extract dir fails without a report code; any exception thrown from
         * either path is reported as 22019.
         */
        private boolean updateBundle() {
            try {
                File targetDir = getBundleInstallDir(mBundle);
                // Relies on extractToInstallDir having just filled this dir.
                if (targetDir.exists() && targetDir.listFiles().length != 0) {
                    if (mUseDiffPatch) {
                        if (!updateDiffBundleInternal()) {
                            return false;
                        }
                    } else {
                        if (!installTotalBundleInternal()) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }

                return true;
            } catch (Exception e) {
                DynamicLogger.e(TAG, "updateBundle exception:" , e);
                reportFailEvent(22019, e);
                return false;
            }
        }

        /**
         * Order matters: the package must exist (22015 otherwise), the old extract dir is deleted
         * and recreated (22009 on failure) so no files from a previous install remain, and only
         * then is the zip unpacked (22016 on failure). Other exceptions are reported as 22018.
         */
        private boolean extractToInstallDir() {
            try {
                File packageFile = new File(
                    VesselDynamic.getBundleManager().getDownloader().getBundleDownloadFilePath(mBundle.getBundleInfo(),
                        mBundle.getBundleId()));
                if (!packageFile.exists()) {
                    reportFailEvent(22015, null);
                    return false;
                }

                String installDir = getBundleInstallDir(mBundle).getAbsolutePath();
                RtcEngineHolder.removeDir(installDir);

                if (!RtcEngineHolder.mkdirs(installDir)) {
                    reportFailEvent(22009, null);
                    return false;
                }

                // The set is static, so it is shared by every installer and task for the life of
                // the process. It is keyed by the absolute download path and filled only after a
                // successful extraction. The path is dropped first, since the install dir was
                // just removed and recreated above and must be extracted again.
                mCheckedFile.remove(packageFile.getAbsolutePath());
                if (!mCheckedFile.contains(packageFile.getAbsolutePath())) {
                    if (!extractInternal(mBundle)) {
                        reportFailEvent(22016, null);
                        return false;
                    }
                    mCheckedFile.add(packageFile.getAbsolutePath());
                }
                return true;
            } catch (Exception e) {
                DynamicLogger.e(TAG, "extractToInstallDir exception:" , e);
                reportFailEvent(22018, e);
                return false;
            }
        }

        /**
         * Every failure code of this task is sent through here with the task's bundle attached; a
         * null throwable means a checked condition failed rather than an exception.
         */
        private void reportFailEvent(int code, Throwable throwable) {
            PluginReportManager.getInstance().notifyPluginErrorEvent(code, mBundle, throwable);
        }

        /**
         * Only the first value is forwarded to the adapter's error notifier.
         */
        @Override
        public void onProgressUpdate(String... values) {
            VesselDynamic.getAdapter().getErrorInfoNotifier().onErrorInfo(values[0]);
        }

        /**
         * The zip is read from the download dir joined with the bundle's generated name. Up to
         * three attempts are made, and an attempt counts only if decompression returns true and
         * leaves at least one entry in the output dir. After three failures the output dir is
         * removed and the thrown exception is reported as 22008, after which the caller also
         * reports 22016.
         */
        private boolean extractInternal(Bundle bundle) {
            try {
                File packageFile = new File(
                    VesselDynamic.getBundleManager().getDownloader().getBundleDownloadDirPath(bundle.getBundleInfo(),
                        bundle.getBundleId()), bundle.generateBundleName());
                File output = getBundleInstallDir(bundle);
                DynamicLogger.d(TAG, String.format("Ready to extract file from %s -> %s", packageFile.getAbsolutePath(),
                    output.getAbsolutePath()));

                final int maxCheckTimes = 3;
                boolean ok = false;
                for (int check = 0; check < maxCheckTimes; ++check) {
                    if (ZipUtils.decompressZipFile(packageFile, output) && output.exists() && output.listFiles().length > 0) {
                        ok = true;
                        break;
                    }

                    // Clean up in case of decompress fail.
                    RtcEngineHolder.clearDir(output.getAbsolutePath());
                }

                if (!ok) {
                    DynamicLogger.e(TAG, "Bundle: " + bundle.generateBundleName() + " decompress fail");
                    RtcEngineHolder.removeDir(output.getAbsolutePath());
                    throw new Exception("Bundle: " + bundle.generateBundleName() + " decompress fail");
                }

                return true;
            } catch (Exception e) {
                DynamicLogger.e(TAG, "extractInternal exception:" , e);
                reportFailEvent(22008, e);
                return false;
            }
        }

        /**
         * Total path, for sub bundles whose base version is not on disk: extracted full libraries
         * are moved into the target version's deferred_libs/<abi> dir, and resource.patch is
         * applied if present. The base bundle is refused here, returning false without a report
         * code.
         */
        private boolean installTotalBundleInternal() {
            if (mBundle.isBaseBundle()) {
                DynamicLogger.d(TAG, "Total installation is not for the base bundle");
                return false;
            }

            // The whole target-version output for this component is deleted first, so no libraries
            // from an earlier install of the same version remain.
            File installDir = getStandaloneSubBundleOutputDir(mBundle, false);
            RtcEngineHolder.removeDir(installDir.getAbsolutePath());

            File targetLibDir = getStandaloneSubBundleOutputLibWithAbiDir(mBundle, false);
            File targetResourceDir = getStandaloneSubBundleOutputResourceDir(mBundle, false);

            if (!RtcEngineHolder.mkdirs(targetLibDir.getAbsolutePath())
                    || !RtcEngineHolder.mkdirs(targetResourceDir.getAbsolutePath())) {
                reportFailEvent(22009, null);
                return false;
            }

            File extractFileDir = getBundleInstallDir(mBundle);
            // Only top-level regular files are handled; subdirectories of the extract dir are
            // skipped, and names ending in neither .so nor .patch are just logged.
            File[] extractedFiles = extractFileDir.listFiles();

            // Move so to lib dir
            for (File file : extractedFiles) {
                if (!file.isFile()) {
                    continue;
                }

                // A move, not a copy, so the extract dir no longer holds the .so afterwards.
                if (file.getName().endsWith(".so")) {
                    File target = new File(targetLibDir, file.getName());
                    RtcEngineHolder.rename(file.getAbsolutePath(), target.getAbsolutePath());
                    DynamicLogger.d(TAG, "Rename total so:" + EngineInstance.pathMd5(new File(targetLibDir, file.getName()).getAbsolutePath()));
                } else if (file.getName().endsWith(".patch")) {
                    DynamicLogger.d(TAG, "Rename total resource patch:" + EngineInstance.pathMd5(new File(extractFileDir, file.getName()).getAbsolutePath()));

                    // This always decodes the fixed-name resource.patch, whichever .patch file
                    // triggered it. It runs once for each file ending in ".patch", and sub-lib
                    // patch names such as "libapp.so-3.part.patch" also match. A resource.patch
                    // that fails to decode fails the install; a missing one is not an error.
                    if (new File(extractFileDir, RESOURCE_PATCH_NAME).exists() && !decodeAndUpdateResource()) {
                        reportFailEvent(22017, null);
                        return false;
                    }
                } else {
                    DynamicLogger.d(TAG, "Skip file:" + file.getAbsolutePath());
                }
            }

            return true;
        }

        /**
         * Diff path. The base bundle patches the app's installed libapp.so; a sub bundle patches,
         * unit by unit, the libraries of its base version. In both cases resource.patch is applied
         * last, only after the code step succeeds, and a missing resource patch is not an error.
         * An IOException from closing streams propagates to updateBundle.
         */
        private boolean updateDiffBundleInternal() throws IOException {
            // For the base bundle this is <extract dir>/libs, for a sub bundle the target-version
            // deferred_libs dir; either way it is rebuilt from scratch.
            File targetLibDir = getOutputLibDir(mBundle);
            RtcEngineHolder.removeDir(targetLibDir.getAbsolutePath());

            if (!RtcEngineHolder.mkdirs(targetLibDir.getAbsolutePath())) {
                reportFailEvent(22009, null);
                return false;
            }

            File installDir = getBundleInstallDir(mBundle);
            if (mBundle.isBaseBundle()) {
                // When libapp.patch is absent the base bundle changes resources only, and the code
                // step is skipped with a log.
                File baseLib = new File(installDir, BASE_ELF_PATCH_NAME);
                if (baseLib.exists()) {
                    Context context = VesselDynamic.getContext();
                    // The old file for the patch is the libapp.so installed with the app in its
                    // native library dir; without it nothing can be patched and 22012 is reported.
                    String nativeLibDirPath = context.getApplicationInfo().nativeLibraryDir;
                    File nativeLibDir = new File(nativeLibDirPath);
                    File nativeLib = new File(nativeLibDir, BASE_ELF_FILE_NAME);
                    if (!RtcEngineHolder.exists(nativeLib.getAbsolutePath())) {
                        reportFailEvent(22012, null);
                        return false;
                    }

                    // The old-file md5 check runs only in debug builds and only when the bundle
                    // supplies an expected value; a mismatch returns false without a report code.
                    if (VesselDynamic.isDebug()
                            && !TextUtils.isEmpty(mBundle.getCodePatchOldMd5())
                            && !TextUtils.equals(mBundle.getCodePatchOldMd5(), EngineInstance.fileMd5(nativeLib))) {
                        DynamicLogger.d(TAG,
                            String.format("Base pkg's md5 is not match, current:%s, patch expect: %s",
                                EngineInstance.fileMd5(nativeLib),
                                mBundle.getCodePatchOldMd5()));
                        return false;
                    }

                    File outputLib = new File(targetLibDir, BASE_ELF_FILE_NAME);
                    // Removes any earlier output before FileOutputStream recreates it.
                    RtcEngineHolder.delete(outputLib.getAbsolutePath());

                    BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputLib));
                    BufferedInputStream patchInputStream = new BufferedInputStream(new FileInputStream(baseLib));

                    try {
                        // Rebuilds the new libapp.so from the old file and the patch, writing
                        // straight to <extract dir>/libs/libapp.so.
                        BsPatch.applyPatch(new RandomAccessFile(nativeLib, "r"), outputStream, patchInputStream);

                        // Unlike the old md5, the new md5 is checked in all builds when present; a
                        // mismatch fails without a report code, and the finally block still closes
                        // both streams.
                        if (!TextUtils.isEmpty(mBundle.getCodePatchNewMd5())) {
                            if (!TextUtils.equals(EngineInstance.fileMd5(outputLib),
                                mBundle.getCodePatchNewMd5())) {
                                DynamicLogger.d(TAG,
                                    String.format(
                                        "Target pkg's md5 is not match, current:%s, patch expect: %s",
                                        EngineInstance.fileMd5(outputLib),
                                        mBundle.getCodePatchNewMd5()));
                                return false;
                            }
                        }

                        if (VesselDynamic.isDebug()) {
                            DynamicLogger.d(TAG, String.format("Base pkg ok, origin:%s, patch:%s, output:%s",
                                EngineInstance.fileMd5(nativeLib),
                                EngineInstance.fileMd5(baseLib),
                                EngineInstance.fileMd5(outputLib)));
                        }
                    } catch (Exception e) {
                        DynamicLogger.e(TAG, "Base applyPatch fail:" , e);
                        reportFailEvent(22010, e);
                        return false;
                    } finally {
                        outputStream.close();
                        patchInputStream.close();
                    }
                } else {
                    DynamicLogger.d(TAG,
                        String.format("Base bundle(%s) without code patch: %s", mBundle.generateBundleName(),
                            BASE_ELF_PATCH_NAME));
                }
            } else {

                // Each id names one library file; an absent or empty list installs no code and
                // moves on to the resources.
                List<Integer> loadingUnitIds = mBundle.getLoadingUnitIds();
                if (loadingUnitIds != null && !loadingUnitIds.isEmpty()) {
                    // Prepare output library path
                    RtcEngineHolder.removeDir(getStandaloneSubBundleOutputDir(mBundle, false).getAbsolutePath());
                    RtcEngineHolder.mkdirs(getStandaloneSubBundleOutputLibDir(mBundle, false).getAbsolutePath());
                    RtcEngineHolder.mkdirs(getStandaloneSubBundleOutputResourceDir(mBundle, false).getAbsolutePath());

                    for (int unitId : loadingUnitIds) {
                        // bBase true selects the base version as the old file. For unit 3 with
                        // base version 100 and target version 101, the patch is <extract
                        // dir>/libapp.so-3.part.patch, the old file
                        // .dc_sub_module/100/<component>/deferred_libs/<abi>/libapp.so-3.part.so,
                        // and the output the same path under 101.
                        File patchFile = getSubBundleInstallLibPatchFile(mBundle, unitId);
                        // Sub bundle base lib file
                        File baseElfFile = getStandaloneSubBundleOutputLibFile(mBundle, unitId, true);
                        File installFile = getSubBundleInstallLibFile(mBundle, unitId);

                        // Three cases per unit: a patch plus a base library gives a bspatch,
                        // otherwise a full library in the extract dir is moved, otherwise the
                        // install fails with 22014. One bundle may therefore mix patched and whole
                        // libraries across its units.
                        if (RtcEngineHolder.exists(patchFile.getAbsolutePath()) && RtcEngineHolder.exists(baseElfFile.getAbsolutePath())) {
                            // Check library md5
                            if (VesselDynamic.isDebug()
                                    && !TextUtils.isEmpty(mBundle.getCodePatchOldMd5())
                                    && !TextUtils.equals(mBundle.getCodePatchOldMd5(), EngineInstance.fileMd5(baseElfFile))) {
                                DynamicLogger.d(TAG,
                                    String.format("Sub Base pkg's md5 is not match, current:%s, patch expect: %s",
                                        EngineInstance.fileMd5(baseElfFile),
                                        mBundle.getCodePatchOldMd5()));
                                return false;
                            }

                            // prepare output
                            File outputLibDir = getStandaloneSubBundleOutputLibWithAbiDir(mBundle, false);
                            if (!RtcEngineHolder.mkdirs(outputLibDir.getAbsolutePath())) {
                                reportFailEvent(22009, null);
                                return false;
                            }

                            File targetLibFile = getStandaloneSubBundleOutputLibFile(mBundle, unitId, false);
                            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetLibFile));
                            BufferedInputStream patchInputStream = new BufferedInputStream(new FileInputStream(patchFile));

                            try {
                                // A patch failure in any unit is reported as 22014 and stops the
                                // loop; outputs already written for earlier units stay on disk.
                                BsPatch.applyPatch(new RandomAccessFile(baseElfFile, "r"), outputStream, patchInputStream);

                                // Each unit's output is compared with the same bundle-level new
                                // md5 when it is set.
                                if (!TextUtils.isEmpty(mBundle.getCodePatchNewMd5())) {
                                    if (!TextUtils.equals(EngineInstance.fileMd5(targetLibFile),
                                        mBundle.getCodePatchNewMd5())) {
                                        DynamicLogger.d(TAG,
                                            String.format(
                                                "Sub Target pkg's md5 is not match, current:%s, patch expect: %s",
                                                EngineInstance.fileMd5(targetLibFile),
                                                mBundle.getCodePatchNewMd5()));
                                        return false;
                                    }
                                }
                                if (VesselDynamic.isDebug()) {
                                    DynamicLogger.d(TAG, String.format(
                                        "Sub bundle(%d) pkg %s ok, origin:%s, patch:%s, output:%s",
                                        unitId,
                                        baseElfFile,
                                        EngineInstance.fileMd5(baseElfFile),
                                        EngineInstance.fileMd5(patchFile),
                                        EngineInstance.fileMd5(targetLibFile)));
                                }
                            } catch (Exception e) {
                                DynamicLogger.e(TAG, "Sub applyPatch fail:" , e);
                                reportFailEvent(22014, e);
                                return false;
                            } finally {
                                outputStream.close();
                                patchInputStream.close();
                            }
                        } else if (RtcEngineHolder.exists(installFile.getAbsolutePath())) {
                            // The abi dir is created first, and a failed move fails the install.
                            File outputLibDir = getStandaloneSubBundleOutputLibWithAbiDir(mBundle, false);
                            if (!RtcEngineHolder.mkdirs(outputLibDir.getAbsolutePath())) {
                                reportFailEvent(22009, null);
                                return false;
                            }
                            if (!installFile.renameTo(getStandaloneSubBundleOutputLibFile(mBundle, unitId, false))) {
                                reportFailEvent(22014, null);
                                return false;
                            }
                        } else {
                            // patch missing cause installation fail;
                            DynamicLogger.d(TAG,
                                String.format("Sub bundle(%s) install failed.", mBundle.generateBundleName()));
                            reportFailEvent(22014, null);
                            return false;
                        }
                    }
                } else {
                    DynamicLogger.d(TAG,
                        String.format("Sub bundle(%s) without loadingUnit.",
                            mBundle.generateBundleName(), BASE_ELF_PATCH_NAME));
                }
            }

            // Resources come after code, so a failed code step never writes assets; a decode
            // failure is reported as 22017.
            if (!new File(installDir, RESOURCE_PATCH_NAME).exists()) {
                DynamicLogger.d(TAG,
                    String.format("Bundle(%s) without resource patch",
                        mBundle.generateBundleName()));
            } else {
                if (!decodeAndUpdateResource()) {
                    reportFailEvent(22017, null);
                    return false;
                }
            }

            return true;
        }

        /**
         * Reads resource.patch as six 32-bit header values (magic, total size, a positive offset
         * that is only range-checked, two skipped values, record count), followed by records. Each
         * record starts with a type byte; add and patch records then carry a path length and path,
         * an md5 length and md5, and a data length and data, while other types carry nothing more.
         * Returns false on a failed header check, write failure or size mismatch; a record count
         * of zero succeeds without touching the output dir.
         */
        private boolean decodeAndUpdateResource() {
            BufferedInputStream inputStream = null;
            try {
                File patchFile = new File(getBundleInstallDir(mBundle), RESOURCE_PATCH_NAME);
                if (!RtcEngineHolder.exists(patchFile.getAbsolutePath())) {
                    DynamicLogger.d(TAG, "resource patch is missing:" + patchFile.getAbsolutePath());
                    return false;
                }

                inputStream = new BufferedInputStream(new FileInputStream(patchFile));

                // Counts every byte consumed so the total can be compared with patchSize at the
                // end.
                int bytesRead = 0;
                int check = StreamUtils.readByteAsInt32(inputStream);
                if (check != MAGIC_NUMBER) {
                    return false;
                }

                int patchSize = StreamUtils.readByteAsInt32(inputStream);
                if (patchSize < 0) {
                    return false;
                }

                int sourceMD5Offset = StreamUtils.readByteAsInt32(inputStream);
                if (sourceMD5Offset <= 0) {
                    return false;
                }

                StreamUtils.readByteAsInt32(inputStream);
                StreamUtils.readByteAsInt32(inputStream);

                // Despite its name, this value is used as the number of records in the loop below.
                int resJsonLength = StreamUtils.readByteAsInt32(inputStream);
                // Six 4-byte header values make 24.
                bytesRead += 24;

                if (resJsonLength == 0) {
                    return true;
                }

                if (resJsonLength < 0) {
                    return false;
                }

                // 解析resJson;
                File output = getOutputResourceDir(mBundle);
                // Base bundle resources go to <bundle info dir>/dc_assets, a sub bundle's to the
                // target-version deferred_assets dir.
                if (!RtcEngineHolder.exists(output.getAbsolutePath()) && !RtcEngineHolder.mkdirs(output.getAbsolutePath())) {
                    return false;
                }

                for(int i = 0 ; i < resJsonLength ; ++i) {
                    int type = StreamUtils.readSingleByte(inputStream);
                    bytesRead += 1;

                    // The type byte is compared with the enum ordinals; for rm and same records
                    // only the type byte is read, and the output is left untouched.
                    if (type == ResourceDiffType.add.ordinal() || type == ResourceDiffType.patch.ordinal()) {
                        int pathToUtf8Len = StreamUtils.readByteAsInt32(inputStream);
                        bytesRead += 4;
                        String pathToUtf8 = StreamUtils.readByteByLengthToUtf8(inputStream, pathToUtf8Len);

                        int differMd5Utf8Len = StreamUtils.readByteAsInt32(inputStream);
                        String differMd5Utf8 = StreamUtils.readByteByLengthToUtf8(inputStream, differMd5Utf8Len);

                        int differBufferLen = StreamUtils.readByteAsInt32(inputStream);
                        // Worked record: path length 10, md5 length 32 and data length 100 consume
                        // 1 + 4 + 10 + 4 + 32 + 4 + 100 = 155 bytes; with the 24-byte header, a
                        // one-record patch must declare a size of 179.
                        bytesRead += pathToUtf8Len + 4 + differMd5Utf8Len + 4;
                        byte[] buffer = StreamUtils.readByteByLengthToBytes(inputStream, differBufferLen);
                        // The md5 string from the record is compared with the hash of the data
                        // bytes; a record whose data does not match is not written.
                        if (!EngineInstance.bytesMd5(buffer).equals(differMd5Utf8)) {
                            continue;
                        }
                        bytesRead += differBufferLen;

                        // skip assets.
                        if (VesselDynamic.isDebug()) {
                            boolean skip = false;
                            for (String skipName : SKIP_ASSETS) {
                                if (new File(pathToUtf8).getName().equals(skipName)) {
                                    skip = true;
                                    break;
                                }
                            }

                            if (skip) {
                                continue;
                            }
                        }

                        // The path comes from the patch file, so it is resolved against the output
                        // dir and checked before any write; a path such as "../x" leaves the dir,
                        // and the record is skipped.
                        File targetFile = new File(output, pathToUtf8);
                        if (!isInsideDir(output, targetFile)) {
                            DynamicLogger.d(TAG, "Skip resource outside output dir:" + pathToUtf8);
                            continue;
                        }
                        // Parent dirs are created on demand; if that fails, the record is skipped
                        // rather than failing the whole patch.
                        if (RtcEngineHolder.exists(targetFile.getParent()) || RtcEngineHolder.mkdirs(targetFile.getParent())) {

                            // For the base bundle, a patch record's source is the relative asset
                            // path itself, opened later from the app's packaged assets. For a sub
                            // bundle it is the same relative path under the base-version
                            // deferred_assets dir, also checked to stay inside that dir.
                            String extractResourceDir = pathToUtf8;
                            if (!mBundle.isBaseBundle()) {
                                File baseResourceDir = getStandaloneSubBundleOutputResourceDir(mBundle, true);
                                File extractResourcePath = new File(baseResourceDir, pathToUtf8);
                                if (!isInsideDir(baseResourceDir, extractResourcePath)) {
                                    DynamicLogger.d(TAG, "Skip resource outside base dir:" + pathToUtf8);
                                    continue;
                                }
                                extractResourceDir = extractResourcePath.getAbsolutePath();
                            }

                            // Any old file at the target is removed first; add records pass an
                            // empty source path because no source is read for them.
                            RtcEngineHolder.delete(targetFile.getAbsolutePath());
                            if (!updateSingleResource(
                                type == ResourceDiffType.add.ordinal() ? ResourceDiffType.add : ResourceDiffType.patch,
                                buffer,
                                type == ResourceDiffType.patch.ordinal() ? extractResourceDir : "",
                                targetFile)) {
                                return false;
                            }
                        }
                    }
                }

                if (bytesRead != patchSize) {
                    throw new Exception("Read bytes is not match with the patch size");
                }

                DynamicLogger.d(TAG, "Resource patch ok");
                return true;
            } catch (Exception e) {
                DynamicLogger.e(TAG, "decodeAndUpdateResource exception:" , e);
                return false;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }


        /**
         * Compares canonical paths, so ".." and symbolic links are resolved first. A separator is
         * appended to the dir, so with dir /data/a the file /data/ab/x is rejected while /data/a/x
         * passes; the dir itself is also rejected.
         */
        private boolean isInsideDir(File dir, File file) throws IOException {
            String basePath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        }

        /**
         * Add writes the record bytes as they are. Patch applies the record bytes as a bspatch to
         * a source file. For the base bundle, the packaged asset at originPath is first copied
         * into <target>.temporary because applyPatch needs a random-access file; for a sub bundle,
         * the base-version file is read in place. The target is opened before either step, and any
         * failure returns false.
         */
        private boolean updateSingleResource(ResourceDiffType type, byte[] buffer, String originPath, File targetFile) {
            try {
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
                BufferedInputStream patchInputStream = null;
                BufferedInputStream sourceInputStream = null;

                File parentDirFile = targetFile.getParentFile();
                DynamicLogger.d(TAG, String.format("updateSingleResource(%s): type:%d, %s -> %s",
                    mBundle.generateBundleName(),
                    type.ordinal(),
                    originPath,
                    targetFile.getAbsolutePath()));

                try {
                    if (type == ResourceDiffType.add) {
                        outputStream.write(buffer);
                    } else if (type == ResourceDiffType.patch) {
                        patchInputStream = new BufferedInputStream(new ByteArrayInputStream(buffer));
                        if (mBundle.isBaseBundle()) {
                            sourceInputStream = new BufferedInputStream(VesselDynamic.getContext().getAssets().open(originPath));
                        } else {
                            sourceInputStream = new BufferedInputStream(new FileInputStream(originPath));
                        }

                        File tempFile;
                        if (mBundle.isBaseBundle()) {
                            tempFile =
                                new File(parentDirFile, targetFile.getName() + ".temporary");
                            RtcEngineHolder.delete(tempFile.getAbsolutePath());
                            BufferedOutputStream tempOutputStream =
                                new BufferedOutputStream(new FileOutputStream(tempFile));
                            try {
                                // Copies the asset in 4 KB chunks until read returns -1.
                                byte[] tmpBuffer = new byte[4096];
                                int bytesRead;
                                while ((bytesRead = sourceInputStream.read(tmpBuffer)) != -1) {
                                    tempOutputStream.write(tmpBuffer, 0, bytesRead);
                                }
                            } finally {
                                tempOutputStream.close();
                            }
                        } else {
                            tempFile = new File(originPath);
                        }

                        try {
                            BsPatch.applyPatch(
                                new RandomAccessFile(tempFile, "r"),
                                outputStream, patchInputStream);

                            if (VesselDynamic.isDebug()) {
                                DynamicLogger.d(TAG, String.format("res %s ok, origin:%s, output:%s",
                                    originPath,
                                    EngineInstance.fileMd5(tempFile),
                                    EngineInstance.fileMd5(targetFile)));
                            }
                        } catch (Exception e) {
                            DynamicLogger.e(TAG, "applyPatch exception:" , e);
                            // Patch errors are reported as 22011 here; the false result makes
                            // decodeAndUpdateResource fail, and its caller then reports 22017.
                            reportFailEvent(22011, e);
                            return false;
                        } finally {
                            // The base bundle's temporary copy is deleted in every case. For a
                            // sub bundle tempFile is the base-version resource file itself, so
                            // it is kept.
                            if (mBundle.isBaseBundle()) {
                                RtcEngineHolder.delete(tempFile.getAbsolutePath());
                            }
                            patchInputStream.close();
                        }
                    }
                } catch (Exception e) {
                    // Rethrown so the finally block closes the output and source streams before
                    // the outer catch logs and returns false.
                    throw e;
                } finally {
                    outputStream.close();
                    if (sourceInputStream != null) {
                        sourceInputStream.close();
                    }
                }

                return true;
            } catch (Exception e) {
                DynamicLogger.e(TAG, "updateSingleResource exception:" , e);
                return false;
            }
        }
    }

    /**
     * Only entity-based installs go through this installer.
     */
    @Override
    public void installBundlesFromDir(String localDirPath, OnInstallCallback callback) {
        throw new UnsupportedOperationException("Bdc Installer don't support install from dir");
    }

    /**
     * The base part id deletes the whole bundle info dir, which takes every part's extract dir and
     * the base assets with it; any other part deletes only that bundle's extract dir. Sub-bundle
     * outputs under .dc_sub_module are not touched here.
     */
    @Override
    public void deleteBundle(BundleInfo bundleInfo, int partId) {
        if (partId == bundleInfo.getBaseBundleId()) {
            RtcEngineHolder.delete(getBundleInfoInstallDir(bundleInfo).getAbsolutePath());
        } else {
            deleteSubBundle(bundleInfo.getBundleByPartId(partId));
        }
    }

    /**
     * Created on lookup if absent, so callers get the path even before the first install.
     */
    private File getInstalledDir() {
        File installedDir = new File(VesselDynamic.getContext().getFilesDir(), INSTALLED_BUNDLE_DIR);
        if (!installedDir.exists()) {
            installedDir.mkdirs();
        }
        return installedDir;
    }

    /**
     * Same create-on-lookup behaviour for the .dc_sub_module root.
     */
    private File getStandAloneSubBundleDir() {
        File file = new File(VesselDynamic.getContext().getFilesDir(), SUB_BUNDLE_STAND_ALONE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private File getBundleInfoInstallDir(BundleInfo bundleInfo) {
        return new File(getInstalledDir(), bundleInfo.generateBundleInfoName());
    }

    /**
     * Removes only the extract dir under .dc_installed, not the bundle's standalone outputs.
     */
    public void deleteSubBundle(Bundle bundle) {
        RtcEngineHolder.delete(getBundleInstallDir(bundle).getAbsolutePath());
    }

    /**
     * Extract dir: .dc_installed/<bundle info name>/<bundle name>. The downloaded zip is unpacked
     * here, and the code and resource patches are read from here.
     */
    private File getBundleInstallDir(Bundle bundle) {
        File out = new File(getBundleInfoInstallDir(bundle.getBundleInfo()),
            bundle.generateBundleName());
        return out;
    }

    /**
     * Null for the base bundle; a sub bundle's full library for partId sits directly in its
     * extract dir.
     */
    public File getSubBundleInstallLibFile(Bundle bundle, int partId) {
        if (bundle.isBaseBundle()) {
            return null;
        }

        String elfFileName = String.format(SUB_ELF_FILE_NAME, partId);
        return new File(getBundleInstallDir(bundle), elfFileName);
    }

    public File getSubBundleInstallLibPatchFile(Bundle bundle, int partId) {
        if (bundle.isBaseBundle()) {
            return null;
        }

        String elfFileName = String.format(SUB_ELF_PATCH_NAME, partId);
        return new File(getBundleInstallDir(bundle), elfFileName);
    }

    /**
     * Base bundle output libs live inside the extract dir; sub bundle libs go to the
     * target-version standalone dir.
     */
    private File getOutputLibDir(Bundle bundle) {
        if (bundle.isBaseBundle()) {
            return new File(getBundleInstallDir(bundle), BUNDLE_LIBS_DIR);
        }

        return getStandaloneSubBundleOutputLibDir(bundle, false);
    }

    /**
     * Base bundle assets are shared at bundle info level; sub bundle assets are kept per component
     * and version.
     */
    public File getOutputResourceDir(Bundle bundle) {
        if (bundle.isBaseBundle()) {
            return new File(getBundleInfoInstallDir(bundle.getBundleInfo()), BUNDLE_RESOURCE_DIR);
        }

        return getStandaloneSubBundleOutputResourceDir(bundle, false);
    }

    /**
     * Resolves the library file to load for partId, and ids below 1 give null. With an info, the
     * bundle for that unit selects either <extract dir>/libs/libapp.so or the sub bundle's
     * target-version file. Without an info, id 1 gives null, and other ids fall back to the
     * original base bundle held by the bundle manager, or to null with a log if it has no such
     * part.
     */
    public File getOutputLibFile(BundleInfo info, int partId) {
        if (partId < 1) {
            return null;
        }

        if (info != null) {
            Bundle curBundle = info.getBundleByUnitId(partId);
            if (curBundle.isBaseBundle()) {
                return new File(getOutputLibDir(curBundle), BASE_ELF_FILE_NAME);
            } else {
                return getStandaloneSubBundleOutputLibFile(curBundle, partId, false);
            }
        }

        if (partId == 1) {
            return null;
        }

        BundleInfo origin = (BundleInfo) VesselDynamic.getBundleManager().getOriginalBaseBundle();
        if (origin != null && origin.getBundleByPartId(partId) != null) {
            return getStandaloneSubBundleOutputLibFile(origin.getBundleByUnitId(partId), partId, false);
        }

        DynamicLogger.d(TAG, "Original bundleInfo is missing");

        return null;
    }

    /**
     * Same resolution as getOutputLibFile but for asset dirs: base assets are <bundle info
     * dir>/dc_assets, sub-bundle assets the target-version deferred_assets dir.
     */
    public File getOutputResourceDir(BundleInfo info, int partId) {
        if (partId < 1) {
            return null;
        }

        if (info != null) {
            Bundle curBundle = info.getBundleByUnitId(partId);
            if (curBundle.isBaseBundle()) {
                return new File(getBundleInfoInstallDir(info), BUNDLE_RESOURCE_DIR);
            } else {
                return getStandaloneSubBundleOutputResourceDir(curBundle, false);
            }
        }

        if (partId == 1) {
            return null;
        }

        BundleInfo origin = (BundleInfo) VesselDynamic.getBundleManager().getOriginalBaseBundle();
        if (origin != null && origin.getBundleByPartId(partId) != null) {
            return getStandaloneSubBundleOutputResourceDir(origin.getBundleByUnitId(partId), false);
        }

        DynamicLogger.d(TAG, "Original bundleInfo is missing");

        return null;
    }

    /**
     * Subdirectory names inside each <version code>/<component> dir.
     */
    private static final String DEFERRED_BUNDLE_LIBS_DIR = "deferred_libs";
    private static final String DEFERRED_BUNDLE_ASSETS_DIR = "deferred_assets";

    /**
     * bBase selects the base version code dir, used as patch input, instead of the target version
     * code dir, used as output.
     */
    public File getStandaloneSubBundleOutputLibDir(Bundle bundle, boolean bBase) {
        if (bundle.isBaseBundle()) {
            return null;
        }

        File out =
            new File(getStandaloneSubBundleOutputDir(bundle, bBase), DEFERRED_BUNDLE_LIBS_DIR);
        return out;
    }

    /**
     * Libraries are further split by the bundle's preferred ABI name.
     */
    public File getStandaloneSubBundleOutputLibWithAbiDir(Bundle bundle, boolean bBase) {
        if (bundle.isBaseBundle()) {
            return null;
        }

        return new File(getStandaloneSubBundleOutputLibDir(bundle, bBase), bundle.getPreferredAbi());
    }

    /**
     * Example: unit 3 with target version 101 gives
     * .dc_sub_module/101/<component>/deferred_libs/<abi>/libapp.so-3.part.so.
     */
    public File getStandaloneSubBundleOutputLibFile(Bundle bundle, int partId, boolean bBase) {
        if (bundle.isBaseBundle()) {
            return null;
        }

        String fileName = String.format(SUB_ELF_FILE_NAME, partId);

        return new File(new File(getStandaloneSubBundleOutputLibDir(bundle, bBase), bundle.getPreferredAbi()), fileName);
    }

    /**
     * Has no base-bundle check of its own; callers in this class pass it only sub bundles.
     */
    public File getStandaloneSubBundleOutputResourceDir(Bundle bundle, boolean bBase) {
        return new File(getStandaloneSubBundleOutputDir(bundle, bBase), DEFERRED_BUNDLE_ASSETS_DIR);
    }

    /**
     * Builds <sub module root>/<version code>/<component name>; the version code is formatted with
     * %d, so it must be an integer type.
     */
    public File getStandaloneSubBundleOutputDir(Bundle bundle, boolean bBase) {
        if (bundle.isBaseBundle()) {
            return null;
        }

        File deferredDir = getStandAloneSubBundleDir();
        File out =
            new File(String.format("%s/%d/%s", deferredDir,
                bBase ? bundle.getBundleInfo().getBaseVersionCode() : bundle.getBundleInfo().getTargetVersionCode(),
                bundle.getComponentName()));
        return out;
    }

    /**
     * Dispatches on bundle info state. The base part installs in states 3 and 101; state 2 with
     * more than one bundle throws; state 100 installs any part. Anything else, including state 2
     * with a single bundle, is only logged, and the callback is not called.
     */
    @Override
    public void installBundlesFromEntity(BundleInfo info, int partId, OnInstallCallback callback) {
        if (partId == info.getBaseBundleId() && (info.getState() == 3
            || info.getState() == 101)) {
            installBundlesFromEntityInternal(info, partId, callback);
        } else if (info.getState() == 2
            && info.getBundles().size() > 1) {
            throw new UnsupportedOperationException("Not support pre install all bundles now");
        } else if (info.getState() == 100) {
            installBundlesFromEntityInternal(info, partId, callback);
        } else {
            DynamicLogger.e(TAG, String.format("installBundlesFromEntity fail, entity(%s), partId(%d):", info, partId));
        }
    }

    /**
     * A part id with no bundle does nothing, so the callback is never called. The task runs on the
     * adapter's worker executor rather than the default AsyncTask executor.
     */
    private void installBundlesFromEntityInternal(BundleInfo info, int partId, OnInstallCallback callback) {
        InstallTask task;
        Bundle bundle = info.getBundleByPartId(partId);
        if (bundle != null) {
            task = new InstallTask(bundle, callback);
            task.executeOnExecutor(VesselDynamic.getAdapter().getWorkerExecutor());
        }
    }

    /**
     * Synchronized so that tasks on different worker threads can update it.
     */
    protected static final Set<String> mCheckedFile = Collections.synchronizedSet(new HashSet<String>());

    /**
     * For the base part, an original bundle is valid without any disk check; otherwise its extract
     * dir must exist and be non-empty. For other parts, the standalone output dir must be
     * non-empty: the base-version dir when onlyCheckBase is true, else the target-version dir.
     * Only existence and emptiness are checked, not file contents.
     */
    @Override
    public boolean isBundleFileValid(BundleInfo info, int partId, boolean onlyCheckBase) {
        if (partId == info.getBaseBundleId()) {
            if (info.isOriginalBundle()) {
                return true;
            }

            // The base part is looked up by unit id here, while other parts are looked up by part
            // id below.
            Bundle bundle = info.getBundleByUnitId(partId);
            if (bundle == null) {
                DynamicLogger.d(TAG, String.format("Bundle %s is not valid, can't find unit id %d", bundle, partId));
                return false;
            }

            File out = getBundleInstallDir(bundle);
            if (!RtcEngineHolder.exists(out.getAbsolutePath())) {
                DynamicLogger.d(TAG, String.format("Bundle %s is not valid at: %s", bundle, out.getAbsolutePath()));
                return false;
            }

            File[] content = out.listFiles();
            if (content.length == 0) {
                DynamicLogger.d(TAG, String.format("Bundle %s is not valid at: %s", bundle, out.getAbsolutePath()));
                return false;
            }
        } else {
            Bundle bundle = info.getBundleByPartId(partId);
            if (bundle == null) {
                return false;
            }

            File out = getStandaloneSubBundleOutputDir(bundle, onlyCheckBase);
            if (!RtcEngineHolder.exists(out.getAbsolutePath())) {
                return false;
            }

            File[] content = out.listFiles();
            if (content.length == 0) {
                return false;
            }
        }

        return true;
    }
}
