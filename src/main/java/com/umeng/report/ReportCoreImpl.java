/*
 * Builds report packets and keeps the imprint cache. flush asks ReportStore for pending session
 * data and adds the activation timestamp. constructAndStore wraps that payload with a device
 * header, identifiers and the imprint, compresses it, runs it through Crypto.xor with the app key
 * and writes it under .mc_packet, then triggers EnvelopeSender to upload it. Imprints arriving in
 * server responses go through saveCache and are reloaded by loadCache; both fill the static cache
 * map under lock, and constructAndStore copies that map into each packet. In preferences, a
 * non-zero ana_is_f means activation data is still to be sent, and first_activate_time holds its
 * timestamp.
 */
package com.umeng.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.mc.util.AppUtils;
import com.umeng.mc.util.Crypto;
import com.umeng.mc.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报核心实现
 * 负责数据上报流程控制和持久化管理
 */
public class ReportCoreImpl {
    
    /**
     * 消息发送类型枚举
     */
    public enum MessageType2 {
        A,   // 正常日志
        PR,  // Push 注册
        PL   // Push 启动
    }
    
    /**
     * Flat key/value view of the last decoded imprint; it is read and replaced only while lock is
     * held.
     */
    private static final Map<String, String> cache = new HashMap<String, String>();
    /**
     * Guards cache and the .mc_imp file.
     */
    private static final Object lock = new Object();
    
    public static ReportCoreImpl getInstance() {
        return InstanceHolder.instance;
    }
    
    private static class InstanceHolder {
        private static final ReportCoreImpl instance = new ReportCoreImpl();
    }
    
    private ReportCoreImpl() {
    }
    
    /**
     * 启动上报
     */
    public void onLaunch(Object param) {
        // 记录首次激活时间
        recordFirstActivate();
        
        // 尝试发送数据
        trySend(true);
    }
    
    /**
     * 检查是否允许发送
     * A 类消息：无网络时不发送；待发送包超过 10 个时只触发发送器
     */
    private boolean isSendAllowed(Context context, MessageType2 type) {
        // The pending packet count matters only for type A.
        boolean isNetworkEnabled = Util.isNetworkAvailable(context);
        int bulkThreshold = Util.getPendingCount(context);
        // Other types are always allowed. For example, with the network up and 12 pending packets,
        // type A returns false but triggers the sender, so the backlog uploads instead of growing.
        if (type == MessageType2.A) {
            if (!isNetworkEnabled) {
                return false;
            }
            if (bulkThreshold > 10) {
                EnvelopeSender.trigger();
                return false;
            }
        }
        return true;
    }
    
    /**
     * 尝试发送数据
     */
    public void trySend(boolean allowSend) {
        // A false argument skips both the check and the flush.
        if (allowSend && isSendAllowed(Util.context, MessageType2.A)) {
            if (RtLogSwitch.isEnabled())
                Logger2.logRuntime(new Object[] { "MC", "[CoreImpl] constructMessage()" });
            flush();
        } 
    }
    
    /**
     * 读取 Imprint 数据（从文件）
     */
    private JSONObject readImprintJson() {
        FileInputStream fis = null;
        try {
            // Reads the .imprint file, which is separate from the .mc_imp file saveCache writes;
            // its bytes are sent unchanged as Base64 under "im".
            File file = new File(Util.context.getFilesDir(), ".imprint");
            if (!file.exists()) 
                return null;
            fis = Util.context.openFileInput(".imprint");
            byte[] bytes = Util.readStream(fis);
            // Files of zero or one byte are treated as absent.
            if (bytes != null && bytes.length > 1) {
                JSONObject imprintJson = new JSONObject();
                // Flag 0 is Base64.DEFAULT, so long output contains line breaks.
                imprintJson.put("im", Base64.encodeToString(bytes, 0));
                return imprintJson;
            } 
        } catch (Throwable throwable) {}
        finally {
            AppUtils.closeQuietly(fis);
        } 
        return null;
    }
    
    /**
     * 保存 Imprint 数据到缓存
     */
    public void saveCache(byte[] imprintData) {
        synchronized (lock) {
            // Input of zero or one byte is ignored, leaving both the file and the cache unchanged.
            if (imprintData == null || imprintData.length <= 1)
                return; 
            File imprintFile = new File(Util.context.getFilesDir(), ".mc_imp");
            try {
                // The bytes are stored as received. A failed write still lets the in-memory cache
                // be updated below.
                Util.writeFile(imprintFile, imprintData);
            } catch (Throwable throwable) {}
            // Runs the bytes back through Crypto.xor with the app key to get JSON text. If it does
            // not parse, the cache keeps its previous contents.
            byte[] decryptedData = Crypto.xor(imprintData, Util.appKey.getBytes());
            JSONObject imprintObject = null;
            try {
                imprintObject = new JSONObject(new String(decryptedData));
            } catch (Exception exception) {
            } 
            if (imprintObject != null) {
                // The cache is replaced as a whole, not merged.
                cache.clear();
                Util.copyJsonToMap(imprintObject, cache);
            } 
            return;
            
        } 
    }

    /**
     * 加载 Imprint 缓存
     */
    protected JSONObject loadCache() {
        // Returns null when the file does not exist. A failure before parsing completes also
        // returns null and leaves the cache as it was.
        File file = new File(Util.context.getFilesDir(), ".mc_imp");
        synchronized (lock) {
            if (!file.exists()) 
                return null; 
            JSONObject imprintObject = null;
            FileInputStream fis = null;
            try {
                fis = Util.context.openFileInput(".mc_imp");
                byte[] originalBytes = Util.readStream(fis);
                byte[] decryptedBytes = Crypto.xor(originalBytes, Util.appKey.getBytes());
                imprintObject = new JSONObject(new String(decryptedBytes));
                cache.clear();
                Util.copyJsonToMap(imprintObject, cache);
            } catch (Throwable throwable) {}
            finally {
                AppUtils.closeQuietly(fis);
            } 
            return imprintObject;
        } 
    }
    
    /**
     * 获取缓存值
     */
    public String getCacheValue(String key, String defaultValue) {
        synchronized (lock) {
            // The default is returned only when the key is absent.
            if (cache.containsKey(key))
                return cache.get(key); 
            return defaultValue;
        } 
    }
    
    /**
     * 写入数据包到文件
     */
    private int writePacket(Context context, String fileName, byte[] data) {
        // Returns 0 after writing the file and triggering the sender, 1 when the packet directory
        // cannot be created, and 2 when the write throws an IOException.
        FileOutputStream fos = null;
        try {
            String packetDir = context.getFilesDir().getAbsolutePath() + File.separator + ".mc_packet";
            File dirFile = new File(packetDir);
            // mkdir creates only the last directory level.
            if (!dirFile.exists() && !dirFile.mkdir()) {
                if (RtLogSwitch.isEnabled())
                    Logger2.logRuntime(new Object[] { "MC", "[CoreImpl] Create packet Directory failed!!!" });
                return 1;
            } 
            File packetFile = new File(packetDir + File.separator + fileName);
            try {
                fos = new FileOutputStream(packetFile);
                fos.write(data);
                fos.close();
            } catch (IOException ioException) {
                return 2;
            } 
        } catch (Throwable throwable) {
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (Throwable throwable) {} 
        } 
        // Each write that reaches here triggers an upload attempt.
        EnvelopeSender.trigger();
        return 0;
    }
    
    /**
     * 构建并存储消息
     */
    public boolean constructAndStore(JSONObject extraHeader, Object header, MessageType2 type) {
        // Returns true only when writePacket reported 0. A null header returns false without
        // writing anything.
        boolean hasDevcommInfo = false;
        if (header == null)
            return hasDevcommInfo;
        JSONObject deviceInfo = buildDeviceHeader();
        // Extra keys overwrite device header keys of the same name; keys whose value is null are
        // skipped.
        if (extraHeader != null && extraHeader.length() > 0) {
            Iterator<String> iterator = extraHeader.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null && key instanceof String) {
                    String strKey = (String)key;
                    if (strKey != null && extraHeader.opt(strKey) != null)
                        try {
                            deviceInfo.put(strKey, extraHeader.opt(strKey));
                        } catch (Throwable throwable) {} 
                } 
            } 
        } 

        JSONObject imprint;
        synchronized (lock) {
            // Copies the cache under lock, so later imprint updates do not change this packet.
            imprint = new JSONObject(cache);
        } 
        
        // The .imprint file is read only when no decoded imprint is cached, so a packet carries at
        // most one of "ims" and "imp".
        JSONObject imprintJson = (imprint.length() == 0) ? readImprintJson() : null;

        JSONObject devcommInfo = new JSONObject();

        // Only non-empty identifiers are included; umid comes from the cached imprint.
        try {
            if (!TextUtils.isEmpty(Util.androidId)) {
                devcommInfo.put("android_id", Util.androidId);
            }
            if (!TextUtils.isEmpty(Util.oaid)) {
                devcommInfo.put("oaid", Util.oaid);
            }
            if (!TextUtils.isEmpty(Util.idfa)) {
                devcommInfo.put("idfa", Util.idfa);
            }
            String umid = getCacheValue("umid", "");
            if (!TextUtils.isEmpty(umid)) {
                devcommInfo.put("umid", umid);
            }
            if (!TextUtils.isEmpty(Util.utdid)) {
                devcommInfo.put("utdid", Util.utdid);
            }
        } catch (Throwable throwable) {}


        JSONObject root = new JSONObject();
        long currentTime = System.currentTimeMillis();
        // Stays 0 when preferences are unavailable, and the file name then uses serial 0.
        int serial = 0;

        // 读取配置失败时消息体保持为空
        try {
            SharedPreferences prefs = Util.getPreferences();
            try {
                if (prefs != null) {
                    // 自动重置逻辑：如果达到最大值，重置为 0
                    serial = prefs.getInt("serial", 0);
                    // getInt cannot exceed MAX_VALUE, so the reset happens only at exactly
                    // MAX_VALUE and 1 is then stored. Example: a stored 41 becomes 42, which is
                    // saved and used as snum and in the file name.
                    if (serial >= Integer.MAX_VALUE) {
                        serial = 0;
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("serial", ++serial);
                    editor.commit();
                } 
            } catch (Throwable th) {}
            try {
                deviceInfo.put("snum", serial);
                deviceInfo.put("pts", currentTime);
                root.put("h", deviceInfo);
                // PR and PL both go under "push"; only A goes under "a".
                if (type == MessageType2.A) {
                    root.put("a", header);
                } else if (type == MessageType2.PR) {
                    root.put("push", header);
                } else {
                    root.put("push", header);
                } 
                if (imprintJson != null && imprintJson.length() > 0)
                    root.put("ims", imprintJson);
                if (devcommInfo.length() > 0)
                    root.put("idt", devcommInfo);
                if (imprint.length() > 0)
                    root.put("imp", imprint); 
            } catch (Throwable throwable) {}
        } catch (Throwable th) {}
        // root is serialized in whatever state the steps above reached.
        byte[] optimizedStr = ((JSONObject)root).toString().getBytes();
        int status = 0;
        try {
            ByteArrayOutputStream gzipStream = new ByteArrayOutputStream();
            // The packet is compressed and then run through Crypto.xor with the app key. The file
            // name is type_serial_time.log, for example A_42_1234.log, and EnvelopeSender reads
            // its prefix to pick the endpoint.
            Crypto.compress(optimizedStr, gzipStream);
            byte[] xorResult = Crypto.xor(gzipStream.toByteArray(), Util.appKey.getBytes());
            String prefix = type.toString();
            status = writePacket(Util.context, prefix + "_" + serial + "_" + currentTime + ".log", xorResult);
        } catch (Throwable throwable) {}
        return hasDevcommInfo = (status == 0) ? true : hasDevcommInfo;
    }
    
    /**
     * 构建设备信息头
     */
    private JSONObject buildDeviceHeader() {
        // Reads the Util fields that DeviceInfoCollector fills. With org.json, putting a null
        // value removes the key, so fields not yet collected are left out.
        JSONObject header = new JSONObject();
        try {
            header.put("db", Util.brand);
            header.put("dm", Util.model);
            header.put("boa", Util.board);
            header.put("mant", Util.buildTime);
            header.put("os", "Android");
            header.put("ov", Util.osVersion);
            header.put("al", Util.sdkInt);
            header.put("lang", Util.language);
            header.put("tz", Util.timeZone);
            header.put("ct", Util.country);
            header.put("ak", Util.appKey);
            header.put("chn", Util.channel);
            header.put("av", Util.appVersion);
            if (!TextUtils.isEmpty(Util.packageName))
                header.put("pkg", Util.packageName);
            if (!TextUtils.isEmpty(Util.displayName))
                header.put("disn", Util.displayName);
            if (!TextUtils.isEmpty(Util.spyValue))
                header.put("zta", Util.spyValue);
            header.put("sv", "9.5.0.acme");
            header.put("cv", "9.5.0.acme");
            header.put("sdt", "Android");
            // The first header built while launchFlag is 0 carries 0. The flag is then set to 1,
            // so later headers carry 1.
            header.put("hl", Util.launchFlag);
            if (Util.launchFlag == 0)
                Util.launchFlag = 1;
            header.put("ac", Util.accessType);
            header.put("ast", Util.carrier);
            header.put("network_type", Util.networkType);
        } catch (Throwable throwable) {} 
        return header;
    }
    
    /**
     * 构建上报数据体
     * 从 ReportStore 读取消息并构建要上报的数据
     */
    private JSONObject buildReportBody() {
        // Without a stored session id nothing is built, and flush then does nothing.
        SessionIdManager sessionManager = SessionIdManager.getInstance();
        String sessionId = sessionManager.loadSessionId(Util.context);
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        JSONObject data = null;
        try {
            // 使用 ReportStore 构建数据
            data = ReportStore.getInstance().buildPayload(false);
            
            // A null payload becomes an empty object. flush ignores it because it has neither "ss"
            // nor "activate_msg", and no activation data is added to it.
            if (data == null) {
                data = new JSONObject();
            } else {
                // 检查是否有 session 数据
                if (data.has("ss") && RtLogSwitch.isEnabled()) {
                    Logger2.logRuntime(new Object[] { "MC", "[CoreImpl] 上报 session 数据." });
                }
                
                // 检查并添加激活数据
                if (hasActivateFlag()) {
                    SharedPreferences preferences = Util.getPreferences();
                    if (preferences != null) {
                        long firstActivateTime = getFirstActivateTime();
                        if (firstActivateTime != 0) {
                            JSONObject activateData = new JSONObject();
                            activateData.put("ts", firstActivateTime);
                            data.put("activate_msg", activateData);
                            if (RtLogSwitch.isEnabled())
                                Logger2.logRuntime(new Object[] { "MC", "[CoreImpl] 上报 ACTIVATE_MSG 数据" });
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
        return data;
    }
    
    /**
     * 将缓存的消息发送出去
     * 通过 ReportStore 构建数据并发送
     */
    public void flush() {
        JSONObject payload = buildReportBody();
        // Only payloads holding session or activation data are stored.
        if (payload != null && (payload.has("ss") || payload.has("activate_msg"))) {
            boolean stored = constructAndStore(null, payload, MessageType2.A);
            // On a successful write the store entries are removed and the activation flag is
            // cleared. clearAll below runs whether or not the write succeeded.
            if (stored) {
                // 只有存储成功后才删除
                ReportStore.getInstance().remove(false);
                // 清除激活标志
                if (payload.has("activate_msg")) {
                    try {
                        SharedPreferences preferences = Util.getPreferences();
                        if (preferences != null)
                            preferences.edit().putLong("ana_is_f", 0).commit();
                    } catch (Throwable th) {}
                }
            }
            ReportStore.getInstance().clearAll();
        }
    }
    
    /**
     * 记录首次激活时间
     */
    private void recordFirstActivate() {
        // Records the time once, and only while the activation flag is set; an existing non-zero
        // time is kept.
        try {
            if (hasActivateFlag()) {
                SharedPreferences preferences = Util.getPreferences();
                if (preferences != null) {
                    long firstActivateTime = preferences.getLong("first_activate_time", 0);
                    if (firstActivateTime == 0) {
                        firstActivateTime = System.currentTimeMillis();
                        preferences.edit().putLong("first_activate_time", firstActivateTime).commit();
                    }
                }
            }
        } catch (Throwable th) {}
    }
    
    /**
     * 获取首次激活时间
     */
    public long getFirstActivateTime() {
        // Unlike recordFirstActivate, this stores the current time when none is saved, even
        // without the activation flag. It returns 0 only when preferences are unavailable or
        // throw.
        try {
            SharedPreferences preferences = Util.getPreferences();
            if (preferences == null) {
                return 0;
            }
            
            long firstActivateTime = preferences.getLong("first_activate_time", 0);
            if (firstActivateTime == 0) {
                firstActivateTime = System.currentTimeMillis();
                try {
                    preferences.edit().putLong("first_activate_time", firstActivateTime).commit();
                } catch (Throwable th) {}
            }
            return firstActivateTime;
        } catch (Throwable th) {}
        return 0;
    }
    
    /**
     * 检查是否有激活标志
     */
    private boolean hasActivateFlag() {
        try {
            SharedPreferences preferences = Util.getPreferences();
            if (preferences != null) {
                // A missing key defaults to -1, which counts as set, so activation is reported
                // until flush writes 0.
                long anaFlag = preferences.getLong("ana_is_f", -1);
                return anaFlag != 0;
            }
        } catch (Throwable th) {}
        return false;
    }
}
