package adapter;

import android.content.Context;

import app.bridge.AdEventBridge;

import com.kwad.sdk.api.KsAdSDK;

import java.util.ArrayList;
import java.util.function.Function;

import model.AdSlotConfig;

import util.ValueUtils;

/**
 * The custom loader the mediation creates with no arguments. A loaded ad is an AdLoadAdapter in
 * mode 2 over its loader.
 */
public class AdLoadAdapter extends AdEventBridge {
    public AdLoadAdapter() {
    }

    /** The loaded ad; it announces itself to the listener at once (event 8128). */
    public AdLoadAdapter(AdLoadAdapter loader, Function listener) {
        super(loader, listener);
    }

    /**
     * Loads the slot's ad (code id 8004) through the Kuaishou SDK and hands it on with
     * sendResults, or reports the SDK's error with notifyFailed. Without a callback nobody could
     * take the ad, so nothing is loaded.
     */
    @Override
    public void initSdk(Context context, AdSlotConfig slotConfig) {
        if (this.callback == null) {
            return;
        }
        String codeId = (String) ValueUtils.cast(slotConfig.params.get(8004), String.class, "");
        KsAdSDK.loadAd(codeId, new KsAdSDK.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                ArrayList results = new ArrayList();
                results.add(new AdLoadAdapter(AdLoadAdapter.this, AdLoadAdapter.this.callback));
                AdLoadAdapter.this.sendResults(results);
            }

            @Override
            public void onError(int code, String message) {
                AdLoadAdapter.this.notifyFailed(code, message);
            }
        });
    }
}
