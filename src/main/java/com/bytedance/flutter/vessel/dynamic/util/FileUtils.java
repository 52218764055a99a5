/*
 * File system helpers that delete a single file or a whole directory tree, and that read a file
 * fully into memory. removeDir returns nothing, so deleteFile handles the directory case by
 * calling it and then checking whether the directory is gone. Each method first lets a hotfix
 * patch in changeQuickRedirect supply its result.
 */
package com.bytedance.flutter.vessel.dynamic.util;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 删除文件操作。
     * 如果该 file 已经不存在，直接返回 true
     * 如果该 file 存在，removeDir 或者 delete
     *
     * @return 删除结果
     */
    public static boolean deleteFile(File file) {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{file}, null,changeQuickRedirect,true,22540);if(proxyResult.isSupported){return(boolean)proxyResult.result;}
        // A null or already missing file counts as successfully deleted.
        if (file == null || !file.exists()) {
            return true;
        } else if (file.isDirectory()) {
            removeDir(file.getAbsolutePath());
            // Success is judged by whether the directory still exists afterwards, so a partly
            // emptied tree returns false.
            return !file.exists();
        } else {
            return file.delete();
        }
    }

    /**根据 path 获取 byte[]
     *
     */
    public static byte[] getByteArray(String path) {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{path}, null,changeQuickRedirect,true,22541);if(proxyResult.isSupported){return(byte[])proxyResult.result;}
        File file = new File(path);
        // A missing file yields null, which is also the result when reading fails.
        if (!file.exists()) {
            return null;
        }

        byte[] data = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is copied in 1024-byte chunks until read returns -1 at end of stream.
            byte[] temp = new byte[1024]; // 读取缓冲区
            int len;
            while ((len = in.read(temp)) != -1) {
                out.write(temp, 0, len);
            }
            data = out.toByteArray();
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This second close covers the case where read threw before the close inside the try
            // block ran.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return data;
    }

    /**
     * 删除文件夹操作。
     */
    public static void removeDir(String path) {
        // For this void method only isSupported is checked, because the patch has no result to
        // return.
        if (PatchProxy.proxy(new Object[]{path}, null,changeQuickRedirect,true,22539).isSupported) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }

        File[] tempList = file.listFiles();

        // Subdirectories are emptied depth first so each one is empty by the time its own delete
        // runs. The result of each individual delete is ignored.
        for (int i = 0, l = tempList.length; i < l; i++) {
            if (tempList[i].isDirectory()) {
                removeDir(tempList[i].getAbsolutePath());
            } else {
                tempList[i].delete();
            }
        }
        // Deleting a directory succeeds only when it is empty, so the directory remains if any
        // child survived.
        file.delete();
    }
}
