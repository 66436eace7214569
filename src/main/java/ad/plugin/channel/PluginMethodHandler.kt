/*
 * Answers Flutter method-channel calls for a MainActivity. The constructor's route number picks
 * one of four groups of methods: the file the activity was opened with, install and environment
 * checks, media scanning, and an ad SDK. Each handler replies through the given
 * MethodChannel.Result, either at once or later from the callback and listener objects it hands to
 * the media scanner or the ad SDK. The ad methods share state held on activity.adManager: init
 * sets its initialized flag, the load methods need sdkReady and adNative before requesting ads,
 * and the show methods read the ad objects it holds.
 */
package ad.plugin.channel

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.chixinrenli.cxgsb.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.Socket
import java.security.MessageDigest
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import util.FileUtils

/**
 * MethodChannel 的方法处理器.
 *
 * 路由由构造时传入的 route 整数决定.
 */
class PluginMethodHandler(
    val activity: MainActivity,
    val route: Int,
) : MethodChannel.MethodCallHandler {

    /**
     * Any route other than 0, 1 or 2 reaches handleAdPlugin, so route 3 and route -1 both go to
     * the ad methods.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (route) {
            // 初始文件
            0 -> handleInitialFile(call, result)
            // 应用信息与环境检测
            1 -> handleAppMeta(call, result)
            // 媒体扫描
            2 -> handleNativeFile(call, result)
            // 广告
            else -> handleAdPlugin(call, result)
        }
    }

    /**
     * Hands out the activity's pending initial file once. When both path and name are set, it
     * replies with a map and then clears both fields, so a second getInitialFile call gets null.
     * If only one field is set, the reply is null and neither field is cleared.
     */
    private fun handleInitialFile(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getInitialFile") {
            val path = activity.initialPath
            val name = activity.initialName
            if (path != null && name != null) {
                result.success(mapOf("path" to path, "name" to name))
                activity.initialPath = null
                activity.initialName = null
            } else result.success(null)
        } else result.notImplemented()
    }

    /**
     * Every method here swallows exceptions and still replies with a value, so Dart gets null or
     * false rather than an error when a lookup fails.
     */
    private fun handleAppMeta(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getInstaller" -> {
                var s: String? = null
                // From Android R (API 30) the installer comes from getInstallSourceInfo, and on
                // older releases from getInstallerPackageName. An exception from either leaves s
                // null.
                try { s = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.applicationContext.packageManager.getInstallSourceInfo(activity.packageName).installingPackageName else activity.applicationContext.packageManager.getInstallerPackageName(activity.packageName) } catch (e: Exception) { }
                result.success(s)
            }
            "checkHook" -> {
                // Three checks run in order, and each runs only while the earlier ones found
                // nothing: class names on the current call stack, a local socket connect, then
                // installed packages.
                var s = false
                try {
                    val ts = Thread.currentThread().stackTrace
                    for (element in ts) {
                        // Matching is by substring of each frame's class name, so any class under
                        // either prefix counts.
                        if (element.className.contains("de.robv.android.xposed") || element.className.contains("com.saurik.substrate")) { s = true; break }
                    }
                    if (!s) {
                        // 检测常见的Frida端口
                        val fp = intArrayOf(27042, 27043)
                        // The connects run on a worker thread, which the check waits for, as the
                        // main thread may not use the network.
                        thread { fp@ for (port in fp) {
                            try {
                                // A connect that succeeds on either listed port counts as a hit. A
                                // refused connect throws and the loop moves on to the next port.
                                val socket = Socket("127.0.0.1", port)
                                socket.close()
                                s = true
                                break@fp
                            } catch (e: Exception) { }
                        } }.join()
                    }
                    // The join above makes the worker's write to s visible here before this check
                    // reads it.
                    if (!s) {
                        // 检测常见的Hook框架包名
                        val fw = arrayOf("de.robv.android.xposed.installer", "com.saurik.substrate", "io.va.exposed", "org.meowcat.edxposed.manager", "org.lsposed.manager")
                        val pm = activity.applicationContext.packageManager
                        fw@ for (pkg in fw) {
                            try {
                                // A missing package throws NameNotFoundException, which moves on
                                // to the next name. Any other exception stops the package scan and
                                // leaves s unchanged.
                                pm.getPackageInfo(pkg, 0)
                                s = true
                                break@fw
                            } catch (e: PackageManager.NameNotFoundException) { } catch (e: Exception) { break@fw }
                        }
                    }
                } catch (e: Exception) { }
                result.success(s)
            }
            "checkRoot" -> {
                // Root is reported on the first hit among three checks, in order: known su and
                // superuser file paths, a build tagged test-keys, then whether su can be started.
                var s = false
                val ps = arrayOf("/system/app/Superuser.apk", "/system/xbin/su", "/system/bin/su", "/sbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su", "/su/bin/su", "/system/bin/.ext/.su", "/system/usr/we-need-root/su-backup", "/system/xbin/mu")
                for (p in ps) { if (FileUtils.fileExists(p)) { s = true; break } }
                if (!s) { val tk = Build.TAGS; if (tk != null && tk.contains("test-keys")) s = true }
                // Only whether exec throws matters here. The started process is not read or waited
                // on, and is destroyed at once.
                if (!s) { try { Runtime.getRuntime().exec("su").destroy(); s = true } catch (e: Exception) { } }
                result.success(s)
            }
            "getApkSignature" -> {
                // Hashes the first signer certificate with MD5 and replies with lowercase hex. A
                // byte 0x0A becomes "0a", so the 16 digest bytes give 32 characters. The reply is
                // null when no signer is found or any call throws.
                var s: String? = null
                try {
                    val pm = activity.applicationContext.packageManager
                    var sigs: Array<out Signature>? = null
                    // From Android P the signers come from signingInfo.apkContentsSigners, which
                    // is null when signingInfo is null. Older releases read the deprecated
                    // signatures array.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        sigs = pm.getPackageInfo(activity.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
                    } else {
                        @Suppress("DEPRECATION")
                        sigs = pm.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES).signatures
                    }
                    if (sigs != null && sigs.isNotEmpty()) {
                        val md = MessageDigest.getInstance("MD5")
                        // Only sigs[0] is hashed, so with several signers only the first one is
                        // reported.
                        val bs = md.digest(sigs[0].toByteArray())
                        s = bs.joinToString("") { "%02x".format(it) }
                    }
                } catch (e: Exception) { }
                result.success(s)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * The path is scanned with MIME type image/png whatever file it names, and the reply is left
     * to the MediaScanCallback that receives result. A missing path is answered with INVALID_PATH
     * instead.
     */
    private fun handleNativeFile(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "scanFile") {
            val path = call.argument<String>("path")
            if (path != null) MediaScannerConnection.scanFile(activity.applicationContext, arrayOf(path), arrayOf("image/png"), MediaScanCallback(result))
            else result.error("INVALID_PATH", "path is null", null)
        } else result.notImplemented()
    }

    /**
     * Ad failures are sent as success maps with a success flag and error text rather than through
     * result.error, so Dart receives them as ordinary values.
     */
    private fun handleAdPlugin(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "init" -> {
                val debug = call.argument<Boolean>("debug") ?: false
                val mgr = activity.adManager ?: return
                // A repeated init reports success without calling the SDK again.
                if (mgr.initialized) {
                    result.success(mapOf("success" to true, "message" to "already initialized"))
                    return
                }
                try {
                    val builder = TTAdConfig.Builder()
                        .appId("YOUR_CSJ_APP_ID")
                        .appName("创薪工时宝")
                        .debug(debug)
                        .useMediation(true) // 聚合模式
                    // initialized is set right after TTAdSdk.init, before start reports back, and
                    // is reset to false if either call throws. The reply for a normal start comes
                    // from SdkInitCallback.
                    TTAdSdk.init(mgr.context, builder.build())
                    mgr.initialized = true
                    Log.d("CsjAdPlugin", "CSJ SDK init called")
                    
                    TTAdSdk.start(SdkInitCallback(mgr, result))
                } catch (e: Exception) {
                    Log.e("CsjAdPlugin", "CSJ SDK init error", e)
                    mgr.initialized = false
                    result.success(mapOf("success" to false, "error" to e.message))
                }
            }
            "showSplashAd" -> {
                // codeId defaults to empty, which is refused below. timeout defaults to 3500 ms,
                // and the same value bounds both the SDK load and the local timeout.
                val codeId = call.argument<String>("codeId") ?: ""
                val timeout = call.argument<Int>("timeout") ?: 3500
                val mgr = activity.adManager ?: return
                if (!mgr.sdkReady || mgr.adNative == null) {
                    Log.e("CsjAdPlugin", "Splash: SDK not ready")
                    result.success(mapOf("success" to false, "error" to "SDK not ready"))
                    return
                }
                if (codeId.isEmpty()) {
                    Log.e("CsjAdPlugin", "Splash: codeId is empty")
                    result.success(mapOf("success" to false, "error" to "codeId is empty"))
                    return
                }
                val dm = activity.resources.displayMetrics
                val density = dm.density
                val screenW = dm.widthPixels
                val screenH = dm.heightPixels
                // The pixel sizes are divided by density only for the log line: 1080x2340 px at
                // density 3.0 logs as 360x780dp. The ad slot receives the pixel sizes.
                val dpW = (screenW / density).toInt()
                val dpH = (screenH / density).toInt()
                Log.d("CsjAdPlugin", "Loading splash ad: codeId=$codeId, timeout=$timeout, screen=${dpW}x${dpH}dp")
                val adContainer = FrameLayout(activity).apply {
                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                val decorView = activity.window.decorView as? ViewGroup
                if (decorView == null) {
                    Log.e("CsjAdPlugin", "Splash: cannot get decorView")
                    result.success(mapOf("success" to false, "error" to "cannot get decorView"))
                    return
                }
                // The transparent, full-size container goes onto the decor view before the load
                // starts. Both the timeout runnable and the load callback get decorView and
                // adContainer.
                decorView.addView(adContainer)
                // isPending starts true and isFinished starts false. Both refs are passed to the
                // timeout runnable and to the load callback, so each sees changes made by the
                // other.
                val isPending = Ref.BooleanRef()
                isPending.element = true
                val isFinished = Ref.BooleanRef()
                val handler = Handler(Looper.getMainLooper())
                val timeoutRunnable = SplashTimeoutRunnable(timeout, isFinished, isPending, result, decorView, adContainer)
                // The timeout runs on the main looper after timeout ms. The load callback receives
                // the same handler and runnable.
                handler.postDelayed(timeoutRunnable, timeout.toLong())
                val imgW = screenW
                val imgH = screenH
                
                val adSlot = AdSlot.Builder()
                    .setCodeId(codeId)
                    .setImageAcceptedSize(imgW, imgH)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build()
                mgr.emitEvent("splash", "request", codeId)
                mgr.adNative?.loadSplashAd(adSlot, SplashLoadCallback(mgr, codeId, handler, timeoutRunnable, isFinished, isPending, result, decorView, adContainer), timeout)
            }
            "loadInterstitial" -> {
                // Unlike the splash and reward paths, an empty codeId is not refused here and goes
                // into the slot as is.
                val codeId = call.argument<String>("codeId") ?: ""
                val mgr = activity.adManager ?: return
                if (!mgr.sdkReady || mgr.adNative == null) {
                    result.success(mapOf("success" to false, "error" to "SDK not ready"))
                    return
                }
                
                val adSlot = AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build()
                mgr.emitEvent("interstitial", "request", codeId)
                mgr.adNative?.loadFullScreenVideoAd(adSlot, InterstitialLoadCallback(mgr, codeId, result))
            }
            "showInterstitial" -> {
                val mgr = activity.adManager ?: return
                val ad = mgr.fullScreenAd
                if (ad == null) {
                    result.success(mapOf("success" to false, "error" to "广告未加载"))
                    return
                }
                val rewarded = Ref.BooleanRef()
                // A new listener is set on every show. rewarded starts false and is shared with
                // that listener.
                ad.setFullScreenVideoAdInteractionListener(InterstitialListener(mgr, rewarded, result))
                ad.showFullScreenVideoAd(activity)
            }
            "loadRewardVideo" -> {
                val userId = call.argument<String>("userId") ?: ""
                // A missing or empty codeId falls back to the fixed code id string written here.
                val codeId = call.argument<String>("codeId")?.takeIf { it.isNotEmpty() } ?: "YOUR_REWARD_CODE_ID"
                val mgr = activity.adManager ?: return
                if (!mgr.sdkReady || mgr.adNative == null) {
                    result.success(mapOf("success" to false, "error" to "SDK not ready"))
                    return
                }
                
                // The slot requests one reward and carries a JSON media extra with the feature key
                // and the minute count as written.
                val adSlot = AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setRewardAmount(1)
                    .setRewardName("解锁")
                    .setUserID(userId)
                    .setMediaExtra("{\"featureKey\":\"salary_map\",\"unlockMinutes\":30}")
                    .build()
                mgr.emitEvent("reward_video", "request", codeId)
                mgr.adNative?.loadRewardVideoAd(adSlot, RewardVideoLoadCallback(mgr, codeId, result))
            }
            "showRewardVideo" -> {
                val mgr = activity.adManager ?: return
                val ad = mgr.rewardVideoAd
                if (ad == null) {
                    result.success(mapOf("success" to false, "error" to "广告未加载"))
                    return
                }
                // 以引用对象保存监听器回调中可变的状态.
                val rewarded = Ref.BooleanRef()
                val rewardAmount = Ref.IntRef()
                val rewardVerified = Ref.BooleanRef()
                val errMsg = Ref.ObjectRef<String>()
                // errMsg is set to an empty string because an ObjectRef's element starts as null.
                errMsg.element = ""
                val resultSent = Ref.BooleanRef()

                // resultSent starts false and is passed to the listener along with the reward refs
                // and result.
                ad.setRewardAdInteractionListener(RewardVideoListener(mgr, resultSent, rewarded, result, rewardAmount, rewardVerified, errMsg))
                ad.showRewardVideoAd(activity)
            }
            else -> result.notImplemented()
        }
    }

}
