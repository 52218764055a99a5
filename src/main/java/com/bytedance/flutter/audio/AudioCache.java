/*
 * Keeps downloaded audio in a disk LRU cache under the app's cache directory, capped at 50 MB,
 * with one file per entry. put downloads on its own thread and commits only after the whole body
 * is written. If the cache failed to open, get returns null and put does nothing.
 */
package com.bytedance.flutter.audio;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Audio files kept on disk by cache key: put downloads a URL in the background, get gives the
 * stored copy once it is complete. Keys are hashed, as the disk cache takes only [a-z0-9_-].
 */
class AudioCache {
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes, after which DiskLruCache evicts the least recently used
     * entries.
     */
    private static final long MAX_SIZE = 50L * 1024 * 1024;

    private DiskLruCache cache;

    AudioCache(Context context) {
        try {
            // App version 1 and one value per entry, so each key maps to a single stream at index
            // 0, which put writes.
            cache = DiskLruCache.open(new File(context.getCacheDir(), "audio_cache"), 1, 1, MAX_SIZE);
        } catch (IOException e) {
            // On failure cache stays null, and every later get and put returns early.
            e.printStackTrace();
        }
    }

    DiskLruCache.Snapshot get(String key) {
        if (cache == null) {
            return null;
        }
        try {
            // A miss and a read error both give null, so a caller cannot tell them apart.
            return cache.get(hash(key));
        } catch (IOException e) {
            return null;
        }
    }

    void put(final String key, final String url) {
        if (cache == null) {
            return;
        }
        new Thread(() -> {
            DiskLruCache.Editor editor = null;
            try {
                editor = cache.edit(hash(key));
                // DiskLruCache.edit returns null while another edit of the same key is open, so a
                // second put for a key still downloading is dropped.
                if (editor == null) {
                    return;
                }
                try (InputStream in = new URL(url).openStream(); OutputStream out = editor.newOutputStream(0)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Runs only after try-with-resources has closed both streams, so the entry is
                // fully written before it becomes visible to get.
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
                if (editor != null) {
                    try {
                        // Aborting discards the partial file and frees the key for a later put.
                        editor.abort();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "audio-cache").start();
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            // %032x pads with leading zeros, because BigInteger drops leading zero bytes. A digest
            // whose first byte is 0x0f would otherwise print only 31 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
