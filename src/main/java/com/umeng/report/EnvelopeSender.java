/*
 * Uploads stored packet files one at a time on a dedicated background thread. trigger() queues
 * message 273 on the handler, which runs sendEnvelope. Each accepted upload deletes its file,
 * passes any returned imprint to ReportCoreImpl.saveCache and queues another send. Pending packets
 * therefore drain one per message until none remain, a request fails or the server reports an
 * error. The handler and thread are static and are created by the first constructor call, so
 * trigger does nothing until an instance has been constructed.
 */
package com.umeng.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import com.umeng.mc.util.Crypto;
import com.umeng.mc.util.HttpUploader;
import com.umeng.mc.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class EnvelopeSender {
    /**
     * Bound to the sender thread's looper; it stays null until the constructor has run once.
     */
    private static Handler sHandler;

    /**
     * Shared by trigger and the handler, so a trigger that arrives while the handler holds the
     * lock does not queue another message.
     */
    private static ReentrantLock sLock = new ReentrantLock();

    private static HandlerThread sHandlerThread;

    private static ReportCoreImpl reportCore;

    public EnvelopeSender() {
        try {
            // Only the first construction creates the thread, the core reference and the handler;
            // later instances reuse the static ones.
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread("NetWorkSender");
                sHandlerThread.start();
                if (reportCore == null)
                    reportCore = ReportCoreImpl.getInstance();
                if (sHandler == null)
                    sHandler = new Handler(sHandlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message message) {
                            if (message.what == 273)
                                try {
                                    // Waits up to one second for the lock before sending, so it
                                    // does not overlap a trigger that is posting at that moment.
                                    EnvelopeSender.sLock.tryLock(1L, TimeUnit.SECONDS);
                                    try {
                                        EnvelopeSender.sendEnvelope();
                                    } catch (Throwable th) {}
                                    EnvelopeSender.sLock.unlock();
                                } catch (Throwable th) {} 
                        }
                    }; 
            } 
        } catch (Throwable th) {} 
    }

    /**
     * Queues only if no message with the same id is already waiting, so repeated triggers collapse
     * into one pending send.
     */
    private static void postDelayed(int id) {
        if (sHandler != null && !sHandler.hasMessages(id)) {
            Message message = sHandler.obtainMessage();
            message.what = id;
            sHandler.sendMessage(message);
        } 
    }

    /**
     * Queues even when a message with this id is already waiting; the handler uses it to chain the
     * next upload.
     */
    private static void postNow(int id) {
        if (sHandler != null) {
            Message message = sHandler.obtainMessage();
            message.what = id;
            sHandler.sendMessage(message);
        } 
    }

    /**
     * Returns without queuing when the lock is held, for example while an upload runs on the
     * handler thread.
     */
    public static void trigger() {
        if (sLock.tryLock())
            try {
                postDelayed(273);
            } finally {
                sLock.unlock();
            }  
    }

    /**
     * Reads the whole file through a 1024-byte buffer. Any error, including a missing file,
     * returns null, which sendEnvelope treats as nothing to post.
     */
    private static byte[] readFileBytes(String fileName) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(fileName);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead = -1;
            while ((bytesRead = input.read(buffer)) > -1)
                output.write(buffer, 0, bytesRead);
            output.close();
            return output.toByteArray();
        } catch (Throwable throwable) {
            return null;
        } finally {
            if (input != null)
                try {
                    input.close();
                } catch (Throwable th) {} 
        } 
    }

    /**
     * True only if the .mc_packet directory under the files dir lists an entry with exactly this
     * name; any error gives false.
     */
    private static boolean packetExists(String fileName) {
        boolean flag = false;
        try {
            String packetDir = Util.context.getFilesDir() + File.separator + ".mc_packet";
            File file = new File(packetDir);
            if (file.isDirectory()) {
                String[] files = file.list();
                if (files != null && files.length > 0) {
                    List<String> list = Arrays.asList(files);
                    if (list.contains(fileName))
                        flag = true; 
                } 
            } 
        } catch (Throwable th) {} 
        return flag;
    }

    /**
     * Sends at most one packet per call, the file chosen by Util.getEnvelopeFile, and returns at
     * once when there is no network.
     */
    private static void sendEnvelope() {
        Context context = Util.context;
        if (!Util.isNetworkAvailable(context))
            return; 
        try {
            int count = Util.getPendingCount(context);
            if (count > 0) {
                File packetFile = Util.getEnvelopeFile(context);
                if (packetFile != null) {
                    String filePath = packetFile.getPath();
                    String fileName = packetFile.getName();
                    if (RtLogSwitch.isEnabled())
                        Logger2.logRuntime(new Object[] { "MC", "[Sender] send envelope file [ " + filePath + "]. " });
                    HttpUploader httpUploader = new HttpUploader();
                    try {
                        String endpoint = "lite_logs";
                        String packetName = packetFile.getName();
                        // The prefix matches the type name that constructAndStore puts at the
                        // front of file names. For example, "PR_5_1234.log" goes to the push
                        // register endpoint. Any other name, including "A_..." files, uses the
                        // default logs endpoint.
                        if (packetName.startsWith("PR")) {
                            endpoint = "lite_push_register";
                        } else if (packetName.startsWith("PL")) {
                            endpoint = "lite_push_launch";
                        } 
                        byte[] data = readFileBytes(filePath);
                        HashMap<Object, Object> headers = new HashMap<Object, Object>();
                        headers.put("Msg-Type", "lite/json");
                        if (data != null) {
                            Pair result = httpUploader.post("https://ulogs.umeng.com/" + endpoint, (Map)headers, data);
                            // A missing result or a non-200 status leaves the file in place and
                            // queues nothing; the packet waits for the next trigger.
                            if (result == null || 200 != ((Integer)result.first).intValue()) {
                                if (RtLogSwitch.isEnabled())
                                    Logger2.logRuntime(new Object[] { "MC", "[Sender] Send envelope file failed, abandon and wait next trigger!" });
                                return;
                            } 
                            byte[] responseBody = (byte[])result.second;
                            try {
                                JSONObject response = new JSONObject(new String(responseBody));
                                // optInt reads a missing resp_code as 0, so a response without it
                                // counts as accepted.
                                if (response.optInt("resp_code") != 0) {
                                    if (RtLogSwitch.isEnabled())
                                        Logger2.logRuntime(new Object[] { "MC", "[Sender] server response error, abandon and wait next trigger!" });
                                    return;
                                } 
                                JSONObject imprint = response.optJSONObject("imp");
                                if (imprint != null) {
                                    // The imprint is run through Crypto.xor with the app key
                                    // before saving, which is the form saveCache writes to disk
                                    // and reverses on read.
                                    byte[] encrypted = Crypto.xor(imprint.toString().getBytes(), Util.appKey.getBytes());
                                    reportCore.saveCache(encrypted);
                                } 
                                // The file is deleted only after the server accepted it; a
                                // response that fails to parse keeps the file for a later attempt.
                                packetFile.delete();
                            } catch (Exception exception) {}
                        } 
                    } catch (Throwable th) {}
                    // After a deletion the name is gone, so the next pending packet is queued; if
                    // the file is still there the chain stops.
                    if (!packetExists(fileName))
                        postNow(273); 
                } 
            } else if (RtLogSwitch.isEnabled()) {
                // Reached when the pending count is zero or less.
                Logger2.logRuntime(new Object[] { "MC", "[Sender] The envelope file not exists, do nothing." });
            } 
        } catch (Throwable th) {}
    }
}
