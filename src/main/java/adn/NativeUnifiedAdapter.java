package adn;

import android.util.SparseArray;

import io.flutter.plugins.webviewflutter.BridgeHelpers;

import java.util.function.Function;

/** A GDT native ad: click and exposure go out as 1009 and 1008, as for the reward video. */
public class NativeUnifiedAdapter {
    private final Function callback;

    public NativeUnifiedAdapter(Function callback) {
        this.callback = callback;
    }

    public final Function getCallback() {
        return this.callback;
    }

    public final void onClicked() {
        send(1009);
    }

    public final void onExposed() {
        send(1008);
    }

    private void send(int id) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(id, event, -99999987, -99999985, Void.class);
            this.callback.apply(event);
        }
    }
}
