package adn;

import android.content.Context;
import android.util.SparseArray;

import app.bridge.AdEventBridge;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import io.flutter.plugins.webviewflutter.BridgeHelpers;

import java.util.function.Function;

import model.AdSlotConfig;

/** A GDT reward video as a mediation ad: its bid goes out on the bridge's callback. */
public final class RewardVideoAdapter extends AdEventBridge {
    public final RewardVideoAD rewardAd;
    public final AdnHost host;
    /** Set by the first of the router's receive and no-ad calls; later ones are dropped. */
    public boolean loadHandled;

    /** The host's bidding reports to the same callback as this adapter. */
    public RewardVideoAdapter(RewardVideoAD rewardAd, int biddingType, Function callback) {
        this.rewardAd = rewardAd;
        this.callback = callback;
        this.host = new AdnHost(new AdnBidding(biddingType, this));
    }

    public void setPrice(double price) {
        notifyPrice(price);
    }

    /** Sent as notifyPrice's event (8111), with the level under 8017 in place of a price. */
    public void setPriceLevel(String level) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8111, event, -99999987, -99999985, Void.class);
            event.put(8017, level);
            this.callback.apply(event);
        }
    }

    /** The ad comes in built, so a mediation load has nothing left to start. */
    @Override
    public void initSdk(Context context, AdSlotConfig slotConfig) {
    }
}
