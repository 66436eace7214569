/*
 * Drives AdLoadAdapter through the bridge protocol, using sparse arrays keyed by integers, and
 * records what it sends back through Listener. Each test loads with a code id and a bidding token,
 * then checks the ordered event ids and the values under fixed keys. Assertions follow load with
 * no looper run, so every event checked is sent before the call returns. The load listener also
 * answers readiness queries through its answer field.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adapter.AdLoadAdapter;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import core.FunctionWrapper;
import core.SparseArrays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventBridgeTest {
    /** Records every event it is called with and answers each with answer. */
    public static class Listener implements Bridge {
        public final List<SparseArray> events = new ArrayList<>();
        Object answer;

        @Override
        public Object call(int id, ValueSet values, Class returnType) {
            // Only the values are kept and the function id is dropped, so tests tell events apart
            // by the id stored inside them.
            this.events.add(values.sparseArray());
            return this.answer;
        }

        @Override
        public ValueSet values() {
            return null;
        }

        public List<Object> ids() {
            return AdEventBridgeTest.ids(this.events);
        }
    }

    /** The event id of each event. */
    public static List<Object> ids(List<SparseArray> events) {
        List<Object> ids = new ArrayList<>();
        events.forEach(event -> ids.add(event.get(-99999987)));
        return ids;
    }

    static AdLoadAdapter load(String codeId, String biddingToken, Listener listener) {
        // The slot carries "ks" under 8003, which getDelegateName later returns, the code id, the
        // bidding token in a map, and the listener. The request wraps the slot under 8424, with
        // the application context under 8009.
        SparseArray slot = new SparseArray();
        slot.put(8003, "ks");
        slot.put(8004, codeId);
        slot.put(8425, Map.of("bidding_token", biddingToken));
        slot.put(8035, listener);
        SparseArray request = new SparseArray();
        request.put(8009, RuntimeEnvironment.getApplication());
        request.put(8424, slot);
        AdLoadAdapter loader = new AdLoadAdapter();
        loader.call(8241, SparseArrays.toValueSet(request), Void.class);
        return loader;
    }

    @Test
    public void biddingLoadSendsEvent8138WithTheLoader() {
        Listener listener = new Listener();
        AdLoadAdapter loader = load("code", "true", listener);
        assertEquals(Arrays.asList(8138), listener.ids());
        assertSame(loader, listener.events.get(0).get(8043));
    }

    @Test
    public void loadThroughInitSdkHandsOnTheAdOrFails() {
        Listener listener = new Listener();
        AdLoadAdapter loader = load("code", "", listener);
        assertEquals(Arrays.asList(8128, 8107), listener.ids());
        // Without a bidding token, the first event hands over a new adapter in mode 2 that
        // delegates to the loader, and the second event lists that adapter under 8303.
        AdLoadAdapter ad = (AdLoadAdapter) listener.events.get(0).get(8035);
        assertEquals(2, ad.mode);
        assertSame(loader, ad.delegate);
        assertEquals(Arrays.asList(ad), listener.events.get(1).get(8303));

        Listener failed = new Listener();
        load("", "", failed);
        // An empty code id ends the load with a single event whose code under 8014 is 40003.
        assertEquals(Arrays.asList(8117), failed.ids());
        assertEquals(40003, failed.events.get(0).get(8014));
    }

    @Test
    public void loadedAdSendsEventsAndAnswersQueries() {
        Listener listener = new Listener();
        AdLoadAdapter loader = load("code", "", listener);
        AdLoadAdapter ad = (AdLoadAdapter) listener.events.get(0).get(8035);
        Listener own = new Listener();
        // Once the callback is replaced, show, click and close are reported to own, in call order.
        ad.callback = FunctionWrapper.wrap(own);
        ad.notifyShow();
        ad.notifyClick();
        ad.notifyClose();
        assertEquals(Arrays.asList(8130, 8113, 8118), own.ids());
        // Readiness is asked of the load listener. A true answer makes the ad ready and the loader
        // available, while the ad itself reports not available; a null answer makes both checks
        // false.
        listener.answer = true;
        assertTrue(ad.isReady());
        assertFalse(ad.isAvailable());
        assertTrue(loader.isAvailable());
        assertEquals("ks", loader.getDelegateName());
        listener.answer = null;
        assertFalse(ad.isReady());
        assertFalse(loader.isAvailable());
    }

    @Test
    public void wrappedCallbacksAreUnwrapped() {
        Listener listener = new Listener();
        AdLoadAdapter loader = load("code", "true", listener);
        listener.events.clear();
        Listener other = new Listener();
        Listener target = new Listener();
        // Both arguments arrive wrapped. The event sent to target carries other unwrapped under
        // 8035, and the load listener's list names target itself.
        loader.registerListener(FunctionWrapper.wrap(other), FunctionWrapper.wrap(target));
        assertSame(other, target.events.get(0).get(8035));
        // Wrapped items in the result list are unwrapped, and other items such as "x" pass through
        // unchanged.
        loader.sendResults(new ArrayList(Arrays.asList(FunctionWrapper.wrap(other), "x")));
        assertEquals(Arrays.asList(target), listener.events.get(0).get(8303));
        assertEquals(Arrays.asList(other, "x"), listener.events.get(1).get(8303));
    }

    @Test
    public void noCallbackMeansNoEvent() {
        // A null listener must not make load, notifyShow or sendCallback throw. The bidding loader
        // then keeps no callback, and the queries give null or false.
        AdLoadAdapter bidding = load("code", "true", null);
        AdLoadAdapter loader = load("code", "", null);
        loader.notifyShow();
        loader.sendCallback(null);
        assertNull(bidding.callback);
        assertNull(loader.getCallbackResult());
        assertFalse(loader.isReady());
    }
}
