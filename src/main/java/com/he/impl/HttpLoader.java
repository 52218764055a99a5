/*
 * Fetches bytes over HTTP, blocking or on a thread pool, and hands results from the pool to a
 * Resolver. load, loadSync and loadMedia put the base URL in front of relative paths, while
 * loadUrl and post take full URLs. Both blocking helpers connect, turn any status above 299 into
 * an IOException, and read the body through getInputByte, which sizes its buffer from
 * Content-Length.
 */
package com.he.impl;

import android.net.Uri;

import com.he.loader.Loader;
import com.he.loader.Resolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpLoader implements Loader {
    private final String base;
    /**
     * Runs the tasks queued by loadUrl and post; a cached pool starts a new thread when none is
     * idle and reuses idle ones.
     */
    ExecutorService executorService = Executors.newCachedThreadPool();

    public HttpLoader(String baseUrl) {
        base = baseUrl;
    }

    /**
     * Reads until end of stream or until exactly length bytes have arrived. When length is -1
     * (unknown), it starts at 4096 bytes and doubles when full: for a 5000-byte body it fills 4096
     * bytes, grows to 8192, reads the last 904 bytes, hits end of stream and trims to 5000.
     */
    private byte[] getInputByte(InputStream is, int length) throws IOException {
        int len = length;
        if (len == -1)
            len = 4096;
        byte[] buffer = new byte[len];
        int at = 0;
        while (true) {
            int numberOfBytes = is.read(buffer, at, buffer.length - at);
            // Compares against the caller's length, not len, so an unknown length of -1 never
            // matches and only end of stream stops the loop.
            if (numberOfBytes == -1 || (at += numberOfBytes) == length)
                break;
            if (at == buffer.length) {
                byte[] temp = new byte[buffer.length << 1];
                System.arraycopy(buffer, 0, temp, 0, at);
                buffer = temp;
            }
        }
        // Trims only when fewer bytes arrived than the buffer holds, such as a body that ends
        // before its declared length.
        return buffer.length == at ? buffer : Arrays.copyOf(buffer, at);
    }

    private byte[] loadUrlSync(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(1440);
        con.setReadTimeout(120000);
        con.setDoOutput(false);
        con.setDoInput(true);
        con.connect();
        con.setInstanceFollowRedirects(true);
        int response = con.getResponseCode();
        if (response > 299) {
            con.disconnect();
            throw new IOException(url + ": bad response status: " + response);
        }
        // The finally block closes the stream and disconnects whether reading succeeds or throws.
        InputStream is = con.getInputStream();
        try {
            return getInputByte(is, con.getContentLength());
        } finally {
            is.close();
            con.disconnect();
        }
    }

    /**
     * Writes and closes the body before reading the status, then applies the same status rule and
     * body reading as loadUrlSync.
     */
    private byte[] postUrlSync(String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(1440);
        con.setReadTimeout(120000);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setRequestProperty("Content-Type", contentType);
        OutputStream out = con.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        con.connect();
        con.setInstanceFollowRedirects(true);
        int response = con.getResponseCode();
        if (response > 299) {
            con.disconnect();
            throw new IOException(url + ": bad response status: " + response);
        }
        InputStream is = con.getInputStream();
        try {
            return getInputByte(is, con.getContentLength());
        } finally {
            is.close();
            con.disconnect();
        }
    }

    @Override
    public Uri getAbsolutePath(String path, int id) {
        return loadMedia(path);
    }

    @Override
    public void load(String url, Resolver resolver) {
        loadUrl(base + url, resolver);
    }

    @Override
    public Uri loadMedia(String path) {
        // Absolute http, https and file URIs pass through unchanged. Anything else is joined to
        // base by plain string concatenation, so base must supply any separator.
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://"))
            return Uri.parse(path);
        return Uri.parse(base + path);
    }

    @Override
    public byte[] loadSync(String url) {
        // On failure it prints the stack trace and returns null, so callers must check for null.
        try {
            return loadUrlSync(base + url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void loadUrl(final String url, final Resolver resolver) {
        // Runs on a pool thread, so resolve or reject is called on that thread. resolve gets the
        // whole array from offset 0.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bits = loadUrlSync(url);
                    resolver.resolve(bits, 0, bits.length);
                } catch (IOException e) {
                    e.printStackTrace();
                    resolver.reject(e);
                }
            }
        });
    }

    public void post(final String url, final byte[] body, final String contentType, final Resolver resolver) {
        // Same flow as loadUrl, but with a POST request. The url is not prefixed with base.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bits = postUrlSync(url, body, contentType);
                    resolver.resolve(bits, 0, bits.length);
                } catch (IOException e) {
                    e.printStackTrace();
                    resolver.reject(e);
                }
            }
        });
    }
}
