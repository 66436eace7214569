/*
 * Tests AdEventRouter on Sigmob objects. A SigmobStarter's start success or failure is reported
 * through the init adapter to the listener registered by an 8240 call. The listener notes whether
 * the adapter was initialized at the moment it got each event. Native and draw holders report
 * clicks and exposures straight to a shared callback, and ids are read from the listener's event
 * list.
 */
package ad.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adapter.SdkInitAdapter;

import android.util.SparseArray;

import app.bridge.AdEventBridgeTest;

import com.bykv.vk.openvk.api.proto.ValueSet;

import core.SparseArrays;

import java.util.Arrays;
import java.util.List;

import model.AdErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sigmob.DrawAdHolder;
import sigmob.NativeAdHolder;
import sigmob.SigmobStarter;

@RunWith(RobolectricTestRunner.class)
public class RouterSigmobTest {
    private final SdkInitAdapter adapter = new SdkInitAdapter();
    /**
     * Written by the listener, so it reflects the adapter's state during the callback rather than
     * after it returns.
     */
    private boolean initialized;
    /** The init callback; initialized is the adapter's at each event. */
    private final AdEventBridgeTest.Listener listener = new AdEventBridgeTest.Listener() {
        @Override
        public Object call(int id, ValueSet values, Class returnType) {
            RouterSigmobTest.this.initialized = RouterSigmobTest.this.adapter.initialized;
            return super.call(id, values, returnType);
        }
    };
    /**
     * The same list the listener fills, so a holder callback that appends to it is counted by
     * listener.ids().
     */
    private final List<SparseArray> events = this.listener.events;

    /** An 8240 init without an app id leaves the adapter uninitialized. */
    private SigmobStarter starter(boolean withCallback) {
        // The callback goes under 8035 in the parameters, which go under 8424 next to the
        // application under 8009. The list is cleared afterwards, so only the start events count.
        SparseArray params = new SparseArray();
        params.put(8035, withCallback ? this.listener : null);
        SparseArray request = new SparseArray();
        request.put(8009, RuntimeEnvironment.getApplication());
        request.put(8424, params);
        this.adapter.call(8240, SparseArrays.toValueSet(request), Void.class);
        this.events.clear();
        return new SigmobStarter(this.adapter);
    }

    /**
     * By the time the success event arrives, the adapter is already initialized. Success gives
     * 8270 then 8122, and failure gives 8270 then 8123. The first event carries the starter's
     * start time under 8555, and the failure message is prefixed "sigmob start fail: ".
     */
    @Test
    public void startSuccessAndFailureReachTheInitCallback() {
        SigmobStarter starter = starter(true);
        new AdEventRouter(starter, 0).onStartSuccess();
        assertTrue(this.initialized);
        new AdEventRouter(starter, 0).onStartFail("timeout");
        assertEquals(starter.startTime, this.events.get(0).get(8555));
        assertEquals("sigmob start fail: timeout", ((AdErrorInfo) this.events.get(3).get(8022)).message);
        assertEquals(Arrays.asList(8270, 8122, 8270, 8123), this.listener.ids());
    }

    /**
     * The native holder maps click and exposure to 1009 and 1008, and the draw holder to 8113 and
     * 8130.
     */
    @Test
    public void nativeAndDrawClicksAndExposures() {
        NativeAdHolder nativeAd = new NativeAdHolder();
        DrawAdHolder draw = new DrawAdHolder();
        nativeAd.callback = event -> this.events.add((SparseArray) event);
        draw.callback = nativeAd.callback;
        new AdEventRouter(nativeAd, 13).onAdClicked();
        new AdEventRouter(nativeAd, 13).onAdExposed();
        new AdEventRouter(draw, 0).onAdClicked();
        new AdEventRouter(draw, 0).onAdExposed();
        assertEquals(Arrays.asList(1009, 1008, 8113, 8130), this.listener.ids());
    }

    /**
     * There are no assertions: the test passes as long as neither report throws when no callback
     * is set.
     */
    @Test
    public void noCallbackSendsNothing() {
        SigmobStarter starter = starter(false);
        new AdEventRouter(starter, 0).onStartSuccess();
        new AdEventRouter(starter, 0).onStartFail("timeout");
    }
}
