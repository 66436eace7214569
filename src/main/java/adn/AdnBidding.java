package adn;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * The slot's bidding type (1 price, 2 level, anything else none) and its load report: a loaded
 * adapter goes out as AdEventBridge.sendResults sends one, a failure as notifyFailed does.
 */
public final class AdnBidding {
    public final int type;
    public final Function callback;

    public AdnBidding(int type, Function callback) {
        this.type = type;
        this.callback = callback;
    }

    public boolean isPriceBidding() {
        return this.type == 1;
    }

    public boolean isLevelBidding() {
        return this.type == 2;
    }

    public void onLoaded(RewardVideoAdapter adapter, Function callback) {
        if (callback != null) {
            SparseArray event = new SparseArray();
            event.put(-99999987, 8107);
            event.put(-99999985, Object.class);
            ArrayList results = new ArrayList();
            results.add(adapter);
            event.put(8303, results);
            callback.apply(event);
        }
    }

    public void onLoadFailed(int code, String message) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            io.flutter.plugins.webviewflutter.c.g(8117, event, -99999987, -99999985, Void.class);
            io.flutter.plugins.webviewflutter.c.h(code, event, 8014, 8015, message);
            this.callback.apply(event);
        }
    }
}
