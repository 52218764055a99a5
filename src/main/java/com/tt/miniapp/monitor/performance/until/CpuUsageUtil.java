/*
 * Reads CPU time counters from Linux proc and sysfs files so callers can sample system-wide and
 * current-process CPU use. getTotalCPUTime checks once whether /proc/stat is readable and
 * remembers the answer. If it is readable, it sums the jiffy fields from the file's first line.
 * Otherwise it sums per-frequency residency times from each cpufreq policy, scaled by the number
 * of cores that policy covers. getAppCPUTime reads the process's own stat line. Each method first
 * offers the call to PatchProxy, and the readers start from -1 and return it when nothing could be
 * read.
 */
package com.tt.miniapp.monitor.performance.until;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.util.IOUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CpuUsageUtil {
    public static final String PROC_STAT_FILE = "/proc/stat";
    private static final String PATH_POLICY = "/sys/devices/system/cpu/cpufreq";

    private static final String TAG = "CpuUsageUtil";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps a policy directory name to its core count, shared across calls, so each policy's
     * affected_cpus file is parsed only once.
     */
    private static Map<String, Integer> affectedCpuMap = new HashMap<>(3);
    private static int isSysProcCanRead = 0; // 0:unknow 1:canread 2:can not read

    /**
     * 获取系统总CPU使用时间
     *
     * @return 系统CPU总的使用时间
     */
    public static long getTotalCPUTime() {
        // When the hotfix proxy reports this method id as supported, its result is returned and
        // the body below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 74857);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Both branches count in kernel time units, but they measure different things, so the two
        // sources should not be mixed within one sampling series.
        return isProcStatCanRead() ? getTotalCPUTimeInternal() : getTotalCPUTimeByPolicyTimeInState();
    }

    public static boolean isProcStatCanRead() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 74858);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The file is probed only on the first call; later calls reuse the cached state, so a file
        // that becomes readable afterwards is never rechecked.
        if (isSysProcCanRead == 0) {
            File file = new File("/proc/stat");
            if (file.exists() && file.canRead()) {
                isSysProcCanRead = 1;
                return true;
            } else {
                isSysProcCanRead = 2;
                return false;
            }
        } else {
            return isSysProcCanRead == 1;
        }
    }

    private static long getTotalCPUTimeInternal() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 74855);
        if (result.isSupported) {
            return (Long) result.result;
        }
        BufferedReader fileStatisticsReader = null;
        String cpuInfo;
        long outs = -1;
        try {
            fileStatisticsReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(new File("/proc/stat"))),
                    1000);
            cpuInfo = fileStatisticsReader.readLine();
            fileStatisticsReader.close();
            // "cpu  user nice system idle iowait irq softirq ...": the double space leaves index 1 empty
            String[] cpuInfoArray = cpuInfo.split(" ");
            // Adds user, nice, system, idle, iowait, irq and softirq, so idle time is included.
            // For example, "cpu  10 0 5 100 2 0 1" yields 118. A short line or a non-numeric field
            // lands in the catch and gives -1.
            outs = Long.parseLong(cpuInfoArray[2]) +
                    Long.parseLong(cpuInfoArray[3]) +
                    Long.parseLong(cpuInfoArray[4]) +
                    Long.parseLong(cpuInfoArray[6]) +
                    Long.parseLong(cpuInfoArray[5]) +
                    Long.parseLong(cpuInfoArray[7]) +
                    Long.parseLong(cpuInfoArray[8]);
        } catch (Throwable t) {
            outs = -1;
        } finally {
            IOUtils.close(fileStatisticsReader);
        }
        return outs;
    }

    public static long getAppCPUTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 74859);
        if (result.isSupported) {
            return (Long) result.result;
        }
        int mPid = android.os.Process.myPid();
        BufferedReader reader = null;
        String cpuInfo;
        long outs = -1;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/" + mPid + "/stat"))),
                    1000);
            cpuInfo = reader.readLine();
            reader.close();
            String[] cpuInfoArray = cpuInfo.split(" ");
            // In /proc/<pid>/stat, split on single spaces, indices 13 to 16 are utime, stime,
            // cutime and cstime. Their sum is this process's CPU time plus that of its waited-for
            // children.
            outs = Long.parseLong(cpuInfoArray[13]) + Long.parseLong(cpuInfoArray[14]) +
                    Long.parseLong(cpuInfoArray[15]) + Long.parseLong(cpuInfoArray[16]);
        } catch (Throwable t) {
            outs = -1;
        } finally {
            IOUtils.close(reader);
        }
        return outs;
    }

    private static long getTotalCPUTimeByPolicyTimeInState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 74856);
        if (result.isSupported) {
            return (Long) result.result;
        }
        BufferedReader reader = null;
        String line = null;
        long outs = -1;
        try {
            File path = new File(PATH_POLICY);
            if (!path.exists() || !path.isDirectory()) {
                return outs;
            }
            File[] files = path.listFiles();
            if (files == null || files.length == 0) {
                return outs;
            }
            for (File f : files) {
                if (f == null) {
                    continue;
                }
                int affectedCpus;
                // A cached count skips reading affected_cpus again.
                if (affectedCpuMap.get(f.getName()) != null) {
                    affectedCpus = affectedCpuMap.get(f.getName());
                } else {
                    File cpuCore = new File(f, "/affected_cpus");
                    int cpuCount = 0;
                    if (!cpuCore.exists()) {
                        continue;
                    }
                    reader = new BufferedReader(new FileReader(cpuCore), 50);
                    line = reader.readLine();
                    IOUtils.close(reader);
                    if (null != line) {
                        // affected_cpus lists core ids separated by spaces, so "0 1 2 3" gives 4.
                        // If the file is empty, the count stays 0 and is not cached, and that
                        // policy contributes nothing.
                        cpuCount = line.split(" ").length;
                        if (cpuCount == 0) {
                            continue;
                        }
                        affectedCpuMap.put(f.getName(), cpuCount);
                    }
                    affectedCpus = cpuCount;
                }
                File cpuInfo = new File(f, "/stats/time_in_state");
                if (cpuInfo.exists()) {
                    reader = new BufferedReader(new FileReader(cpuInfo), 50);
                    line = reader.readLine();
                    while (null != line && !line.isEmpty()) {
                        // Each time_in_state line is "<frequency> <time>", and the time is
                        // multiplied by the core count. For example, "1800000 250" on a four-core
                        // policy adds 1000. Lines that do not split into exactly two parts are
                        // skipped, and a blank line stops reading.
                        String[] info = line.split("\\s+");
                        if (info.length != 2) {
                            line = reader.readLine();
                            continue;
                        }

                        outs += Long.parseLong(info[1]) * affectedCpus;
                        line = reader.readLine();
                    }
                    IOUtils.close(reader);
                }
            }
        } catch (Throwable t) {
            // After an exception is logged, the method still returns whatever was summed up to
            // that point.
            BdpLogger.e(TAG, t);
        } finally {
            // Closes the reader that was open when an exception interrupted the loop.
            IOUtils.close(reader);
        }
        return outs;
    }
}
