package gdt;

import com.qq.e.comm.util.AdError;

import core.SparseArrays;

/**
 * A GDT error as the mediation's error info. A missing AdError gives code -1 and the message the
 * router's reward video no-ad path uses for it.
 */
public final class AdErrorInfo extends model.AdErrorInfo {
    public AdErrorInfo(AdError adError) {
        super(false, adError != null ? adError.getErrorCode() : -1, adError != null ? adError.getErrorMsg() : "位置错误", SparseArrays.EMPTY, 0);
    }
}
