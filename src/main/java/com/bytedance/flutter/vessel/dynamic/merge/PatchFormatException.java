package com.bytedance.flutter.vessel.dynamic.merge;

/**
 * A patch file that does not have the expected layout.
 */
public class PatchFormatException extends Exception {
    public PatchFormatException(String message) {
        super(message);
    }
}
