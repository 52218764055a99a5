/*
 * Runs uploads through the app_uploader channel using a real file in the app's cache directory,
 * and checks the answers against the file's MD5. The image's stored object is the service id, a
 * slash and the hash; the video's id is "v" followed by the hash. Progress arrives as events on
 * the event channel, so the listen call must come before the uploads for the events to show up in
 * the upload call's output.
 */
package com.quatetix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUploaderPluginTest {
    /** Dart uploads an image and a video on app_uploader, hearing progress on the event channel; a missing file fails. */
    @Test
    public void uploadsReportProgressAndTheStoredObject() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "photo.jpg");
        // 200 KiB of the repeating byte pattern 0 to 255, so the digest is fixed and the progress
        // events include a partial value before 1.0.
        byte[] bytes = new byte[200 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(image.toPath(), bytes);
        // %032x pads the hex to 32 digits, restoring leading zeros that the BigInteger's value
        // would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        dart.handle("plugins.bytedance.io/app_uploader listen");

        String uploaded = dart.handle("app_uploader uploadImage {\"taskId\":\"t1\",\"serviceId\":\"svc\",\"filePath\":\"" + image + "\"}");
        assertTrue(uploaded, uploaded.endsWith("result \"svc\\/" + md5 + "\"\n"));
        // Event payloads are pretty-printed JSON quoted inside the output, hence the escaped
        // quotes and the escaped newline before the progress field.
        assertTrue(uploaded, uploaded.contains("\\\"taskId\\\": \\\"t1\\\",\\n    \\\"progress\\\": 0.32"));
        assertTrue(uploaded, uploaded.contains("\\\"progress\\\": 1.0"));

        assertEquals("result {\"vid\":\"v" + md5 + "\",\"cover_uri\":\"\"}\n", dart.handle(
                "app_uploader uploadVideoWithInfo {\"taskId\":\"t2\",\"filePath\":\"" + image + "\"}").replaceAll("(?s).*(result .*)", "$1"));
        // A file that does not exist fails the call with an error line instead of a result.
        assertTrue(dart.handle("app_uploader uploadVideo {\"taskId\":\"t3\",\"filePath\":\"/no/such.mp4\"}")
                .startsWith("error Upload Error MsgIsFail"));
        // Stopping the failed task still answers with an empty string.
        assertEquals("result \"\"\n", dart.handle("app_uploader stop {\"taskId\":\"t3\"}"));
    }

    /** Dart closes an upload task, finished or never started, and its call is answered. */
    @Test
    public void closeAnswers() throws Exception {
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        assertEquals("result \"\"\n", dart.handle("app_uploader close {\"taskId\":\"t9\"}"));
    }
}
