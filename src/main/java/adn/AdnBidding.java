package adn;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * The slot's bidding type (1 price, 2 level, anything else none) and its load report, sent on the
 * adapter's bridge: a loaded adapter through sendResults, a failure through notifyFailed.
 */
public final class AdnBidding {
    public final int type;
    public final RewardVideoAdapter adapter;

    public AdnBidding(int type, RewardVideoAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    public boolean isPriceBidding() {
        return this.type == 1;
    }

    public boolean isLevelBidding() {
        return this.type == 2;
    }

    public void onLoaded(RewardVideoAdapter loaded, Function callback) {
        if (callback != null) {
            ArrayList results = new ArrayList();
            results.add(loaded);
            loaded.sendResults(results);
        }
    }

    public void onLoadFailed(int code, String message) {
        this.adapter.notifyFailed(code, message);
    }
}
