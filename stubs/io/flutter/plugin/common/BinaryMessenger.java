/* Stand-in for the Flutter embedding (not served): called members only. */
package io.flutter.plugin.common;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the engine's messenger. Whoever plays Dart (the start, a test) delivers calls to
 * the handler a channel name has, and sees through {@link #setDartSide} each call the app makes
 * toward Dart.
 */
public class BinaryMessenger {
    /** Receives the app's calls toward Dart. */
    public interface DartSide {
        void onInvoke(String channel, String method, Object arguments);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new TreeMap<>();
    private DartSide dartSide = (channel, method, arguments) -> {};

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    void toDart(String channel, String method, Object arguments) {
        dartSide.onInvoke(channel, method, arguments);
    }

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    /** The channel names that have a handler. */
    public java.util.Set<String> channels() {
        return handlers.keySet();
    }

    /**
     * Delivers a call from Dart to the channel's handler; false when the channel has none. As in
     * Flutter, a RuntimeException the handler throws is replied as an error with code "error".
     */
    public boolean deliver(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) return false;
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.toString(), null);
        }
        return true;
    }
}
