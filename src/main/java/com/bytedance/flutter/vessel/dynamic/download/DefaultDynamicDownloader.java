/*
 * Performs one blocking download on whatever thread calls it. It checks the Wi-Fi rule, opens the
 * connection with the model's headers, and streams the body into dirPath/name, reporting each step
 * to the model's notifier. Every failure goes through fail, which fills the shared
 * DynamicDownloadInfo and calls onFail.
 */
package com.bytedance.flutter.vessel.dynamic.download;

import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads over HttpURLConnection into the model's directory. Error codes: 1 Wi-Fi required,
 * 2 HTTP status other than 200, 3 I/O failure.
 */
public class DefaultDynamicDownloader implements IDynamicDownloader {

    @Override
    public void download(DynamicDownloadModel model) {
        // The same info object goes to every notifier call of this download, so onProgress,
        // onSuccess and onFail all see one totalBytes.
        DynamicDownloadInfo info = new DynamicDownloadInfo();
        IDynamicDownloadNotifier notifier = model.notifier;
        notifier.onStart();
        // The check runs before any connection is opened; a missing context or no active network
        // counts as not Wi-Fi and gives code 1.
        if (model.wifiOnly && !NetworkUtils.isWifi(VesselDynamic.getContext())) {
            fail(notifier, info, 1, new IOException("Wi-Fi required"));
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(model.url).openConnection();
            if (model.headers != null) {
                for (Map.Entry<String, String> header : model.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getResponseCode sends the request, so headers must be set before it; a 404 gives
            // code 2 without the body being read.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                fail(notifier, info, 2, new IOException("HTTP " + status));
                return;
            }
            // An unknown length (-1) is stored as 0.
            info.totalBytes = Math.max(connection.getContentLengthLong(), 0);
            notifier.onProgress(info);
            File dir = new File(model.dirPath);
            dir.mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, model.name))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            notifier.onSuccess(info);
        } catch (IOException e) {
            // Any I/O failure, from opening the connection to writing the file, gives code 3.
            fail(notifier, info, 3, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void fail(IDynamicDownloadNotifier notifier, DynamicDownloadInfo info, int code, Throwable e) {
        info.errorCode = code;
        info.errorException = e;
        notifier.onFail(info);
    }
}
