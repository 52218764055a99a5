// Stand-in for the Forest resource loader (obfuscated name a_2; outside SDK, not served by any
// registry). It serves a URL from the offline packages on this device: the file
// <files>/<offline folder>/<access key>/<host>/<path> of the URL, when it exists.
package com.bytedance.forest;

import android.app.Application;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import com.bytedance.q.b.f_2;
import com.bytedance.q.b.l_2;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class a_2 {
    private final File root;

    public a_2(Application application, f_2 config) {
        root = new File(new File(application.getFilesDir(), config.geckoConfig.offlineDir), config.geckoConfig.accessKey);
    }

    /** A request for url; its answer is null when the packages do not hold it. */
    public Request a(String url, l_2 params) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null || uri.getPath().isEmpty() || uri.getPath().endsWith("/")
                ? (uri.getPath() == null ? "/" : uri.getPath()) + "index.html" : uri.getPath();
        return new Request(uri.getHost() == null ? null : new File(new File(root, uri.getHost()), path), params);
    }

    public static final class Request {
        private final File file;
        private final l_2 params;

        Request(File file, l_2 params) {
            this.file = file;
            this.params = params;
        }

        /** Loads the resource now. */
        public Response a() {
            return file != null && file.isFile() ? new Response(file, params) : null;
        }
    }

    public static final class Response {
        private final File file;
        private final l_2 params;

        Response(File file, l_2 params) {
            this.file = file;
            this.params = params;
        }

        /** The resource as a web view answer. */
        public WebResourceResponse c() {
            if (!params.webResource) {
                return null;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            try {
                return new WebResourceResponse(mime == null ? "text/html" : mime, "UTF-8", new FileInputStream(file));
            } catch (FileNotFoundException e) {
                return null;
            }
        }
    }
}
