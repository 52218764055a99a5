package com.solrolor.start;

import android.media.MediaPlayer;
import android.net.Uri;
import com.ss.ttvideoengine.TTVideoEngine;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's media player (Robolectric's plays only the media info a test registered): prepareAsync reads the
 * source, a file or an http(s) URL of this machine or a descriptor, as the video stand-in reads one (its duration
 * from its WAV or MP4 header, TTVideoEngine.Header), then prepares; it plays on the clock and completes at that
 * duration. A missing file or a failed fetch calls the error listener (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO), a
 * header it can't read too (MEDIA_ERROR_UNSUPPORTED).
 */
@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {
    private String location;
    private FileDescriptor descriptor;
    private long offset;

    @Override
    public void doSetDataSource(DataSource source) {
        // Read when prepared, not taken from what a test registered.
        addMediaInfo(source, new MediaInfo(0, -1));
        super.doSetDataSource(source);
        location = ReflectionHelpers.getField(source, "dataSource");
        descriptor = null;
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        super.setDataSource(fd, offset, length);
        descriptor = fd;
        this.offset = offset;
    }

    @Implementation
    @Override
    protected void prepareAsync() {
        super.prepareAsync();
        int extra = MediaPlayer.MEDIA_ERROR_IO;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            if (descriptor != null) {
                // Not closed: the descriptor stays its owner's.
                FileInputStream file = new FileInputStream(descriptor);
                file.getChannel().position(offset);
                in = file;
            } else if (location.startsWith("http://") || location.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(location).openConnection();
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(location.startsWith("file:") ? Uri.parse(location).getPath() : location);
            }
            extra = MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
            // Its completion is due at the duration read (a media info schedules it as it is made).
            ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "mediaInfo", new MediaInfo(TTVideoEngine.Header.read(in).duration, 0));
            postEvent((player, shadow) -> shadow.invokePreparedListener());
        } catch (IOException | RuntimeException e) {
            int error = extra;
            postEvent((player, shadow) -> shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, error));
        } finally {
            try {
                if (in != null && descriptor == null) {
                    in.close();
                }
            } catch (IOException ignored) {
                // Read already.
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
