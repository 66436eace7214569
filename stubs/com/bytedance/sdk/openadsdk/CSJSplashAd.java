/* Stand-in for the CSJ ad SDK (an ad service, not served): called members only. */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in splash: showing it adds its view to the container, then reports shown and closed. */
public final class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** The close type when the countdown ends. */
    public static final int CLOSE_COUNTDOWN_END = 2;

    public final String codeId;
    private SplashAdListener listener;

    CSJSplashAd(String codeId) {
        this.codeId = codeId;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(new View(container.getContext()));
        if (listener == null) return;
        listener.onSplashAdShow(this);
        listener.onSplashAdClose(this, CLOSE_COUNTDOWN_END);
    }
}
