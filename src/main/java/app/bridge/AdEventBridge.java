/*
 * Turns ad lifecycle calls into SparseArray events handed to one Function callback, and answers
 * the host's ready and availability queries through that same callback. Each outgoing event
 * carries an event id under key -99999987 and an expected reply type under key -99999985, set
 * through BridgeHelpers.putIdAndValue or written by hand as in sendResults. The constructor chosen
 * fixes mode, which steers isReady, detachView and get, while callback and delegate are shared
 * fields that applyFunction replaces when the host sends id 8241. While callback is null, every
 * notify method does nothing and the query methods return false or null.
 */
package app.bridge;

import adapter.AdLoadAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import core.BaseBridge;
import core.FunctionWrapper;
import core.SparseArrays;

import io.flutter.plugins.webviewflutter.BridgeHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Function;

import model.AdSlotConfig;

import util.ValueUtils;

public abstract class AdEventBridge extends BaseBridge implements Bridge {
    /**
     * Receives every outgoing event and may be null, in which case sends are skipped;
     * applyFunction replaces it on id 8241 with the wrapped listener of the new slot config.
     */
    public Function callback;
    /**
     * 0 for the no-argument constructor, 1 when built from an AdSlotConfig, 2 when built from an
     * AdLoadAdapter; it is final, so applyFunction changes delegate and callback but never mode.
     */
    public final int mode;
    /**
     * Holds an AdSlotConfig or an AdLoadAdapter depending on the constructor; isReady in modes
     * other than 0 casts it to AdEventBridge and getDelegateName casts it to AdSlotConfig, so its
     * runtime type must match the method used.
     */
    public Object delegate;

    public AdEventBridge() {
        this.mode = 0;
    }

    /**
     * Mode 1 only stores the slot config and listener and sends nothing, unlike the loader
     * constructor below.
     */
    public AdEventBridge(AdSlotConfig slotConfig, Function listener) {
        this.mode = 1;
        this.callback = listener;
        this.delegate = slotConfig;
    }

    /**
     * Announces itself right away: event 8128 with this under key 8035 goes to listener, so
     * listener must not be null or construction fails with a NullPointerException.
     */
    public AdEventBridge(AdLoadAdapter loader, Function listener) {
        this.mode = 2;
        this.delegate = loader;
        this.callback = listener;
        SparseArray event = new SparseArray();
        BridgeHelpers.putIdAndValue(8128, event, -99999987, -99999985, Void.class);
        event.put(8035, this);
        this.callback.apply(event);
    }

    /**
     * Sends event 8128 carrying listener to target rather than to callback, then reports target
     * through sendResults when a callback exists; both functions are unwrapped first, so a
     * FunctionWrapper is passed on as the object it wraps.
     */
    public final void registerListener(Function listener, Function target) {
        SparseArray event = new SparseArray();
        BridgeHelpers.putIdAndValue(8128, event, -99999987, -99999985, Void.class);
        event.put(8035, listener instanceof FunctionWrapper ? ((FunctionWrapper) listener).target : listener);
        target.apply(event);
        if (this.callback != null) {
            ArrayList results = new ArrayList();
            results.add(target instanceof FunctionWrapper ? ((FunctionWrapper) target).target : target);
            this.sendResults(results);
        }

    }

    /**
     * Adds id 8140 to the caller's own array before sending, so the passed SparseArray is changed
     * in place; without a callback nothing is written to it.
     */
    public final void sendEvent(SparseArray event) {
        if (this.callback != null) {
            BridgeHelpers.putIdAndValue(8140, event, -99999987, -99999985, Void.class);
            this.callback.apply(event);
        }

    }

    /**
     * Packs the whole list, in its original order, into one event 8107 under key 8303, with Object
     * as the expected reply type.
     */
    public final void sendResults(ArrayList results) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            event.put(-99999987, 8107);
            event.put(-99999985, Object.class);
            ArrayList unwrapped = new ArrayList();

            // wrapped functions are passed on as the objects they wrap
            for (Object item : results) {
                if (item instanceof FunctionWrapper) {
                    item = ((FunctionWrapper) item).target;
                }
                unwrapped.add(item);
            }

            event.put(8303, unwrapped);
            this.callback.apply(event);
        }

    }

    @Override
    public Object applyFunction(int functionId, SparseArray params, Class returnType) {
        // 8241 is the only id handled here, and every call returns null whatever the id.
        if (functionId == 8241) {
            Context context = (Context) ValueUtils.cast(params.get(8009), Context.class, null);
            // From here on params is the nested array under 8424, not the array the host sent; the
            // context was read from the outer array before the swap.
            params = SparseArrays.toSparseArray(ValueUtils.cast(params.get(8424), Object.class, null));
            AdSlotConfig slotConfig = new AdSlotConfig(params, 1);
            // Overrides whatever delegate and callback the constructor set, so later notify calls
            // go to the new slot's listener.
            this.delegate = slotConfig;
            this.callback = FunctionWrapper.wrap(slotConfig.getListener());
            Map extraMap = slotConfig.getExtraMap();
            boolean bidding;
            // Bidding is on only when the extra map holds the String "true" under "bidding_token",
            // compared case-sensitively; for example "TRUE", a non-String value or a missing map
            // all take the initSdk branch.
            String biddingToken = "";
            if (extraMap != null && extraMap.get("bidding_token") instanceof String) {
                biddingToken = (String) extraMap.get("bidding_token");
            }
            bidding = TextUtils.equals(biddingToken, "true");
            if (bidding) {
                // The bidding path only hands this to the listener as event 8138 under key 8043
                // and skips initSdk; with no listener it does nothing at all.
                if (this.callback != null) {
                    SparseArray event = new SparseArray();
                    event.put(-99999987, 8138);
                    event.put(-99999985, null);
                    event.put(8043, this);
                    this.callback.apply(event);
                }
            } else {
                this.initSdk(context, slotConfig);   // 非Bid 渠道 & bid no 都 走 initSdk
            }
        }

        return null;
    }

    /**
     * Called with the context and the freshly built slot config whenever the request is not a
     * bidding one.
     */
    public abstract void initSdk(Context context, AdSlotConfig slotConfig);

    /**
     * Asks the callback with event 8127 for an Object and wraps whatever it returns; returns null
     * without asking when no callback is set.
     */
    public final Function getCallbackResult() {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8127, event, -99999987, -99999985, Object.class);
            return FunctionWrapper.wrap(this.callback.apply(event));
        } else {
            return null;
        }
    }

    /**
     * Reports error 80002 with the fixed message as event 8112, carrying cacheCallback under 8303,
     * unwrapped when it is a FunctionWrapper; both branches otherwise send the same event.
     */
    public final void sendCallback(Function cacheCallback) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8112, event, -99999987, -99999985, Void.class);
            if (cacheCallback instanceof FunctionWrapper) {
                Object target = ((FunctionWrapper) cacheCallback).target;
                event.put(8303, target);
                BridgeHelpers.putError(80002, event, 8014, 8015, "没有cache回调");
                this.callback.apply(event);
            } else {
                event.put(8303, cacheCallback);
                BridgeHelpers.putError(80002, event, 8014, 8015, "没有cache回调");
                this.callback.apply(event);
            }
        }

    }

    /**
     * In mode 0 the answer comes from the callback as a Boolean reply to event 8110; in other
     * modes the call is forwarded to delegate, which must then be an AdEventBridge.
     */
    public final boolean isReady() {
        switch (this.mode) {
            case 0:
                boolean result;
                if (this.callback != null) {
                    SparseArray request = new SparseArray();
                    BridgeHelpers.putIdAndValue(8110, request, -99999987, -99999985, Boolean.class);
                    Boolean value = (Boolean) this.callback.apply(request);
                    // A null reply counts as not ready, so an unanswered query yields false rather
                    // than an unboxing exception.
                    result = false;
                    if (value != null) {
                        result = value;
                    }

                    return result;
                }

                return false;
            default:
                return ((AdEventBridge) this.delegate).isReady();
        }
    }

    /**
     * Unlike isReady this ignores mode and always asks the callback itself, using event 8160.
     */
    public final boolean isAvailable() {
        boolean result;
        if (this.callback != null) {
            SparseArray request = new SparseArray();
            BridgeHelpers.putIdAndValue(8160, request, -99999987, -99999985, Boolean.class);
            Boolean value = (Boolean) this.callback.apply(request);
            result = false;
            if (value != null) {
                result = value;
            }

            return result;   // 取决于callback Boolean数值，和isReady一样
        } else {
            return false;
        }
    }

    /**
     * The price travels boxed as a Double under key 8016.
     */
    public final void notifyPrice(double price) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8111, event, -99999987, -99999985, Void.class);
            event.put(8016, price);
            this.callback.apply(event);
        }

    }

    /**
     * Show, click and close differ only in event id, 8130, 8113 and 8118, each sent with no
     * payload.
     */
    public final void notifyShow() {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8130, event, -99999987, -99999985, Void.class);
            this.callback.apply(event);
        }

    }

    public final void notifyClick() {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8113, event, -99999987, -99999985, Void.class);
            this.callback.apply(event);
        }

    }

    public final void notifyClose() {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8118, event, -99999987, -99999985, Void.class);
            this.callback.apply(event);
        }

    }

    /**
     * The reward flag under key 8033 is always true.
     */
    public final void notifyReward() {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8129, event, -99999987, -99999985, Void.class);
            event.put(8033, true);
            this.callback.apply(event);
        }

    }

    /**
     * notifyError and notifyFailed build the same error payload through BridgeHelpers.putError
     * with keys 8014 and 8015 and differ only in event id, 8108 versus 8117.
     */
    public final void notifyError(int code, String message) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8108, event, -99999987, -99999985, Void.class);
            BridgeHelpers.putError(code, event, 8014, 8015, message);
            this.callback.apply(event);
        }

    }

    public final void notifyFailed(int code, String message) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8117, event, -99999987, -99999985, Void.class);
            BridgeHelpers.putError(code, event, 8014, 8015, message);
            this.callback.apply(event);
        }

    }

    /**
     * Sent as event 8145 with no payload.
     */
    public final void notifyComplete() {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8145, event, -99999987, -99999985, Void.class);
            this.callback.apply(event);
        }

    }

    /**
     * Coordinates go boxed as Float under keys 8040 and 8041.
     */
    public final void notifyTouch(float x, float y) {
        if (this.callback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8133, event, -99999987, -99999985, Void.class);
            event.put(8040, x);
            event.put(8041, y);
            this.callback.apply(event);
        }

    }

    /**
     * Removes view from its parent ViewGroup when it has one; any exception, including a
     * NullPointerException for a null view, is printed and swallowed, and both mode branches
     * behave alike.
     */
    public final void detachView(View view) {
        switch (this.mode) {
            case 0:
                try {
                    ViewParent parent = view.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    ViewParent parent = view.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Returns null when no delegate is set, as after the no-argument constructor before any 8241
     * request.
     */
    public final String getDelegateName() {
        AdSlotConfig slotConfig = (AdSlotConfig) this.delegate;
        return slotConfig != null ? slotConfig.getName() : null;
    }

    /**
     * Converts the ValueSet to a SparseArray and dispatches through applyFunction, so host calls
     * and direct calls share one path.
     */
    @Override
    public Object call(int functionId, ValueSet valueSet, Class returnType) {
        return this.applyFunction(functionId, SparseArrays.toSparseArray(valueSet), returnType);
    }

    /**
     * values is not final, so a subclass can override it to feed get in mode 1.
     */
    @Override
    public ValueSet values() {
        return null;
    }

    @Override
    public final SparseArray get() {
        SparseArray result;
        // Only mode 1 can yield a non-null array, and only when values() returns a ValueSet; with
        // the values() shown here the result is null in every mode.
        switch (this.mode) {
            case 0:
                return null;
            case 1:
                ValueSet valueSet = this.values();
                result = null;
                if (valueSet != null) {
                    result = valueSet.sparseArray();
                }

                return result;
            default:
                return null;
        }
    }
}
