/*
 * Tests AdEventRouter against GDT-style ad callbacks for each adapter kind. Every event the
 * adapters send is a SparseArray that record appends to events. Tests check the event ids through
 * takeIds and, where it matters, the values under particular keys. Some adapters create an
 * interaction object only once a load succeeds, so tests give that interaction a callback after
 * the load event and before the show-time events.
 */
package ad.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import adn.DialogAdHolder;
import adn.NativeExpressAdapter;
import adn.NativeUnifiedAdapter;
import adn.RewardVideoAdapter;

import app.bridge.AdEventBridgeTest;

import android.util.SparseArray;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import gdt.BannerAdapter;
import gdt.ExpressVideoAdapter;
import gdt.InterstitialAdapter;
import gdt.NativeFeedItem;
import gdt.NativeFeedLoader;
import gdt.NativeItem;
import gdt.NativeListLoader;
import gdt.RewardAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import model.AdErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterGdtTest {
    private final List<SparseArray> events = new ArrayList<>();
    /**
     * A Function, so add's boolean is returned as the event's result.
     */
    private final Function<SparseArray, Object> record = event -> this.events.add(event);

    /** The ids so far, then forgotten. */
    private List<Object> takeIds() {
        // Clearing the list makes the next indexes and id lists count only later events.
        List<Object> ids = AdEventBridgeTest.ids(this.events);
        this.events.clear();
        return ids;
    }

    /**
     * In mode 1, a receive sends two events: the first carries the price 250 as a double under
     * 8016, the second the adapter list under 8303. Exposure, click, close and leave then give
     * 1008, 1009, 1014 and 1016.
     */
    @Test
    public void rewardVideoLoadReportsPriceOrLevel() {
        RewardVideoAdapter byPrice = new RewardVideoAdapter(new RewardVideoAD(250, "B"), 1, this.record);
        AdEventRouter router = new AdEventRouter(byPrice, 3);
        router.onADReceive();
        assertEquals(250.0, this.events.get(0).get(8016));
        assertEquals(Collections.singletonList(byPrice), this.events.get(1).get(8303));
        router.onADExposure();
        router.onADClicked();
        router.onADClosed();
        router.onADLeftApplication();
        assertEquals(Arrays.asList(8111, 8107, 1008, 1009, 1014, 1016), takeIds());
        // The list was cleared by takeIds, so index 0 is this receive. In mode 2 it carries "B"
        // under 8017 instead of the price.
        new AdEventRouter(new RewardVideoAdapter(new RewardVideoAD(250, "B"), 2, this.record), 3).onADReceive();
        assertEquals("B", this.events.get(0).get(8017));
    }

    /**
     * The load event goes to the adapter's callback, after which the interaction exists and
     * receives the show-time events.
     */
    @Test
    public void bannerEventsReachItsInteraction() {
        BannerAdapter banner = new BannerAdapter();
        banner.callback = this.record;
        AdEventRouter router = new AdEventRouter(banner, 8);
        router.onADReceive();
        banner.interaction.callback = this.record;
        router.onADExposure();
        router.onADClicked();
        router.onADOpened();
        router.onADLeftApplication();
        router.onADClosed();
        assertEquals(Arrays.asList(60008, 8130, 8113, 60011, 60012, 8118), takeIds());
    }

    /**
     * Both the receive and the video-cached events go to the adapter callback, before the
     * interaction gets its own.
     */
    @Test
    public void interstitialEventsReachOneInteraction() {
        InterstitialAdapter interstitial = new InterstitialAdapter();
        interstitial.callback = this.record;
        AdEventRouter router = new AdEventRouter(interstitial, 7);
        router.onADReceive();
        router.onVideoCached();
        interstitial.interaction.callback = this.record;
        router.onADExposure();
        router.onADClicked();
        router.onADClosed();
        assertEquals(Arrays.asList(60008, 60003, 8130, 8113, 8118), takeIds());
    }

    /**
     * Each loaded ad becomes one item in a list under 50015, in load order, so the list's second
     * item holds the second ad. A no-ad error sends its code 5004 under 50006, with id 60001.
     */
    @Test
    public void nativeListAndFeedGiveOneItemPerAd() {
        NativeUnifiedADData first = new NativeUnifiedADData() { };
        NativeUnifiedADData second = new NativeUnifiedADData() { };
        NativeListLoader list = new NativeListLoader();
        list.callback = this.record;
        new AdEventRouter(list, 6).onADLoaded(Arrays.asList(first, second));
        assertSame(second, ((List<NativeItem>) this.events.get(0).get(50015)).get(1).data);
        NativeFeedLoader feed = new NativeFeedLoader();
        feed.callback = this.record;
        new AdEventRouter(feed, 0).onADLoaded(Arrays.asList(first, second));
        assertSame(first, ((List<NativeFeedItem>) this.events.get(1).get(50015)).get(0).data);
        new AdEventRouter(feed, 0).onNoAD(new AdError(5004, "no fill"));
        assertEquals(5004, ((AdErrorInfo) this.events.get(2).get(50006)).code);
        assertEquals(Arrays.asList(60000, 60000, 60001), takeIds());
    }

    /**
     * A completed video gives 60005, and a video error gives 60010.
     */
    @Test
    public void expressVideoCompletesOrFails() {
        ExpressVideoAdapter video = new ExpressVideoAdapter();
        video.callback = this.record;
        new AdEventRouter(video, 0).onVideoComplete(new NativeExpressADView());
        new AdEventRouter(video, 0).onVideoError(new NativeExpressADView(), new AdError(3, "decode"));
        assertEquals(Arrays.asList(60005, 60010), takeIds());
    }

    /**
     * The load and cached events carry the same object under 50005. A reward gives 60007,
     * completion 8145, and an error after close still sends 60001.
     */
    @Test
    public void rewardEventsReachItsInteraction() {
        RewardAdapter reward = new RewardAdapter();
        reward.callback = this.record;
        AdEventRouter router = new AdEventRouter(reward, 0);
        router.onADLoad();
        router.onVideoCached();
        assertSame(this.events.get(0).get(50005), this.events.get(1).get(50005));
        reward.interaction.callback = this.record;
        router.onADShow();
        router.onADClick();
        router.onReward(null);
        router.onVideoComplete();
        router.onADClose();
        router.onError(new AdError(4, "expired"));
        assertEquals(Arrays.asList(60000, 60003, 8130, 8113, 60007, 8145, 8118, 60001), takeIds());
    }

    /**
     * Unified and express ads each map click to 1009 and exposure to 1008. The dialog holder wraps
     * the unified adapter, and button 2 sends 8212 with 2 under 8095.
     */
    @Test
    public void nativeAdsAndDialogButtonReachTheAdapter() {
        AdEventRouter unified = new AdEventRouter(new NativeUnifiedAdapter(this.record), 1);
        AdEventRouter express = new AdEventRouter(new NativeExpressAdapter(this.record), 2);
        unified.onADClicked();
        unified.onADExposed();
        express.onADClicked();
        express.onADExposed();
        new AdEventRouter(new DialogAdHolder((NativeUnifiedAdapter) unified.target), 0).onButtonClick(2);
        assertEquals(2, this.events.get(4).get(8095));
        assertEquals(Arrays.asList(1009, 1008, 1009, 1008, 8212), takeIds());
    }

    /**
     * Whichever of receive and no-ad comes first is reported, and the other is dropped. In mode 0
     * a receive sends 8107 alone.
     */
    @Test
    public void firstOfReceiveAndNoAdWins() {
        AdEventRouter loaded = new AdEventRouter(new RewardVideoAdapter(null, 0, this.record), 3);
        AdEventRouter failed = new AdEventRouter(new RewardVideoAdapter(null, 0, this.record), 3);
        loaded.onADReceive();
        loaded.onNoAD(null);
        failed.onNoAD(new AdError(6000, "no fill"));
        failed.onADReceive();
        assertEquals(Arrays.asList(8107, 8117), takeIds());
    }

    /**
     * An ecpm of -1 is reported as a price of 0.0. A null no-ad error becomes code -1: under 8014
     * for the reward video at index 2 (after the two receive events), and in the banner's
     * AdErrorInfo at index 3.
     */
    @Test
    public void negativeEcpmGivesZeroAndNoAdErrorMinusOne() {
        new AdEventRouter(new RewardVideoAdapter(new RewardVideoAD(-1, null), 1, this.record), 3).onADReceive();
        new AdEventRouter(new RewardVideoAdapter(null, 0, this.record), 3).onNoAD(null);
        BannerAdapter banner = new BannerAdapter();
        banner.callback = this.record;
        new AdEventRouter(banner, 8).onNoAD(null);
        assertEquals(0.0, this.events.get(0).get(8016));
        assertEquals(-1, this.events.get(2).get(8014));
        assertEquals(-1, ((AdErrorInfo) this.events.get(3).get(50006)).code);
    }

    /**
     * Without a callback, receive and load send nothing and create no interaction.
     */
    @Test
    public void noCallbackSendsNothing() {
        BannerAdapter banner = new BannerAdapter();
        RewardAdapter reward = new RewardAdapter();
        new AdEventRouter(banner, 8).onADReceive();
        new AdEventRouter(reward, 0).onADLoad();
        assertNull(banner.interaction);
        assertNull(reward.interaction);
    }
}
