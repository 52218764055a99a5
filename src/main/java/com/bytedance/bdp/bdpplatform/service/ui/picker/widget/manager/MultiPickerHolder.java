/*
 * Process-wide holder of the multi picker that is currently showing. It holds the picker weakly,
 * so the holder does not keep a dialog in memory, and all access is synchronized.
 */
package com.bytedance.bdp.bdpplatform.service.ui.picker.widget.manager;

import com.bytedance.bdp.bdpplatform.service.ui.picker.widget.MultiPickerDialog;

import java.lang.ref.WeakReference;

/**
 * The multi picker on screen, so its columns can be replaced while it shows.
 */
public final class MultiPickerHolder {
    private static final MultiPickerHolder INSTANCE = new MultiPickerHolder();
    private WeakReference<MultiPickerDialog> current;

    private MultiPickerHolder() {
    }

    public static MultiPickerHolder getInstance() {
        return INSTANCE;
    }

    public synchronized MultiPickerDialog getCurrentPicker() {
        return current == null ? null : current.get();
    }

    public synchronized void setCurrentPicker(MultiPickerDialog picker) {
        current = new WeakReference<>(picker);
    }

    public synchronized void clear(MultiPickerDialog picker) {
        // Compared by identity, so an older picker dismissed after a newer one showed leaves the
        // newer one registered.
        if (getCurrentPicker() == picker) {
            current = null;
        }
    }
}
