/* Stand-in for the Flutter embedding (not served): called members only. */
package io.flutter.plugin.common;

/** Stand-in: a named channel on the messenger. */
public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** A call toward Dart, with no reply expected. */
    public void invokeMethod(String method, Object arguments) {
        messenger.toDart(name, method, arguments);
    }
}
