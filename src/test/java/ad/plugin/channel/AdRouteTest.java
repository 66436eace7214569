/*
 * Drives the app's method channels through the Dart helper. ask sends a channel call and returns
 * the reply, and events collects the ad lifecycle lines as "<kind> <stage> <codeId>". Most tests
 * begin with ready(), because the ad calls answer "SDK not ready" until init has succeeded.
 */
package ad.plugin.channel;

import static ad.plugin.channel.Dart.map;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.TTAdNative;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route 3, the ads channel, through the channels MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class AdRouteTest {
    /**
     * The reply every successful plain call is expected to give.
     */
    private static final Object OK = map("success", true);

    /**
     * Inits the ads channel with debug true and requires a plain success.
     */
    private static Dart ready() {
        Dart dart = new Dart();
        assertEquals(OK, dart.ask("ads", "init", "debug", true));
        return dart;
    }

    /**
     * After init the manager is initialized and the SDK is ready with an ad loader; a second init
     * still succeeds but reports "already initialized".
     */
    @Test
    public void initMakesTheSdkReadyOnce() {
        Dart dart = ready();
        AdManager mgr = dart.activity.getAdManager();
        assertTrue(mgr.getInitialized() && mgr.getSdkReady() && mgr.getAdNative() != null);
        assertEquals(map("success", true, "message", "already initialized"), dart.ask("ads", "init"));
    }

    /**
     * A shown splash closes with closeType 2. The decor view has the same number of children
     * afterwards, so the splash view was removed. With a timeout of 100, the error names those 100
     * ms, and again no view is left behind.
     */
    @Test
    public void splashShowsAndClosesOrTimesOut() {
        Dart dart = ready();
        ViewGroup decor = (ViewGroup) dart.activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        assertEquals(map("success", true, "closeType", 2), dart.ask("ads", "showSplashAd", "codeId", "887001"));
        assertEquals(List.of("splash request 887001", "splash load_success 887001", "splash show 887001"), dart.events);
        assertEquals(children, decor.getChildCount());

        assertEquals(map("success", false, "error", "timeout after 100 ms"),
                dart.ask("ads", "showSplashAd", "codeId", "887001", "timeout", 100));
        assertEquals(children, decor.getChildCount());
    }

    /**
     * After a show the manager holds no full-screen ad, so a later show needs a new load.
     */
    @Test
    public void interstitialLoadsThenShowsOnce() {
        Dart dart = ready();
        assertEquals(OK, dart.ask("ads", "loadInterstitial", "codeId", "956001"));
        assertEquals(List.of("interstitial request 956001", "interstitial load_success 956001"), dart.events);
        assertEquals(map("success", true, "rewarded", true), dart.ask("ads", "showInterstitial"));
        assertNull(dart.activity.getAdManager().getFullScreenAd());
    }

    /**
     * With no codeId, the load falls back to YOUR_REWARD_CODE_ID. The show reports an amount of 1,
     * a verified reward and an empty error message, and clears the held ad.
     */
    @Test
    public void rewardVideoLoadsWithDefaultCodeIdThenRewards() {
        Dart dart = ready();
        assertEquals(OK, dart.ask("ads", "loadRewardVideo", "userId", "u1"));
        assertEquals("reward_video load_success YOUR_REWARD_CODE_ID", dart.events.get(1));
        assertEquals(map("success", true, "rewarded", true, "rewardAmount", 1, "rewardVerified", true, "errorMsg", ""),
                dart.ask("ads", "showRewardVideo"));
        assertNull(dart.activity.getAdManager().getRewardVideoAd());
    }

    /**
     * Before init, all three ad calls answer "SDK not ready". An unknown method gives
     * notImplemented on each of the four channels, and scanFile without a path gives INVALID_PATH.
     */
    @Test
    public void errorPaths() {
        Dart dart = new Dart();
        Object notReady = map("success", false, "error", "SDK not ready");
        assertEquals(notReady, dart.ask("ads", "showSplashAd", "codeId", "887001"));
        assertEquals(notReady, dart.ask("ads", "loadInterstitial", "codeId", "956001"));
        assertEquals(notReady, dart.ask("ads", "loadRewardVideo"));
        for (String channel : List.of("initial_file", "app_checks", "media_scan", "ads"))
            assertEquals("notImplemented", dart.ask(channel, "nope"));
        assertEquals("error INVALID_PATH", dart.ask("media_scan", "scanFile"));

        // After init, a splash without codeId is refused before any request. An empty interstitial
        // code id reaches the SDK, which fails with EMPTY_CODE_ID and logs a load_fail line whose
        // code id is empty. Showing either ad without a load gives the same not-loaded message.
        dart = ready();
        assertEquals(map("success", false, "error", "codeId is empty"), dart.ask("ads", "showSplashAd"));
        assertEquals(map("success", false, "code", TTAdNative.EMPTY_CODE_ID, "error", "code id is empty"),
                dart.ask("ads", "loadInterstitial"));
        assertEquals("interstitial load_fail ", dart.events.get(1));
        Object notLoaded = map("success", false, "error", "广告未加载");
        assertEquals(notLoaded, dart.ask("ads", "showInterstitial"));
        assertEquals(notLoaded, dart.ask("ads", "showRewardVideo"));
    }
}
