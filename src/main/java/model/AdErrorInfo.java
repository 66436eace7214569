package model;

import android.util.SparseArray;

/** An error as the mediation takes it: the success flag, code, message, extra values and a sub code. */
public class AdErrorInfo {
    public final boolean success;
    public final int code;
    public final String message;
    public final SparseArray extra;
    public final int subCode;

    public AdErrorInfo(boolean success, int code, String message, SparseArray extra, int subCode) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.extra = extra;
        this.subCode = subCode;
    }
}
