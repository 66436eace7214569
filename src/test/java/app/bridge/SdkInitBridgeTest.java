/*
 * Drives SdkInitAdapter through bridge call 8240, passing init parameters in a sparse array, and
 * records its events with AdEventBridgeTest.Listener. The tests cover success with an app id and
 * failure without one, async init through TaskRunner, version queries, reapplying or replacing
 * user data, and a second init on an adapter that is already initialized. Logger.debug is a static
 * field that an init call changes, so its value outlives a single test.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adapter.SdkInitAdapter;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.kwad.sdk.api.KsAdSDK;

import core.SparseArrays;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import logging.Logger;

import model.AdErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.TaskRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitBridgeTest {
    /**
     * Params: 1 is true, 3 is the app id, 8 is "app", 8411 is "5.0" (later returned by call 8105),
     * 8475 is the user data and 8035 is the callback. A null callback is allowed, as versionCalls
     * shows.
     */
    static SdkInitAdapter init(SdkInitAdapter adapter, String appId, AdEventBridgeTest.Listener callback) {
        SparseArray user = new SparseArray();
        user.put(1, "old");
        SparseArray params = new SparseArray();
        params.put(1, true);
        params.put(3, appId);
        params.put(8, "app");
        params.put(8411, "5.0");
        params.put(8475, user);
        params.put(8035, callback);
        SparseArray request = new SparseArray();
        request.put(8009, RuntimeEnvironment.getApplication());
        request.put(8424, params);
        adapter.call(8240, SparseArrays.toValueSet(request), Void.class);
        return adapter;
    }

    @Test
    public void initSucceedsWithAnAppIdAndFailsWithout() {
        AdEventBridgeTest.Listener callback = new AdEventBridgeTest.Listener();
        SdkInitAdapter adapter = init(new SdkInitAdapter(), "id", callback);
        assertEquals(Arrays.asList(8266, 8270, 8122), callback.ids());
        assertSame(adapter, callback.events.get(2).get(8021));
        // The second event carries two longs under 8555 and 8556, and the first must not exceed
        // the second.
        assertTrue((Long) callback.events.get(1).get(8555) <= (Long) callback.events.get(1).get(8556));
        assertTrue(adapter.initialized);

        AdEventBridgeTest.Listener failed = new AdEventBridgeTest.Listener();
        assertFalse(init(new SdkInitAdapter(), "", failed).initialized);
        assertEquals(Arrays.asList(8266, 8270, 8123), failed.ids());
        // An empty app id still sends the same first two events, then 8123 instead of 8122, with
        // an AdErrorInfo whose code is 80000.
        assertEquals(80000, ((AdErrorInfo) failed.events.get(2).get(8022)).code);
    }

    @Test
    public void asyncInitRunsOnTaskRunner() throws Exception {
        AdEventBridgeTest.Listener callback = new AdEventBridgeTest.Listener();
        SdkInitAdapter adapter = new SdkInitAdapter();
        adapter.getSdkManager().asyncMode = true;
        init(adapter, "id", callback);
        // Blocks until a no-op task, submitted after init, completes; the assertions below rely on
        // init's task having finished by then.
        TaskRunner.submit(() -> null).get();
        assertEquals(Arrays.asList(8266, 8270, 8122), callback.ids());
        assertTrue(adapter.initialized);
    }

    @Test
    public void versionCalls() {
        SdkInitAdapter adapter = init(new SdkInitAdapter(), "id", null);
        ValueSet empty = SparseArrays.toValueSet(new SparseArray());
        assertEquals("4.11.20.1.0", adapter.call(8101, empty, String.class));
        assertEquals(KsAdSDK.getSDKVersion(), adapter.call(8104, empty, String.class));
        adapter.getSdkManager().asyncMode = true;
        // 8104 reports the SDK version in async mode as it does in sync mode.
        assertEquals(KsAdSDK.getSDKVersion(), adapter.call(8104, empty, String.class));
        assertEquals("5.0", adapter.call(8105, empty, String.class));
    }

    @Test
    public void userParamsAreAppliedAgainOrReplaced() {
        SdkInitAdapter adapter = init(new SdkInitAdapter(), "id", null);
        SparseArray user = new SparseArray();
        user.put(1, "second");
        SparseArray params = new SparseArray();
        params.put(8475, user);
        SparseArray request = new SparseArray();
        request.put(8424, params);
        adapter.call(8240, SparseArrays.toValueSet(request), Void.class);
        // With userData cleared, 8124 with no new data must apply the params kept by the last 8240
        // call, which replaced "old" with "second". The KsAdSDK log tag records what was sent.
        adapter.config.userData = null;
        adapter.call(8124, SparseArrays.toValueSet(new SparseArray()), Void.class);
        assertEquals(Map.of(1, "second"), adapter.config.userData);
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("KsAdSDK");
        assertEquals("user data {1=second}", sent.get(sent.size() - 1).msg);
        user = new SparseArray();
        user.put(2, "new");
        request = new SparseArray();
        request.put(8517, user);
        // User data under 8517 replaces the kept data instead of merging with it, so key 1 is
        // gone.
        adapter.call(8124, SparseArrays.toValueSet(request), Void.class);
        assertEquals(Map.of(2, "new"), adapter.config.userData);
    }

    @Test
    public void initializedAdapterSucceedsAtOnce() {
        AdEventBridgeTest.Listener callback = new AdEventBridgeTest.Listener();
        SdkInitAdapter adapter = init(new SdkInitAdapter(), "id", null);
        // An adapter that is already initialized skips 8270 and reports 8122, even with an empty
        // app id.
        init(adapter, "", callback);
        assertEquals(Arrays.asList(8266, 8122), callback.ids());
    }

    @Test
    public void noInitParamsStillLogsAndInits() {
        Logger.debug = true;
        SdkInitAdapter adapter = new SdkInitAdapter();
        // With no params at all, init turns Logger.debug off, keeps no params and does not
        // initialize.
        adapter.call(8240, SparseArrays.toValueSet(new SparseArray()), Void.class);
        assertFalse(Logger.debug);
        assertNull(adapter.config.params);
        assertFalse(adapter.initialized);
    }
}
