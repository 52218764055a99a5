/*
 * Persists a report timestamp and a list of JSON records in one text file under the app's files
 * directory, and reads them back. saveRecords rewrites the whole file as the timestamp line
 * followed by one line per record. loadRecords parses that layout into a StoredRecords holder, and
 * delete removes the file so the next load yields the empty defaults. I/O and parse errors inside
 * the read and write paths are logged rather than thrown.
 */
package com.bytedance.monitor;

import android.content.Context;
import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileRecordStore {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * readLine splits on \n, \r or \r\n, so a file written with any platform separator reads back
     * the same.
     */
    private static final String lineSeparator = System.getProperty("line.separator", "\n");
    private final String filePath;

    void delete() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6972).isSupported) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    StoredRecords loadRecords() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6976);
        if (result.isSupported) {
            return (StoredRecords) result.result;
        }
        StoredRecords readRecords = readRecords(this.filePath);
        Log.i("Store", "[loadRecords]: ts:" + readRecords.lastReportTs + ",jsonObjects:" + readRecords.jsonObjects.size());
        return readRecords;
    }

    /**
     * Accepts null because a stream constructor may fail before the later wrappers exist; close
     * failures are logged so cleanup of the remaining streams still runs.
     */
    private void closeQuietly(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, this, patchRedirect, false, 6974).isSupported || closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th) {
            Log.e("Store", "[close]: ", th);
        }
    }

    // The first line holds the last report timestamp, every further line one JSON record.
    private StoredRecords readRecords(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, patchRedirect, false, 6975);
        if (result.isSupported) {
            return (StoredRecords) result.result;
        }
        StoredRecords storedRecords = new StoredRecords();
        // A missing file is not an error: the holder keeps lastReportTs 0 and an empty list.
        if (!new File(path).exists()) {
            Log.e("Store", "[loadByLine]: !exists");
            return storedRecords;
        }
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(path);
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            int i = 0;
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                Log.e("Store", "[loadByLine]:lineIndex:" + i + ",line:" + readLine);
                // A first line that is not a number throws here and ends the read with nothing
                // loaded; a bad JSON line later keeps the timestamp and every record before it.
                if (i == 0) {
                    storedRecords.lastReportTs = Long.parseLong(readLine);
                } else {
                    storedRecords.jsonObjects.add(new JSONObject(readLine));
                }
                i++;
            }
        } catch (Exception e) {
            Log.e("Store", "[close]: ", e);
        } finally {
            // Closed outermost first; closing the reader also closes what it wraps, so the later
            // calls act on already closed streams.
            closeQuietly(bufferedReader);
            closeQuietly(inputStreamReader);
            closeQuietly(fileInputStream);
        }
        return storedRecords;
    }

    /**
     * The prefix keeps stores apart: prefix "a" gives <filesDir>/amonitor_file.
     */
    FileRecordStore(Context context, String prefix) {
        this.filePath = context.getFilesDir() + "/" + prefix + "monitor_file";
    }

    /**
     * list must not be null here, since its size is logged before writeRecords sees it.
     */
    void saveRecords(long lastReportTs, List<JSONObject> list) {
        if (PatchProxy.proxy(new Object[]{new Long(lastReportTs), list}, this, patchRedirect, false, 6977).isSupported) {
            return;
        }
        Log.i("Store", "[saveRecords]: lastReportTS:" + lastReportTs + ",jsonObjects:" + list.size());
        writeRecords(this.filePath, lastReportTs, list);
    }

    private void writeRecords(String path, long lastReportTs, List<JSONObject> list) {
        if (PatchProxy.proxy(new Object[]{path, new Long(lastReportTs), list}, this, patchRedirect, false, 6973).isSupported) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // FileOutputStream truncates an existing file, so each save replaces all earlier
            // content rather than appending.
            fileOutputStream = new FileOutputStream(path);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(lastReportTs + lineSeparator);
            // A null or empty list writes only the timestamp line, which loads back as an empty
            // record list.
            if (list != null && list.size() != 0) {
                int i = 0;
                while (i < list.size()) {
                    // JSONObject.toString without indent yields one line, with newlines inside
                    // strings escaped, which is what lets readRecords parse one record per line.
                    bufferedWriter.write(list.get(i).toString() + lineSeparator);
                    i++;
                }
            }
        } catch (Throwable th) {
            Log.e("Store", "[saveByLine]: ", th);
        } finally {
            closeQuietly(bufferedWriter);
            closeQuietly(outputStreamWriter);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * These defaults are what a load of a missing or unreadable file returns.
     */
    static class StoredRecords {
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();
        long lastReportTs = 0;

        StoredRecords() {
        }
    }
}
