package gdt;

import android.util.SparseArray;

import com.qq.e.comm.util.AdError;

import java.util.function.Function;

public final class NativeFeedLoader {
    public Function callback;

    /** Sends the load error (60001) with the AdError wrapped under 50006, as the other loaders do. */
    public static void notifyError(NativeFeedLoader loader, AdError adError) {
        if (loader.callback != null) {
            SparseArray event = new SparseArray();
            event.put(-99999987, 60001);
            event.put(-99999985, null);
            event.put(50006, new AdErrorInfo(adError));
            loader.callback.apply(event);
        }
    }
}
