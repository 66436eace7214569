package io.flutter.plugins.webviewflutter;

import android.util.Log;
import android.util.SparseArray;

import common.AdUtils;

/** Shared helpers of the bridges: event heads, error entries and logging. */
public final class c {
    private c() {
    }

    /** Puts id under k1 and value under k2. */
    public static void g(int id, SparseArray array, int k1, int k2, Object value) {
        array.put(k1, id);
        array.put(k2, value);
    }

    /** Puts an error code under k1 and its message under k2. */
    public static void h(int code, SparseArray array, int k1, int k2, String message) {
        array.put(k1, code);
        array.put(k2, message);
    }

    public static void l(Throwable e, StringBuilder message, String tag) {
        message.append(": ").append(e.getMessage());
        Log.e(tag, message.toString());
    }

    public static void q(String message, Object value) {
        AdUtils.log(message + value);
    }
}
