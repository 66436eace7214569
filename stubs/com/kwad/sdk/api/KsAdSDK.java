/* Stand-in for the Kuaishou ad SDK (an ad service, not served): called members only. */
package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class KsAdSDK {
    public interface AdLoadListener {
        void onAdLoaded();

        void onError(int code, String message);
    }

    private KsAdSDK() {
    }

    /** Refuses to start (false) without an app id. */
    public static boolean init(Context context, String appId, String appName) {
        return appId != null && !appId.isEmpty();
    }

    public static String getSDKVersion() {
        return "1.0.0-standin";
    }

    public static void setUserData(Map<Integer, Object> userData) {
        Log.d("KsAdSDK", "user data " + userData);
    }

    /** Answers at once, with no network: an empty code id fails, any other loads. */
    public static void loadAd(String codeId, AdLoadListener listener) {
        if (codeId == null || codeId.isEmpty()) {
            listener.onError(40003, "empty code id");
        } else {
            listener.onAdLoaded();
        }
    }
}
