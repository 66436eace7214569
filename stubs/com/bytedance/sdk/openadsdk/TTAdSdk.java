/* Stand-in for the CSJ ad SDK (an ad service, not served): called members only. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the CSJ SDK entry: init keeps the config, start reports on the main looper. */
public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Succeeds once init has given a config with an app id. */
    public static void start(Callback callback) {
        TTAdConfig c = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (c == null) callback.fail(4000, "init not called");
            else if (c.appId == null || c.appId.isEmpty()) callback.fail(4001, "app id is empty");
            else callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
