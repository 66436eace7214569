package gdt;

import android.util.SparseArray;

import io.flutter.plugins.webviewflutter.BridgeHelpers;

import java.util.function.Function;

/**
 * The events of a loaded banner (kind 1) or interstitial (kind 2) ad, sent on callback, which the
 * receiver of the load event sets. Click, exposure and close use AdEventBridge's ids.
 */
public final class AdInteraction {
    public final Object ad;
    public final int kind;
    public Function callback;

    public AdInteraction(Object ad, int kind) {
        this.ad = ad;
        this.kind = kind;
    }

    public void notifyClick() {
        send(8113);
    }

    public void notifyExposure() {
        send(8130);
    }

    public void notifyClosed() {
        send(8118);
    }

    /** A banner's page opened: event 60011, as no id had this meaning. */
    public void notifyStateChange() {
        send(60011);
    }

    private void send(int id) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(id, event, -99999987, -99999985, Void.class);
            this.callback.apply(event);
        }
    }
}
