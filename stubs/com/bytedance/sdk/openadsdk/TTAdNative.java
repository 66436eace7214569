/* Stand-in for the CSJ ad SDK (an ad service, not served): called members only. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in ad loader. Each load answers on the main looper: a slot with an empty code id fails
 * with {@link #EMPTY_CODE_ID}, any other gets an ad built from the slot. A splash takes
 * {@link #SPLASH_LOAD_MS}, so a shorter timeout comes first.
 */
public final class TTAdNative {
    public static final int EMPTY_CODE_ID = 40006;
    public static final long SPLASH_LOAD_MS = 1000;

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    private static boolean empty(AdSlot slot) {
        return slot.getCodeId().isEmpty();
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        main.postDelayed(() -> {
            if (empty(slot)) {
                listener.onSplashLoadFail(new CSJAdError(EMPTY_CODE_ID, "code id is empty"));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(slot.getCodeId());
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        }, SPLASH_LOAD_MS);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main.post(() -> {
            if (empty(slot)) listener.onError(EMPTY_CODE_ID, "code id is empty");
            else listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            if (empty(slot)) listener.onError(EMPTY_CODE_ID, "code id is empty");
            else listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId(), slot.getRewardAmount(), slot.getRewardName()));
        });
    }
}
