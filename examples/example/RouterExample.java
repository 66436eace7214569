package example;

import ad.callback.AdEventRouter;

import adapter.SdkInitAdapter;

import adn.DialogAdHolder;
import adn.NativeExpressAdapter;
import adn.NativeUnifiedAdapter;
import adn.RewardVideoAdapter;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import core.SparseArrays;

import gdt.AdInteraction;
import gdt.BannerAdapter;
import gdt.ExpressVideoAdapter;
import gdt.InterstitialAdapter;
import gdt.NativeFeedLoader;
import gdt.NativeListLoader;
import gdt.RewardAdapter;
import gdt.RewardInteraction;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Function;

import model.AdErrorInfo;

import org.robolectric.RuntimeEnvironment;

import sigmob.DrawAdHolder;
import sigmob.NativeAdHolder;
import sigmob.SigmobStarter;

/**
 * Plays the ad SDKs' and the callers' part for each AdEventRouter role: builds the ad with a
 * callback that prints what it gets, a router in that role's mode, and fires the SDK's calls.
 */
public class RouterExample {
    public static void main(String[] args) {
        gdtRewardVideo();
        gdtBanner();
        gdtInterstitial();
        gdtNativeList();
        gdtNativeFeed();
        gdtExpressVideo();
        gdtReward();
        gdtNativeAdsAndDialog();
        sigmobStart();
        sigmobNativeAndDraw();
    }

    /**
     * Prints each event: its id, then its other entries. An interaction that a load event carries
     * (50005) gets a printing callback of its own, as the caller would set it.
     */
    static Function<SparseArray, Object> printer(String name) {
        return event -> {
            StringBuilder line = new StringBuilder(name).append(" <- ").append(event.get(-99999987));
            for (int i = 0; i < event.size(); i++) {
                Object value = event.valueAt(i);
                if (value instanceof AdErrorInfo) {
                    value = "error " + ((AdErrorInfo) value).code + " " + ((AdErrorInfo) value).message;
                } else if (value instanceof AdInteraction) {
                    ((AdInteraction) value).callback = printer(name + " interaction");
                } else if (value instanceof RewardInteraction) {
                    ((RewardInteraction) value).callback = printer(name + " interaction");
                }
                if (event.keyAt(i) > -99999980) {
                    line.append(' ').append(event.keyAt(i)).append('=').append(value);
                }
            }
            System.out.println(line);
            return null;
        };
    }

    static void gdtRewardVideo() {
        System.out.println("-- GDT reward video (mode 3): price, level, then a no-ad and a late receive");
        AdEventRouter byPrice = new AdEventRouter(new RewardVideoAdapter(new RewardVideoAD(320, "B"), 1, printer("reward video")), 3);
        byPrice.onADReceive();
        byPrice.onADExposure();
        byPrice.onADClicked();
        byPrice.onADClosed();
        new AdEventRouter(new RewardVideoAdapter(new RewardVideoAD(320, "B"), 2, printer("reward video by level")), 3).onADReceive();
        AdEventRouter noAd = new AdEventRouter(new RewardVideoAdapter(null, 1, printer("reward video no ad")), 3);
        noAd.onNoAD(new AdError(5004, "no fill"));
        noAd.onADReceive();
    }

    static void gdtBanner() {
        System.out.println("-- GDT banner (mode 8)");
        BannerAdapter banner = new BannerAdapter();
        banner.callback = printer("banner");
        AdEventRouter router = new AdEventRouter(banner, 8);
        router.onADReceive();
        router.onADExposure();
        router.onADClicked();
        router.onADOpened();
        router.onADLeftApplication();
        router.onADClosed();
        router.onNoAD(null);
    }

    static void gdtInterstitial() {
        System.out.println("-- GDT interstitial (mode 7)");
        InterstitialAdapter interstitial = new InterstitialAdapter();
        interstitial.callback = printer("interstitial");
        AdEventRouter router = new AdEventRouter(interstitial, 7);
        router.onADReceive();
        router.onVideoCached();
        router.onADExposure();
        router.onADClicked();
        router.onADClosed();
    }

    static void gdtNativeList() {
        System.out.println("-- GDT native list (mode 6): two ads give two items");
        NativeListLoader loader = new NativeListLoader();
        loader.callback = printer("native list");
        AdEventRouter router = new AdEventRouter(loader, 6);
        router.onADLoaded(Arrays.asList(new NativeUnifiedADData() { }, new NativeUnifiedADData() { }));
        router.onNoAD(new AdError(5004, "no fill"));
    }

    static void gdtNativeFeed() {
        System.out.println("-- GDT native feed (default mode)");
        NativeFeedLoader loader = new NativeFeedLoader();
        loader.callback = printer("native feed");
        AdEventRouter router = new AdEventRouter(loader, 0);
        router.onADLoaded(Collections.singletonList(new NativeUnifiedADData() { }));
        router.onNoAD(null);
    }

    static void gdtExpressVideo() {
        System.out.println("-- GDT express video");
        ExpressVideoAdapter video = new ExpressVideoAdapter();
        video.callback = printer("express video");
        AdEventRouter router = new AdEventRouter(video, 0);
        router.onVideoComplete(new NativeExpressADView());
        router.onVideoError(new NativeExpressADView(), new AdError(3003, "video decode failed"));
    }

    static void gdtReward() {
        System.out.println("-- GDT reward");
        RewardAdapter reward = new RewardAdapter();
        reward.callback = printer("reward");
        AdEventRouter router = new AdEventRouter(reward, 0);
        router.onADLoad();
        router.onVideoCached();
        router.onADShow();
        router.onADClick();
        router.onReward(Collections.singletonMap("transId", "t-1"));
        router.onVideoComplete();
        router.onADClose();
        router.onError(new AdError(4014, "ad expired"));
    }

    static void gdtNativeAdsAndDialog() {
        System.out.println("-- GDT native unified (mode 1), native express (mode 2), download dialog button");
        NativeUnifiedAdapter unified = new NativeUnifiedAdapter(printer("native unified"));
        new AdEventRouter(unified, 1).onADExposed();
        new AdEventRouter(unified, 1).onADClicked();
        new AdEventRouter(new NativeExpressAdapter(printer("native express")), 2).onADExposed();
        new AdEventRouter(new DialogAdHolder(unified), 0).onButtonClick(1);
    }

    static void sigmobStart() {
        System.out.println("-- Sigmob start: init adapters made by call(8240, ...), then a success and a failure");
        for (String result : new String[] {"success", "fail"}) {
            Function<SparseArray, Object> print = printer("init callback (" + result + ")");
            SparseArray params = new SparseArray();
            params.put(3, "sigmob-example");
            params.put(8035, new Bridge() {
                @Override
                public Object call(int id, ValueSet values, Class returnType) {
                    return print.apply(values.sparseArray());
                }

                @Override
                public ValueSet values() {
                    return null;
                }
            });
            SparseArray request = new SparseArray();
            request.put(8009, RuntimeEnvironment.getApplication());
            request.put(8424, params);
            SdkInitAdapter adapter = new SdkInitAdapter();
            adapter.call(8240, SparseArrays.toValueSet(request), Void.class);
            System.out.println("   the Sigmob start, " + result + ":");
            AdEventRouter router = new AdEventRouter(new SigmobStarter(adapter), 0);
            if (result.equals("success")) {
                router.onStartSuccess();
            } else {
                router.onStartFail("network timeout");
            }
        }
    }

    static void sigmobNativeAndDraw() {
        System.out.println("-- Sigmob native (mode 13) and draw");
        NativeAdHolder nativeAd = new NativeAdHolder();
        nativeAd.callback = printer("sigmob native");
        new AdEventRouter(nativeAd, 13).onAdExposed();
        new AdEventRouter(nativeAd, 13).onAdClicked();
        DrawAdHolder draw = new DrawAdHolder();
        draw.callback = printer("sigmob draw");
        new AdEventRouter(draw, 0).onAdExposed();
        new AdEventRouter(draw, 0).onAdClicked();
    }
}
