/*
 * Launches MainActivity under Robolectric from an intent and stands in for the Dart side of its
 * Flutter engine. Method calls go in through ask, which runs the main looper and returns the
 * single reply. Every message the activity sends out is recorded in events as text.
 */
package ad.plugin.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.chixinrenli.cxgsb.MainActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;

/** Plays Dart for the tests: MainActivity as launched, its channels, and the ad events it sends. */
final class Dart {
    final MainActivity activity;
    final BinaryMessenger messenger;
    /** "adType event codeId" of each onAdEvent. */
    final List<String> events = new ArrayList<>();

    Dart(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Every outgoing message, whatever its channel or method, is cast to a map; its adType,
        // event and codeId are joined with spaces, and a missing key shows as null.
        messenger.setDartSide((channel, method, arguments) -> {
            Map<?, ?> event = (Map<?, ?>) arguments;
            events.add(event.get("adType") + " " + event.get("event") + " " + event.get("codeId"));
        });
    }

    Dart() {
        this(new Intent(Intent.ACTION_MAIN));
    }

    /** Calls a method with key, value pairs, runs the main looper and returns the one reply. */
    Object ask(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = map(keysAndValues);
        List<Object> replies = new ArrayList<>();
        // The callbacks flatten each outcome to one value, so a test compares a success result
        // directly and sees an error with code E as "error E".
        assertEquals(true, messenger.deliver(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { replies.add(result); }

            public void error(String code, String message, Object details) { replies.add("error " + code); }

            public void notImplemented() { replies.add("notImplemented"); }
        }));
        // Replies posted to the main looper only arrive once it runs; the count check that follows
        // catches both a missing and a doubled reply.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals("one reply to " + method, 1, replies.size());
        return replies.get(0);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Keys sit at even indexes with their values after them; a later duplicate key overwrites
        // the earlier one, and an odd count fails when it reads i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
