package io.flutter.plugins.webviewflutter;

import android.util.Log;
import android.util.SparseArray;

import common.AdUtils;

/** Shared helpers of the bridges: event heads, error entries and logging. */
public final class BridgeHelpers {
    private BridgeHelpers() {
    }

    /** Puts id under idKey and value under valueKey. */
    public static void putIdAndValue(int id, SparseArray array, int idKey, int valueKey, Object value) {
        array.put(idKey, id);
        array.put(valueKey, value);
    }

    /** Puts an error code under codeKey and its message under messageKey. */
    public static void putError(int code, SparseArray array, int codeKey, int messageKey, String message) {
        array.put(codeKey, code);
        array.put(messageKey, message);
    }

    public static void logError(Throwable e, StringBuilder message, String tag) {
        message.append(": ").append(e.getMessage());
        Log.e(tag, message.toString());
    }

    public static void log(String message, Object value) {
        AdUtils.log(message + value);
    }
}
