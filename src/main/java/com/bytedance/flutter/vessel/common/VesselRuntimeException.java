package com.bytedance.flutter.vessel.common;

/**
 * Unchecked failure of a Vessel call, such as a bad init argument or a failed reflective call.
 */
public class VesselRuntimeException extends RuntimeException {
    public VesselRuntimeException(String message) {
        super(message);
    }

    public VesselRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
