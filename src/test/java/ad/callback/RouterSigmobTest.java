package ad.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adapter.SdkInitAdapter;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import core.SparseArrays;

import java.util.ArrayList;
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
public class RouterSigmobTest implements Bridge {
    private final List<SparseArray> events = new ArrayList<>();
    private final SdkInitAdapter adapter = new SdkInitAdapter();
    private boolean initialized;

    /** The init callback; initialized is the adapter's at each event. */
    @Override
    public Object call(int id, ValueSet values, Class returnType) {
        this.initialized = this.adapter.initialized;
        return this.events.add(values.sparseArray());
    }

    @Override
    public ValueSet values() {
        return null;
    }

    /** An 8240 init without an app id leaves the adapter uninitialized. */
    private SigmobStarter starter(boolean withCallback) {
        SparseArray params = new SparseArray();
        params.put(8035, withCallback ? this : null);
        SparseArray request = new SparseArray();
        request.put(8009, RuntimeEnvironment.getApplication());
        request.put(8424, params);
        this.adapter.call(8240, SparseArrays.toValueSet(request), Void.class);
        this.events.clear();
        return new SigmobStarter(this.adapter);
    }

    private List<Object> ids() {
        List<Object> ids = new ArrayList<>();
        this.events.forEach(event -> ids.add(event.get(-99999987)));
        return ids;
    }

    @Test
    public void startSuccessAndFailureReachTheInitCallback() {
        SigmobStarter starter = starter(true);
        new AdEventRouter(starter, 0).onStartSuccess();
        new AdEventRouter(starter, 0).onStartFail("timeout");
        assertEquals(starter.startTime, this.events.get(0).get(8555));
        assertEquals("sigmob start fail: timeout", ((AdErrorInfo) this.events.get(3).get(8022)).message);
        assertEquals(Arrays.asList(8270, 8122, 8270, 8123), ids());
    }

    @Test
    public void initializedIsSetInsideTheSuccessCall() {
        new AdEventRouter(starter(true), 0).onStartSuccess();
        assertTrue(this.initialized);
    }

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
        assertEquals(Arrays.asList(1009, 1008, 8113, 8130), ids());
    }

    @Test
    public void noCallbackSendsNothing() {
        SigmobStarter starter = starter(false);
        new AdEventRouter(starter, 0).onStartSuccess();
        new AdEventRouter(starter, 0).onStartFail("timeout");
        assertTrue(this.adapter.initialized);
        new AdEventRouter(new DrawAdHolder(), 0).onAdClicked();
    }
}
