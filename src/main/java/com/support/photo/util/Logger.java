package com.support.photo.util;

// Logging hooks; both are no-ops.
public class Logger {

    /**
     * Arguments are ignored, so any string, including null, is accepted.
     */
    public static void logDebug(String tag, String message) {
    }

    public static void logEvent(String tag, String message) {
    }
}
