package ad.plugin.channel

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import io.flutter.plugin.common.MethodChannel

/** The ad channel's state: SDK readiness, the ad loader and the loaded ads. */
class AdManager(val context: Context, private val channel: MethodChannel) {
    /** Set once init has been called, before start reports. */
    var initialized = false
    /** Set when start succeeded; loads need it and [adNative]. */
    var sdkReady = false
    var adNative: TTAdNative? = null
    var fullScreenAd: TTFullScreenVideoAd? = null
    var rewardVideoAd: TTRewardVideoAd? = null

    /** Sends an ad event to Dart as onAdEvent {adType, event, codeId}. */
    fun emitEvent(adType: String, event: String, codeId: String) {
        channel.invokeMethod(EVENT_METHOD, mapOf("adType" to adType, "event" to event, "codeId" to codeId))
    }

    companion object {
        const val EVENT_METHOD = "onAdEvent"
    }
}
