package ad.plugin.channel

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

// The callbacks handleAdPlugin builds. Every reply is a map with "success"; a failure adds the
// SDK's "code" where it has one and "error". Load outcomes go to Dart as "load_success" or
// "load_fail" events, after the handler's "request".

private fun failure(code: Int?, error: String?): Map<String, Any?> =
    if (code == null) mapOf("success" to false, "error" to error) else mapOf("success" to false, "code" to code, "error" to error)

/** Answers init when start reports: success makes the manager ready with an ad native. */
class SdkInitCallback(private val mgr: AdManager, private val result: MethodChannel.Result) : TTAdSdk.Callback {
    override fun success() {
        mgr.adNative = TTAdSdk.getAdManager().createAdNative(mgr.context)
        mgr.sdkReady = true
        result.success(mapOf("success" to true))
    }

    override fun fail(code: Int, msg: String?) {
        mgr.sdkReady = false
        result.success(failure(code, msg))
    }
}

/** Ends a splash whose load is still pending after [timeout] ms. */
class SplashTimeoutRunnable(
    private val timeout: Int,
    private val isFinished: Ref.BooleanRef,
    private val isPending: Ref.BooleanRef,
    private val result: MethodChannel.Result,
    private val decorView: ViewGroup,
    private val adContainer: View,
) : Runnable {
    override fun run() {
        if (isFinished.element || !isPending.element) return
        isFinished.element = true
        isPending.element = false
        decorView.removeView(adContainer)
        result.success(failure(null, "timeout after $timeout ms"))
    }
}

/**
 * Loads, shows and ends a splash. It replies once, on load failure or when the shown ad closes,
 * unless the timeout came first; either way the container leaves the decor view.
 */
class SplashLoadCallback(
    private val mgr: AdManager,
    private val codeId: String,
    private val handler: Handler,
    private val timeoutRunnable: Runnable,
    private val isFinished: Ref.BooleanRef,
    private val isPending: Ref.BooleanRef,
    private val result: MethodChannel.Result,
    private val decorView: ViewGroup,
    private val adContainer: ViewGroup,
) : TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {
    private fun finish(reply: Map<String, Any?>) {
        if (isFinished.element) return
        isFinished.element = true
        isPending.element = false
        handler.removeCallbacks(timeoutRunnable)
        decorView.removeView(adContainer)
        result.success(reply)
    }

    override fun onSplashLoadSuccess(ad: CSJSplashAd) {
        mgr.emitEvent("splash", "load_success", codeId)
        if (isFinished.element) return
        isPending.element = false
        handler.removeCallbacks(timeoutRunnable)
    }

    override fun onSplashLoadFail(error: CSJAdError) {
        mgr.emitEvent("splash", "load_fail", codeId)
        finish(failure(error.code, error.msg))
    }

    override fun onSplashRenderSuccess(ad: CSJSplashAd) {
        if (isFinished.element) return
        ad.setSplashAdListener(this)
        ad.showSplashView(adContainer)
    }

    override fun onSplashAdShow(ad: CSJSplashAd) = mgr.emitEvent("splash", "show", codeId)

    override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) = finish(mapOf("success" to true, "closeType" to closeType))
}

/** Keeps a loaded full-screen video on the manager and answers the load. */
class InterstitialLoadCallback(private val mgr: AdManager, private val codeId: String, private val result: MethodChannel.Result) :
    TTAdNative.FullScreenVideoAdListener {
    override fun onError(code: Int, message: String?) {
        mgr.emitEvent("interstitial", "load_fail", codeId)
        result.success(failure(code, message))
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        mgr.fullScreenAd = ad
        mgr.emitEvent("interstitial", "load_success", codeId)
        result.success(mapOf("success" to true))
    }
}

/** Answers showInterstitial when the ad closes; [rewarded] is whether the video played to the end. */
class InterstitialListener(private val mgr: AdManager, private val rewarded: Ref.BooleanRef, private val result: MethodChannel.Result) :
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdShow() {}

    override fun onVideoComplete() {
        rewarded.element = true
    }

    override fun onAdClose() {
        mgr.fullScreenAd = null // an ad shows once
        result.success(mapOf("success" to true, "rewarded" to rewarded.element))
    }
}

/** Keeps a loaded reward video on the manager and answers the load. */
class RewardVideoLoadCallback(private val mgr: AdManager, private val codeId: String, private val result: MethodChannel.Result) :
    TTAdNative.RewardVideoAdListener {
    override fun onError(code: Int, message: String?) {
        mgr.emitEvent("reward_video", "load_fail", codeId)
        result.success(failure(code, message))
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        mgr.rewardVideoAd = ad
        mgr.emitEvent("reward_video", "load_success", codeId)
        result.success(mapOf("success" to true))
    }
}

/**
 * Answers showRewardVideo once, when the ad closes: rewarded (played to the end), the reward
 * amount, rewardVerified (the SDK's verification) and its error message.
 */
class RewardVideoListener(
    private val mgr: AdManager,
    private val resultSent: Ref.BooleanRef,
    private val rewarded: Ref.BooleanRef,
    private val result: MethodChannel.Result,
    private val rewardAmount: Ref.IntRef,
    private val rewardVerified: Ref.BooleanRef,
    private val errMsg: Ref.ObjectRef<String>,
) : TTRewardVideoAd.RewardAdInteractionListener {
    override fun onAdShow() {}

    override fun onVideoComplete() {
        rewarded.element = true
    }

    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
        rewardVerified.element = rewardVerify
        this.rewardAmount.element = if (rewardVerify) rewardAmount else 0
        errMsg.element = errorMsg ?: ""
    }

    override fun onAdClose() {
        mgr.rewardVideoAd = null // an ad shows once
        if (resultSent.element) return
        resultSent.element = true
        result.success(mapOf("success" to true, "rewarded" to rewarded.element, "rewardAmount" to rewardAmount.element,
            "rewardVerified" to rewardVerified.element, "errorMsg" to errMsg.element))
    }
}
