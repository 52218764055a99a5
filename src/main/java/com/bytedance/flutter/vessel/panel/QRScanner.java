package com.bytedance.flutter.vessel.panel;

/**
 * The host's QR scanner offered to the Vessel debug panel.
 */
public interface QRScanner {
}
