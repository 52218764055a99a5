/*
 * Shares one audio-focus registration among many listeners. A lazily created single instance owns
 * focusListener, the only listener handed to AudioManager, and it relays each focus change to
 * every listener added through addListener. requestFocus and abandonFocus both pass that same
 * focusListener. A caller therefore requests transient music-stream focus and later abandons it
 * through the same object, with the platform API chosen by SDK level.
 */
package com.alvabex.xg_base_video_player.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;
import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class AudioFocusManager {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * The instance is created on the first getInstance call. Because the constructor is private,
     * getInstance is the only way to obtain it.
     */
    private static AudioFocusManager instance;
    /**
     * This is a plain ArrayList, so a listener added twice hears each change twice, and each
     * removeListener call drops one occurrence.
     */
    private final List<OnAudioFocusChangeListener> listeners = new ArrayList();
    private OnAudioFocusChangeListener focusListener = new OnAudioFocusChangeListener() {
        public static ChangeQuickRedirect quickRedirect;

        public void onAudioFocusChange(int i) {
            if (!PatchProxy.proxy(new Object[]{Integer.valueOf(i)}, this, quickRedirect, false, 45174).isSupported) {
                // A listener that calls addListener or removeListener from inside this callback
                // changes the list during the for-each, which then throws
                // ConcurrentModificationException.
                for (OnAudioFocusChangeListener onAudioFocusChange : AudioFocusManager.this.listeners) {
                    onAudioFocusChange.onAudioFocusChange(i);
                }
            }
        }
    };

    private AudioFocusManager() {
    }

    public static AudioFocusManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 45178);
        if (proxy.isSupported) {
            return (AudioFocusManager) proxy.result;
        }
        if (instance == null) {
            instance = new AudioFocusManager();
        }
        return instance;
    }

    public void addListener(OnAudioFocusChangeListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, quickRedirect, false, 45175).isSupported) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(OnAudioFocusChangeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Requests transient focus (AUDIOFOCUS_GAIN_TRANSIENT) for the music stream. It returns
     * true only when the result is AUDIOFOCUS_REQUEST_GRANTED. A null context logs and returns
     * false.
     */
    public boolean requestFocus(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 45177);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (context == null) {
            Log.e("AudioFocusCompat", "we request audio focus with a valid context!");
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int requestAudioFocus;
        // From Android O the request goes through an AudioFocusRequest whose attributes carry the
        // legacy music stream type. Older releases use the three-argument call with the same
        // stream and gain type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestAudioFocus = audioManager.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()).setOnAudioFocusChangeListener(this.focusListener).build());
        } else {
            requestAudioFocus = audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        return requestAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 45179).isSupported) {
            if (context == null) {
                Log.e("AudioFocusCompat", "we abandon audio focus with a valid context!");
                return;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // On O and later, a new AudioFocusRequest is built around the same focusListener and
            // handed to abandonAudioFocusRequest. Older releases abandon by listener directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setOnAudioFocusChangeListener(this.focusListener).build());
            } else {
                audioManager.abandonAudioFocus(this.focusListener);
            }
        }
    }
}
