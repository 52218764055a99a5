package com.solrolor.start;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The phone's web view (Robolectric's fetches nothing and calls no client): it loads as a browser
 * does, short of drawing and script. A loadUrl of an http(s), file or about: URL asks the client's
 * shouldInterceptRequest, else fetches it on a thread of its own, and tells the client
 * onPageStarted, then onReceivedError when the fetch fails, the chrome client the page's title
 * (its {@code <title>}) and progress 100, and the client onPageFinished, on the main thread. It keeps
 * the back/forward list that getUrl, getTitle, canGoBack, goBack and their kin answer from. It runs
 * no JS: a javascript: URL loads nothing and evaluateJavascript answers nothing.
 */
@Implements(WebView.class)
public class ShadowPhoneWebView extends ShadowWebView {
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);
    /** A fetch's failure, the client's error code for it and the browser's description. */
    private static final Object[][] ERRORS = {
        {UnknownHostException.class, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED"},
        {ConnectException.class, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED"},
        {SocketTimeoutException.class, WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT"},
        {FileNotFoundException.class, WebViewClient.ERROR_FILE_NOT_FOUND, "net::ERR_FILE_NOT_FOUND"},
        {MalformedURLException.class, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "net::ERR_UNKNOWN_URL_SCHEME"},
        {IOException.class, WebViewClient.ERROR_UNKNOWN, "net::ERR_FAILED"},
    };

    @RealObject
    private WebView view;
    /** The back/forward list: each entry's URL and title (null until its page has come). */
    private final List<String[]> entries = new ArrayList<>();
    private int current = -1;
    /** The load under way; a later one drops what an earlier one still brings. */
    private int loading;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url.startsWith("javascript:")) {
            return;
        }
        entries.subList(current + 1, entries.size()).clear();
        entries.add(new String[]{url, null});
        load(++current, headers);
    }

    @Implementation
    @Override
    protected String getUrl() {
        return current < 0 ? null : entries.get(current)[0];
    }

    @Implementation
    @Override
    protected String getOriginalUrl() {
        return getUrl();
    }

    /** The page's title, else (none, or not come yet) its URL, as a browser shows it. */
    @Implementation
    @Override
    protected String getTitle() {
        return current < 0 ? null : entries.get(current)[1] != null ? entries.get(current)[1] : entries.get(current)[0];
    }

    @Implementation
    @Override
    protected boolean canGoBack() {
        return current > 0;
    }

    @Implementation
    @Override
    protected boolean canGoForward() {
        return current + 1 < entries.size();
    }

    @Implementation
    @Override
    protected void goBack() {
        goBackOrForward(-1);
    }

    @Implementation
    @Override
    protected void goForward() {
        goBackOrForward(1);
    }

    @Implementation
    @Override
    protected void goBackOrForward(int steps) {
        if (current + steps >= 0 && current + steps < entries.size()) {
            current += steps;
            load(current, null);
        }
    }

    @Implementation
    @Override
    protected void reload() {
        if (current >= 0) {
            load(current, null);
        }
    }

    /** Loads the list's entry: onPageStarted now, the fetch on its own thread, the rest when it has come. */
    private void load(int entry, Map<String, String> headers) {
        int load = ++loading;
        String url = entries.get(entry)[0];
        WebResourceRequest request = request(url, headers == null ? Collections.emptyMap() : headers);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (getWebViewClient() != null && load == loading) {
                getWebViewClient().onPageStarted(view, url, null);
            }
        });
        new Thread(() -> {
            String page = "";
            WebResourceError error = null;
            try {
                page = fetch(request);
            } catch (IOException e) {
                error = error(e);
            }
            String body = page;
            WebResourceError failed = error;
            main.post(() -> {
                if (load != loading || wasDestroyCalled()) {
                    return;
                }
                WebViewClient client = getWebViewClient();
                if (failed != null && client != null) {
                    client.onReceivedError(view, request, failed);
                }
                Matcher title = TITLE.matcher(body);
                entries.get(entry)[1] = title.find() ? title.group(1).trim().replaceAll("\\s+", " ") : null;
                WebChromeClient chrome = getWebChromeClient();
                if (chrome != null) {
                    chrome.onReceivedTitle(view, getTitle());
                    chrome.onProgressChanged(view, 100);
                }
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            });
        }, "web view load " + url).start();
    }

    /** The page as the client serves it (shouldInterceptRequest), else as its http(s) server or file holds it. */
    private String fetch(WebResourceRequest request) throws IOException {
        WebViewClient client = getWebViewClient();
        WebResourceResponse served = client == null ? null : client.shouldInterceptRequest(view, request);
        if (served != null && served.getData() != null) {
            return read(served.getData(), served.getEncoding());
        }
        String scheme = String.valueOf(request.getUrl().getScheme());
        if (scheme.equals("file")) {
            return read(new FileInputStream(request.getUrl().getPath()), null);
        }
        if (scheme.equals("about")) {
            return "";
        }
        if (!scheme.equals("http") && !scheme.equals("https")) {
            throw new MalformedURLException("unknown protocol: " + scheme);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (view.getSettings().getUserAgentString() != null) {
            connection.setRequestProperty("User-Agent", view.getSettings().getUserAgentString());
        }
        request.getRequestHeaders().forEach(connection::setRequestProperty);
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        Matcher charset = CHARSET.matcher(String.valueOf(connection.getContentType()));
        return in == null ? "" : read(in, charset.find() ? charset.group(1) : null);
    }

    private static String read(InputStream in, String encoding) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = stream.read(buffer); n >= 0; n = stream.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(encoding != null && Charset.isSupported(encoding) ? encoding : StandardCharsets.UTF_8.name());
        }
    }

    private static WebResourceRequest request(String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    /** The browser's error for a failed fetch: the host unknown, refused, timed out, no such file, a scheme it can't load, or another. */
    private static WebResourceError error(IOException e) {
        Object[] found = Arrays.stream(ERRORS).filter(known -> ((Class<?>) known[0]).isInstance(e)).findFirst().get();
        int errorCode = (Integer) found[1];
        String text = (String) found[2];
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return errorCode;
            }

            @Override
            public CharSequence getDescription() {
                return text;
            }
        };
    }
}
